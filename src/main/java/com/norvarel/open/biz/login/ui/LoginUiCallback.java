package com.norvarel.open.biz.login.ui;

/**
 * The result callback that the web bridge hands to LoginUiManager: an ActionCallback of any result.
 */
public interface LoginUiCallback extends ActionCallback<Object> {
}
