package com.quaveza.gcenter.sdk.interfaces;

/**
 * The pay result for the game: 0 paid, 1 not paid, negative codes for a request that was refused.
 */
public interface IPayCallBack {
    void payResult(int code, String msg);
}
