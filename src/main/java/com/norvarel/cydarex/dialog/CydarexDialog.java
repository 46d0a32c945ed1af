package com.norvarel.cydarex.dialog;

import android.content.Context;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopScopes;
import com.norvarel.open.biz.login.ui.base.BaseDialog;

/**
 * A dialog the pop manager can schedule, on the login BaseDialog's plumbing. By default it shows
 * in every scope, at the lowest priority level, and waits in the queue behind a dialog that is
 * already up.
 */
public class CydarexDialog extends BaseDialog {

    public CydarexDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public PopItem buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(PopScopes.PopScope scope) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getPriorityLevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int fightOther(PopItem other) {
        return 1;
    }
}
