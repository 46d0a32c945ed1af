/*
 * Exposes one ViewGroup through getContainer for callers to use.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.view.ViewGroup;

public interface IAdContainer {
    ViewGroup getContainer();
}
