/*
 * Packs an ad event into JSON with the app's Gson and sends it to the Unity object "[Channel]" as
 * onAdEvent only once UnityPlayerActivity.INITED_GAME is true. It always logs a statistics event
 * named type + "_sdk_" + status with platform as its value, e.g. "video_sdk_show" for type video
 * and status show.
 */
package com.game.ads;

import com.game.App;
import com.game.com.unity3d.player.UnityPlayerActivity;
import com.game.sdk.common.StatisticsUtils;
import com.game.sdk.model.AdEvent;
import com.unity3d.player.UnityPlayer;

public class AdUtils {
    public static void sendAdEvent(String platform, String type, String id, String name, String status) {
        AdEvent event = new AdEvent();
        event.setName(name);
        event.setType(type);
        event.setId(id);
        event.setSdk(platform);
        event.setEvent(status);
        String json = App.getGson().toJson(event);
        if (UnityPlayerActivity.INITED_GAME) {
            UnityPlayer.UnitySendMessage("[Channel]", "onAdEvent", json);
        }
        StatisticsUtils.onEvent(App.instance, type+"_sdk_"+status,platform);
    }
}
