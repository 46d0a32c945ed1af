/*
 * Upgrade prompt dialog showing a title, a package line with the version highlighted, and a
 * description above a confirm button and a cancel/delay text. Labels and actions depend on
 * noPackage (download still needed) and downloading (progress bar shown). Confirm starts the
 * update or installs through the shared UpdateBuilder; cancel preloads or sends the download to
 * the background, then closes. getScopes, getPriority, getPriorityLevel and fightOther decide how
 * it competes with other pop items. buildReal produces a fresh copy with the same texts and flags.
 * Forced mode hides cancel and ignores the back key.
 */
package com.norvarel.open.qbase.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.qu.open.lite.R;
import com.norvarel.cydarex.dialog.BasePopDialog;
import com.norvarel.cydarex.pop.PopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeDialog extends BasePopDialog implements View.OnClickListener {
    private final TextView tvTitle;
    private final TextView pkgInfoView;
    private final TextView tvDesc;
    private final Button confirmButton;
    private final TextView tvCancel;
    private final UpgradeProgressBar progressBar;
    private final View divider;
    private final UpdateBuilder updater;
    private boolean forced;
    private final boolean manualCheck;
    private int priority;
    private final long selectedId;
    /**
     * A single static span shared by all instances; it colors the version text inside the package
     * line.
     */
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF48C371"));
    private boolean noPackage;
    private static final String TAG = "d";
    private boolean downloading;

    /**
     * Copies the shown texts, the force flag and noPackage into a new instance. Priority and
     * downloading mode are not copied, so the caller must set them again.
     */
    @Override
    public PopItem buildReal(Context context) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(context, updater, manualCheck, selectedId);
        upgradeDialog.setTitleText(tvTitle.getText());
        upgradeDialog.setPkgInfo(pkgInfoView.getText());
        upgradeDialog.setDesc(tvDesc.getText());
        upgradeDialog.setForce(forced);
        upgradeDialog.setNoPackage(noPackage);
        buildNews(upgradeDialog);
        return upgradeDialog;
    }

    @Override
    protected List<String> getScopes() {
        List<String> list = new ArrayList<>();
        list.add("global");
        return list;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * The same class always wins: the other item gets fightResult(3) and 2 is returned. Otherwise
     * levels 1–2 get 3/2 and level 3 gets 1/2. Levels 4–5 get 1/2 only when this dialog has
     * priority 65538; otherwise they fall through to 2/1. Other levels return 2 without calling
     * fightResult, and Integer.MAX_VALUE gets 2/1. For example, a retry copy with priority 1048577
     * facing a level-5 item gets 2/1.
     */
    @Override
    public int fightOther(PopItem another) {
        if (another.getClass().equals(getClass())) {
            another.fightResult(3);
            return 2;
        }
        boolean isUpgrade = priority == 65538;
        int priorityLevel = another.getPriorityLevel();
        if (priorityLevel != Integer.MAX_VALUE) {
            switch (priorityLevel) {
                case 1:
                case 2:
                    another.fightResult(3);
                    return 2;
                case 3:
                    another.fightResult(1);
                    return 2;
                case 4:
                case 5:
                    if (isUpgrade) {
                        another.fightResult(1);
                        return 2;
                    }
                    break;
                default:
                    return 2;
            }
        }
        another.fightResult(2);
        return 1;
    }

    /**
     * Touching outside does not close it. View references are looked up once here, so the setters
     * below can run before the dialog is shown.
     */
    public UpgradeDialog(Context context, UpdateBuilder updater, boolean manualCheck, long selectedId) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_check);
        setCanceledOnTouchOutside(false);

        this.updater = updater;
        this.manualCheck = manualCheck;
        this.selectedId = selectedId;

        tvTitle = findViewById(R.id.tv_title);
        pkgInfoView = findViewById(R.id.tv_pkg);
        tvDesc = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.btn_upgrade);
        tvCancel = findViewById(R.id.tv_upgrade_cancel);
        progressBar = findViewById(R.id.upb_progress);
        divider = findViewById(R.id.v_divider);

        bindClickListeners(confirmButton, tvCancel);
    }

    @Override
    public int getPriorityLevel() {
        // Always 5, so two upgrade dialogs meeting each other reach the same-class branch of
        // fightOther first.
        return 5;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * An empty title hides the title view instead of leaving a blank line.
     */
    public void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setPkgInfo(CharSequence info) {
        if (TextUtils.isEmpty(info)) {
            pkgInfoView.setVisibility(View.GONE);
            return;
        }
        pkgInfoView.setVisibility(View.VISIBLE);
        pkgInfoView.setText(info);
    }

    /**
     * If either the version or the size is empty, the whole package line is hidden.
     */
    public void setVersionInfo(String version, String size) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(size)) {
            pkgInfoView.setVisibility(View.GONE);
            return;
        }
        pkgInfoView.setVisibility(View.VISIBLE);
        SpannableString spannableString = buildPkgSpannable(version, size);
        pkgInfoView.setText(spannableString);
    }

    /**
     * Formats the string resource with the version and the size, then colors the first occurrence
     * of the version. For example, version "2.1" at index 8 colors characters 8 to 11.
     */
    private SpannableString buildPkgSpannable(String version, String size) {
        Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }
        String info = context.getString(R.string.upgrade_pkg_info_format, version, size);
        SpannableString spannableString = new SpannableString(info);
        int start = info.indexOf(version.toString());
        int end = start + version.length();
        spannableString.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Passes a fraction to the progress bar. For example, 512 of 2048 bytes gives 0.25. A total of
     * zero or less is ignored, so the fraction never divides by zero.
     */
    public void updateProgress(long current, long total) {
        if (total <= 0) {
            return;
        }
        progressBar.setProgress(current / (double) total);
    }

    public void setDesc(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
            return;
        }
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(desc);
    }

    private void bindClickListeners(Button confirmButton, TextView tvCancel) {
        confirmButton.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Only hides the cancel text; passing false does not show it again.
     */
    public void setForce(boolean force) {
        this.forced = force;
        if (forced) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    public void setNoPackage(boolean noPackage) {
        this.noPackage = noPackage;
        if (noPackage) {
            confirmButton.setText(R.string.upgrade_no_pkg_confirm);
            tvCancel.setText(R.string.upgrade_no_pkg_delay);
        } else {
            confirmButton.setText(R.string.upgrade_has_pkg_confirm);
            tvCancel.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    @Override
    public void onBackPressed() {
        // A forced dialog ignores the back key, so it can only close through its own buttons.
        if (!forced) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            onConfirmClick(v);
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "check");
            params.put("status", manualCheck ? 1 : 0);
            params.put("selectedId", selectedId);
        } else if (id == R.id.tv_upgrade_cancel) {
            onCancelClick(v);
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "check");
            params.put("status", manualCheck ? 1 : 0);
            params.put("selectedId", selectedId);
        }

    }

    /**
     * When a download is needed, the cancel text either preloads (no download running yet) or
     * sends the running download to the background, matching the label from setDownloadingMode. In
     * every case the dialog then closes.
     */
    private void onCancelClick(View v) {
        UpdateBuilder manager = updater;
        if (hasUpdater(manager) && noPackage) {
            if (!downloading) {
                manager.preload();
            } else {
                manager.back();
            }
        }
        cancel();
    }

    /**
     * With no package yet, the update starts and the dialog stays open in progress mode. With a
     * package, it installs and closes unless forced. With no updater, it only closes.
     */
    private void onConfirmClick(View v) {
        UpdateBuilder manager = updater;
        if (hasUpdater(manager)) {
            if (noPackage) {
                manager.startUpdate();
                setDownloadingMode(true);
            } else {
                manager.install();
                if (!forced) {
                    cancel();
                }
            }
        } else {
            cancel();
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the layout from shifting when the progress bar replaces the
     * confirm button and divider. The cancel text switches to the move-to-background label.
     */
    public void setDownloadingMode(boolean downloading) {
        this.downloading = downloading;
        progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        confirmButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        divider.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        tvCancel.setText(downloading ? R.string.upgrade_move_download_background
                : (noPackage ? R.string.upgrade_no_pkg_delay : R.string.upgrade_has_pkg_delay));
    }

    private boolean hasUpdater(UpdateBuilder manager) {
        return manager != null;
    }
}
