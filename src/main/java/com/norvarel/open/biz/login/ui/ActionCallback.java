/*
 * Generic callback that receives a single result value of type T.
 */
package com.norvarel.open.biz.login.ui;

public interface ActionCallback<T> {

    void action(T data);
}
