/*
 * Returns the channel, read as AppUtil's dtu meta-data value.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

public class ChannelUtils {

    public static String getChannel(Context context) {
        return AppUtil.getDtu(context);
    }
}
