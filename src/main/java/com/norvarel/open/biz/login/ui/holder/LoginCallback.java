package com.norvarel.open.biz.login.ui.holder;

/**
 * The login screen's callback that LoginPagerAdapter hands to every page.
 */
public interface LoginCallback extends HolderCallback {
}
