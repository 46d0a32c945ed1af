/*
 * Turns a JSON priority document into platform-order arrays for banner, native, interstitial and
 * video ads, and hands them to the matching controls. Gson fills the Priority tree, and
 * initAdPriority(Priority) converts each part. Global lists go through getGlobalPriority, and
 * per-placement maps go through confPlacementIds. Both use AdSdk.getSdkIdByName and drop any name
 * that returns -1. Per-placement items that carry an id for QTT are also stored in that ad type's
 * static PlacementIdMap. Sections are applied in a fixed order, and an exception stops the
 * remaining sections while earlier ones stay applied.
 */
package com.game.ads.config;

import android.text.TextUtils;
import android.util.Log;

import com.ads.AdSdk;
import com.ads.common.PlacementPriority;
import com.ads.intstitls.IntstitlAdControl;
import com.ads.natives.NativeAdDataControl;
import com.ads.videos.VdAdControl;
import com.ads.videos.VdAdPool;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdPriorityConfig {


    /**
     * Root of the parsed JSON. A field is null when its key is absent from the document, and
     * initAdPriority skips that section.
     */
    public class Priority {
        @SerializedName("video_global_priority")
        GlobalPriority video_global_priority;//{"list": ["inmobi", "admanager", "admob", "applovin", "ironsrc"],"swap": true}

        @SerializedName("video_priority")
        Map<String, PlacementPriorityPojo> video_priority;//{"RewardMixFullscreenVideo_fs_home": {"list": [{"name": "ironsrc", "id":"aaaa"}, {"name": "admob", "id":"bbbb"},{"name": "inmobi", "id":"cccc"},{"name": "admanager", "id":"dddd"}], "swap":false}}

        @SerializedName("interstitial_global_priority")
        GlobalPriority interstitial_global_priority;//{"list": ["inmobi", "admanager", "admob", "applovin"],"swap": true}

        @SerializedName("interstitial_priority")
        Map<String, PlacementPriorityPojo> interstitial_priority;//{"interstitial_home": {"list": [{"name": "ironsrc", "id":"aaaa"}, {"name": "admob", "id":"bbbb"},{"name": "inmobi", "id":"cccc"},{"name": "admanager", "id":"dddd"}], "swap":false}}


        @SerializedName("nativead_global_priority")
        GlobalPriority nativead_global_priority;//{"list": ["inmobi", "admanager", "admob", "applovin", "ironsrc"],"swap": true}

        @SerializedName("native_priority")
        Map<String, PlacementPriorityPojo> native_priority;//{"native_home": {"list": [{"name": "ironsrc", "id":"aaaa"}, {"name": "admob", "id":"bbbb"},{"name": "inmobi", "id":"cccc"},{"name": "admanager", "id":"dddd"}], "swap":false}}

        @SerializedName("banner_global_priority")
        GlobalPriority banner_global_priority;//{"list": ["inmobi", "admanager", "admob", "applovin", "ironsrc"],"swap": true}

        @SerializedName("banner_priority")
        Map<String, PlacementPriorityPojo> banner_priority;//{"banner_home": {"list": [{"name": "ironsrc", "id":"aaaa"}, {"name": "admob", "id":"bbbb"},{"name": "inmobi", "id":"cccc"},{"name": "admanager", "id":"dddd"}], "swap":false}}
    }

    /**
     * An ordered list of platform names for one ad type. swap is passed to the control as-is.
     */
    class GlobalPriority {
        @SerializedName("list")
        String[] list;
        @SerializedName("swap")
        boolean swap;
    }

    /**
     * The ordered platforms for one placement key. swap becomes PlacementPriority.swapFirstTwo.
     */
    class PlacementPriorityPojo {
        @SerializedName("list")
        PlacementPriorityItem[] list;
        @SerializedName("swap")
        boolean swap;
    }

    /**
     * name is resolved to an SDK id. id is kept only when name resolves to QTT.
     */
    class PlacementPriorityItem {
        @SerializedName("name")
        String name;
        @SerializedName("id")
        String id;
    }

    /**
     * Gson returns null for a null or empty string. The overload below then fails on its first
     * field access and logs inside its own catch. Malformed JSON is logged here, and nothing is
     * applied.
     */
    public static void initAdPriority(String strConf) {
        try {
            Priority priority = new Gson().fromJson(strConf, Priority.class);
            initAdPriority(priority);
        } catch (Exception e) {
            Log.e("AdPriorityConfig", "failed to parse ad priority config", e);
        }
    }

    public static void initAdPriority(Priority priority) {

        // Order is banner, native, interstitial, then video. A throw part way through leaves the
        // earlier sections already applied.
        try {
            //banner_global_priority
            if (priority.banner_global_priority != null)
                NativeAdDataControl.setBannerAdPlatformPriority(getGlobalPriority(priority.banner_global_priority), priority.banner_global_priority.swap);
            //banner_priority
            if (priority.banner_priority != null) {
                // Besides building the map, this puts QTT unit ids into BANNER_PLACEMENT_ID_MAP.
                Map<String, PlacementPriority> map = confPlacementIds(priority.banner_priority, BANNER_PLACEMENT_ID_MAP);
                // The map is null when no banner placement had a recognized platform name; in that
                // case the control is not called.
                if (map != null)
                    NativeAdDataControl.setBannerAdPlacementPlatformPriority(map);
            }
            //nativead_global_priority
            if (priority.nativead_global_priority != null)
                NativeAdDataControl.setNativeAdPlatformPriority(getGlobalPriority(priority.nativead_global_priority), priority.nativead_global_priority.swap);

            //native_priority
            if (priority.native_priority != null) {
                Map<String, PlacementPriority> map = confPlacementIds(priority.native_priority, NATIVE_PLACEMENT_ID_MAP);
                if (map != null)
                    NativeAdDataControl.setPlacementPlatformPriority(map);
            }

            //interstitial_global_priority
            if (priority.interstitial_global_priority != null)
                IntstitlAdControl.setGlobalPlatformPriority(getGlobalPriority(priority.interstitial_global_priority), priority.interstitial_global_priority.swap);

            //interstitial_priority
            if (priority.interstitial_priority != null) {
                Map<String, PlacementPriority> map = confPlacementIds(priority.interstitial_priority, INTERSTITIAL_PLACEMENT_ID_MAP);
                if (map != null)
                    IntstitlAdControl.setPlacementPlatformPriority(map);
            }

            // Only the video pool is recycled here, before the new video priorities are set. The
            // other ad types are updated without a pool reset.
            if (VdAdPool.getInstance() != null)
                VdAdPool.getInstance().recycle();

            //video_global_priority
            if (priority.video_global_priority != null)
                VdAdControl.setGlobalPlatformPriority(getGlobalPriority(priority.video_global_priority), priority.video_global_priority.swap);

            //video_priority
            if (priority.video_priority != null) {
                Map<String, PlacementPriority> map = confPlacementIds(priority.video_priority, VIDEO_PLACEMENT_ID_MAP);
                if (map != null)
                    VdAdControl.setPlacementPlatformPriority(map);
            }
        } catch (Exception e) {
            Log.e("AdPriorityConfig", "ad priority config only partly applied", e);
        }
    }

    /**
     * Per-platform maps from placement key to unit id. In this class only the QTT map is written,
     * through confPlacementIds.
     */
    public static class PlacementIdMap {
        public Map<String, String> admob;

        public Map<String, String> QTT;

        public PlacementIdMap() {
            admob = new HashMap<>();
            QTT = new HashMap<>();
        }
    }

    /**
     * The references are final, but the maps inside them are mutable. Entries added by one config
     * load are never removed by a later load with different keys.
     */
    public final static PlacementIdMap BANNER_PLACEMENT_ID_MAP = new PlacementIdMap();
    public final static PlacementIdMap NATIVE_PLACEMENT_ID_MAP = new PlacementIdMap();
    public final static PlacementIdMap VIDEO_PLACEMENT_ID_MAP = new PlacementIdMap();
    public final static PlacementIdMap INTERSTITIAL_PLACEMENT_ID_MAP = new PlacementIdMap();


    /**
     * Example: {"native_home":{"list":[{"name":"admob"},{"name":"x"}],"swap":true}}, where x
     * resolves to -1. This gives native_home the list [admob's id] with swapFirstTwo true.
     * Placement order follows the JSON list, and duplicate names are kept. Returns null when no
     * entry yielded a platform.
     */
    private static Map<String, PlacementPriority> confPlacementIds(Map<String, PlacementPriorityPojo> placementPriorityPojoMap, PlacementIdMap placementIdMap) {
        Map<String, PlacementPriority> map = null;
        for (Map.Entry<String, PlacementPriorityPojo> entry : placementPriorityPojoMap.entrySet()) {
            String key = entry.getKey();//kPlacementKey
            PlacementPriorityPojo p = entry.getValue();
            // Entries with an empty key or no list are skipped and contribute nothing to the
            // result.
            if (TextUtils.isEmpty(key)) continue;
            if (p.list == null) continue;
            List<Integer> platforms = new LinkedList<>();
            for (PlacementPriorityItem item : p.list) {
                int platform = AdSdk.getSdkIdByName(item.name);
                if (platform != -1) {
                    platforms.add(platform);
                    // Ids given for platforms other than QTT are ignored. A later QTT item for the
                    // same key overwrites the earlier id.
                    if (!TextUtils.isEmpty(item.id)) {//placementId 传入
                        // only QTT takes a placement id here
                        if (platform == AdSdk.AD_QTT) {
                            placementIdMap.QTT = updateSdkPlacementIdMap(placementIdMap.QTT, key, item);
                        }
                    }
                }
            }
            // A placement whose names all failed to resolve is left out of the map entirely.
            if (platforms.size() > 0) {
                if (map == null) map = new HashMap<>();
                int[] ids = new int[platforms.size()];
                for (int i = 0; i < platforms.size(); i++) {
                    ids[i] = platforms.get(i);
                }
                PlacementPriority placementPriority = new PlacementPriority();
                placementPriority.list = ids;
                placementPriority.swapFirstTwo = p.swap;
                map.put(key, placementPriority);
            }
        }

        return map;
    }

    /**
     * Creates the map only when idMap is null; otherwise the same map is updated in place and
     * returned.
     */
    private static Map<String, String> updateSdkPlacementIdMap(Map<String, String> idMap, String key, PlacementPriorityItem item) {
        if (idMap == null) {
            idMap = new HashMap<>();
        }
        idMap.put(key, item.id);
        return idMap;
    }


    /**
     * Example: ["admob","x","admob"], where x resolves to -1, gives [admob's id, admob's id].
     * Returns null if priority or its list is null, or if no name resolved.
     */
    private static int[] getGlobalPriority(GlobalPriority priority) {
        if (priority != null) {
            if (priority.list != null) {
                List<Integer> platforms = new LinkedList<>();
                for (String s : priority.list) {
                    int platform = AdSdk.getSdkIdByName(s);
                    if (platform != -1) {
                        platforms.add(platform);
                    }
                }
                if (platforms.size() > 0) {
                    int[] ids = new int[platforms.size()];
                    for (int i = 0; i < platforms.size(); i++) {
                        ids[i] = platforms.get(i);
                    }
                    return ids;
                }
            }
        }
        return null;
    }


}
