package com.norvarel.framework.update.update.model;

import java.util.List;

/**
 * One update offer. update 1 means a newer version; md5 is the package's md5, AES-encrypted.
 * preload lists the networks (1 = 4G, 2 = Wi-Fi, 3 = other) a package may be preloaded on.
 */
public class UpdateDataItem {
    public long id;
    public int update;
    public int displayMode;
    public int wifi;
    public int force;
    public String version;
    public String smallVersion;
    public String md5;
    public String url;
    public String title;
    public String size;
    public String desc;
    public List<Integer> preload;
}
