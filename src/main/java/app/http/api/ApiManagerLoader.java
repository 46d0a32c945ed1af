/*
 * For each module name, builds a generated class name, loads it through the given class loader,
 * instantiates it and calls applyConfig.
 */
package app.http.api;

import android.util.SparseArray;

public class ApiManagerLoader {

    private static final SparseArray<ServiceEndpoint> managerCache = new SparseArray<>();

    public static synchronized void initApiManagers(ClassLoader classLoader, boolean forceUseInner, String... moduleNames) {
        for (String name : moduleNames) {
            // Dots and hyphens become underscores, so module "a.b-c" maps to HttpApiManager_a_b_c.
            String fullName = "com.norvarel.cydarex.http.HttpApiManager_" + name.replace(".", "_").replace("-","_");
            try {
                Class<?> clazz = classLoader.loadClass(fullName);
                ((ApiInitializer) clazz.newInstance()).applyConfig(forceUseInner);
            } catch (Exception e) {
               // A failure for one module is printed and the loop moves on to the next.
               e.printStackTrace();
            }
        }
    }
}
