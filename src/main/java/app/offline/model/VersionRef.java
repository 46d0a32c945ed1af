/*
 * Id and version pair sent in a DeviceReport's "offline" array; the version is a string here,
 * unlike OfflineModule's long.
 */
package app.offline.model;

import com.google.gson.annotations.SerializedName;

public class VersionRef {
    @SerializedName("id")
    private int id;
    @SerializedName("version")
    private String version;

    public VersionRef(int id, String version) {
        this.id = id;
        this.version = version;
    }
}
