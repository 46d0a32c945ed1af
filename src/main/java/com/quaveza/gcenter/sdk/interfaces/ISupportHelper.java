package com.quaveza.gcenter.sdk.interfaces;

import android.content.Context;

/**
 * The player support module (found through ServiceLocator): sets up the media player.
 */
public interface ISupportHelper {
    void initQkPlayer(Context context);
}
