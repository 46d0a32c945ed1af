/*
 * Stand-in for the China Mobile one-tap login SDK's result callback (not the SDK's code): the SDK is not
 * served by any registry. Called with the SDK's answer as JSON.
 */
package cmcc;

import org.json.JSONObject;

public interface CmccCallback {
    void onResult(JSONObject result);
}
