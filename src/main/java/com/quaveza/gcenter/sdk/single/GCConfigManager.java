/*
 * An eagerly created singleton whose methods read or write the label-skip flag and the chosen
 * label through PreferenceUtil, using the application context. The skip flag reads as false until
 * it is set, and this class offers no getter for the label.
 */
package com.quaveza.gcenter.sdk.single;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.common.PreferenceSet;

/**
 * The user-label choices, kept in preferences.
 */
public class GCConfigManager {
    private static final GCConfigManager INSTANCE = new GCConfigManager();

    public static GCConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isUserSkipLabelSelect() {
        return PreferenceUtil.getBoolean(App.getApplication(), PreferenceSet.SP_USER_LABEL_SKIP, false);
    }

    public void setUserSkipLabelSelect(boolean skip) {
        PreferenceUtil.putBoolean(App.getApplication(), PreferenceSet.SP_USER_LABEL_SKIP, skip);
    }

    public void setUserLabel(String label) {
        PreferenceUtil.putString(App.getApplication(), PreferenceSet.SP_KEY_USER_LABEL, label);
    }
}
