package com.quaveza.gcenter.sdk.interfaces;

/**
 * The share result for the game.
 */
public interface IShareCallBack {
    void shareResult(int type, int resultCode, String response);

    void shareError(int type, String msg);
}
