package com.norvarel.cydarex.dialog;

import android.content.Context;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopScopes;

import java.util.List;

/**
 * A CydarexDialog limited to the scopes getScopes names (none named: every scope), whose copies
 * for another screen keep its outer dismiss listener, and whose subclasses may fill the sensors
 * hooks for their confirm and cancel clicks.
 */
public class BasePopDialog extends CydarexDialog {

    public BasePopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Names of the scopes this dialog may show in; null for all. */
    protected List<String> getScopes() {
        return null;
    }

    @Override
    public boolean checkCanShow(PopScopes.PopScope scope) {
        List<String> scopes = getScopes();
        return scopes == null || scope == null || scopes.contains(scope.getScopeName());
    }

    /** Hands this dialog's outer dismiss listener on to a copy built by buildReal. */
    protected void buildNews(PopItem news) {
        if (news instanceof CydarexDialog && mOutDismissListener != null) {
            ((CydarexDialog) news).setOnDismissListener(mOutDismissListener);
        }
    }

    protected void sensorsConfirmClick() {
    }

    protected void sensorsCancelClick() {
    }
}
