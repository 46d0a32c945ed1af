/*
 * Base for dialogs that can always show, report a fixed priority and priority level 5, and cannot
 * be rebuilt for another context because buildReal returns null. fightOther decides how they
 * respond when they meet another PopItem.
 */
package com.norvarel.open.biz.login.ui.base;

import android.content.Context;

import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopScopes;

public abstract class BasePriorityDialog extends BaseDialog {
    public BasePriorityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean checkCanShow(PopScopes.PopScope scope) {
        return true;
    }

    public int getPriority() {
        return 1048577;
    }

    public int getPriorityLevel() {
        return 5;
    }

    public int fightOther(PopItem item) {
        // Another item of the same class is given 3, and 2 is returned. Otherwise the other item's
        // level decides: levels 1 or 2 get 3, levels 3 to 5 get 1, and Integer.MAX_VALUE gets 2
        // and returns 1. Any other level gets no call and returns 2.
        if (item.getClass().equals(this.getClass())) {
            item.fightResult(3);
            return 2;
        } else {
            int priorityLevel = item.getPriorityLevel();
            switch (priorityLevel) {
                case 1:
                case 2:
                    item.fightResult(3);
                    return 2;
                case 3:
                case 4:
                case 5:
                    item.fightResult(1);
                    return 2;
                case Integer.MAX_VALUE:
                    item.fightResult(2);
                    return 1;
                default:
                    return 2;
            }
        }
    }

    public PopItem buildReal(Context context) {
        return null;
    }


}
