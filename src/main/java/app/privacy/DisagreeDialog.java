/*
 * Shows a two-button prompt from the disagree_dialog layout with the TranDialog theme. The
 * constructor inflates the layout and routes both buttons to onClick. Each click records a
 * tracking event under PAGE_PRIVACY_NO_CHECK and then reports the choice to the listener held by
 * BaseDialog.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.tracker.EventTracker;
import app.tracker.TrackerEvents;

import com.norvarel.open.averse.R;

/**
 * @desc: 不使用应用提示
 */

public class DisagreeDialog extends BaseDialog implements View.OnClickListener {


    public DisagreeDialog(Context context) {
        super(context, R.style.TranDialog);
        onCreateView();
    }

    private void onCreateView() {
        setContentView(R.layout.disagree_dialog);
        findViewById(R.id.btn_to_privacy).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_disagree reports onCancel and btn_to_privacy reports onClick(BUTTON_POSITIVE); with
        // no listener set, only the tracking event is sent.
        if (v.getId() == R.id.btn_disagree) {
            EventTracker.trackClick(TrackerEvents.PAGE_PRIVACY_NO_CHECK,
                    TrackerEvents.BUTTON_NO_CHECK_NO);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_to_privacy) {
            EventTracker.trackClick(TrackerEvents.PAGE_PRIVACY_NO_CHECK,
                    TrackerEvents.BUTTON_NO_CHECK_YES);
            if (listener != null) {
                listener.onClick(Dialog.BUTTON_POSITIVE);
            }
        }
    }
}
