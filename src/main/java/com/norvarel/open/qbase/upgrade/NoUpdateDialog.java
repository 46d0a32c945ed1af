/*
 * A notice with a single button. OK dismisses it. buildReal rebuilds a fresh copy on the given
 * activity, under the global scope with this dialog's own priority values.
 */
package com.norvarel.open.qbase.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norvarel.cydarex.dialog.BasePopDialog;
import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.qu.open.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the player a manual check found no newer version.
 */
public class NoUpdateDialog extends BasePopDialog {

    public NoUpdateDialog(Activity activity) {
        super(activity, R.style.UpgradeDialog);
        // Has to precede setContentView below, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_no_update);
        findViewById(R.id.btn_no_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public PopItem buildReal(Context context) {
        // The context must be an Activity or the cast fails. The copy gets buildNews before it is
        // returned.
        NoUpdateDialog dialog = new NoUpdateDialog((Activity) context);
        buildNews(dialog);
        return dialog;
    }

    @Override
    protected List<String> getScopes() {
        List<String> list = new ArrayList<>();
        list.add("global");
        return list;
    }

    @Override
    public int getPriority() {
        return 65538;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }
}
