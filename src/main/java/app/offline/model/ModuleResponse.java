/*
 * Gson target whose "module" JSON array becomes a list of OfflineModule; getModules returns null
 * if that key is absent.
 */
package app.offline.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleResponse {
    @SerializedName("module")
    private List<OfflineModule> modules;

    public List<OfflineModule> getModules() {
        return modules;
    }
}
