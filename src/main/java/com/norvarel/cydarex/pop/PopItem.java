/*
 * Sets the contract PopManager needs from a popup. An item builds and shows itself, says whether
 * it can show in a scope and whether it is hidden, gives a priority for queue order, and settles
 * conflicts through fightOther, whose code the manager acts on.
 */
package com.norvarel.cydarex.pop;

import android.app.Activity;
import android.content.Context;

public interface PopItem {
    void showReal(Context context);

    PopItem buildReal(Context context);

    void addOnDismissListener(@android.support.annotation.Nullable DismissListener dismissListener);

    boolean checkCanShow(PopScopes.PopScope scope);

    int getPriority();

    int getPriorityLevel();

    int fightOther(PopItem other);

    void fightResult(int result);

    void removeCusDismissListener(@android.support.annotation.Nullable DismissListener dismissListener);

    boolean isHide();

    interface DismissListener {
        void onDismiss(Activity activity, PopItem popItem);
    }
}
