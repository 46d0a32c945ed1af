/*
 * Gson target mapping the "data" array to OfflinePackage objects; getData returns null when the
 * key is missing.
 */
package app.offline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageResponse {
    @SerializedName("data")
    private List<OfflinePackage> data;

    public List<OfflinePackage> getData() {
        return data;
    }
}
