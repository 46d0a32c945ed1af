/*
 * Shows a three-action notice from the teenager_dialog layout and records every press under
 * PAGE_YOUTH_PROTECTION. Two of the actions dismiss the notice through the listener's onCancel,
 * and the third, tv_to_teenager, reports onClick(BUTTON_POSITIVE). The constructor inflates the
 * layout and wires all three views before the dialog is shown.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.tracker.EventTracker;
import app.tracker.TrackerEvents;

import com.norvarel.open.averse.R;

/**
 * @desc: 青少年提示
 */

public class TeenagerDialog extends BaseDialog implements View.OnClickListener {


    public TeenagerDialog(Context context) {
        // The one-argument constructor applies the R.style.BaseDialog theme, unlike the TranDialog
        // theme used by the privacy and disagree dialogs.
        super(context);
        onCreateView();
    }

    private void onCreateView() {
        setContentView(R.layout.teenager_dialog);
        findViewById(R.id.btn_know).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.tv_to_teenager).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_know and btn_close both end in onCancel but send different button events, so
        // tracking can tell them apart.
        if (v.getId() == R.id.btn_know) {
            EventTracker.trackClick(TrackerEvents.PAGE_YOUTH_PROTECTION,
                    TrackerEvents.BUTTON_YOUTH_KNOW);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_close) {
            EventTracker.trackClick(TrackerEvents.PAGE_YOUTH_PROTECTION,
                    TrackerEvents.BUTTON_YOUTH_CLOSE);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.tv_to_teenager) {
            EventTracker.trackClick(TrackerEvents.PAGE_YOUTH_PROTECTION,
                    TrackerEvents.BUTTON_YOUTH_INTO);
            if (listener != null) {
                listener.onClick(Dialog.BUTTON_POSITIVE);
            }
        }
    }
}
