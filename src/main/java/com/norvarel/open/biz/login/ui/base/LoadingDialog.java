/*
 * Loading dialog that cycles its text through four states with zero to three trailing dots while
 * shown. show starts a looping ValueAnimator for types 0, 2 and 3. Dismiss, cancel and window
 * detachment each stop it, so the animator and its hold on the text view end with the dialog. As a
 * pop item it can always show, has priority and level 1, cannot be rebuilt for another context,
 * and answers any competing item with fightResult(2).
 */
package com.norvarel.open.biz.login.ui.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BasePopDialog;
import com.norvarel.cydarex.pop.PopItem;
import com.norvarel.cydarex.pop.PopScopes;

public class LoadingDialog extends BasePopDialog {

    private ValueAnimator animator;
    private TextView textView;
    /**
     * Type 3 makes the animation use the jumping texts and every other type the connecting texts;
     * show animates only for types 0, 2 and 3.
     */
    private int mType = 0;
    private String[] connectingTexts = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private String[] jumpingTexts = new String[]{"跳转中", "跳转中.", "跳转中..", "跳转中..."};

    public LoadingDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The view is inflated before the cancel flags are set, so textView exists before any
        // show.
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        // Stopping first means repeated show calls leave only one animator running.
        stopAnimation();
        // ofInt(0, 4) yields values 0 to 4, and value % 4 maps 4 back to 0, so both ends of each
        // one-second cycle show the text with no dots.
        animator = ValueAnimator.ofInt(0, 4);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (mType == 3) {
                    textView.setText(jumpingTexts[value % 4]);
                } else {
                    textView.setText(connectingTexts[value % 4]);
                }
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void onCreateView() {
        setContentView(R.layout.dialog_net_notice);
        textView = findViewById(R.id.dialognn_text_content);
        int loadingIcon = LoginUtil.getLoginConfig().getLoadingIcon();
        if (loadingIcon != 0) {
            ImageView imageView = findViewById(R.id.dialognn_img_bg);
            imageView.setImageResource(loadingIcon);
        }
    }

    @Override
    public void show() {
        switch (mType) {
            case 0:
            case 2:
            case 3:
                startAnimation();
                break;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    public void cancel() {
        stopAnimation();
        super.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Returns 3 whatever item it meets.
     */
    public int fightOther(PopItem item) {
        item.fightResult(2);
        return 3;
    }

    public void cancelReal() {
        this.cancel();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    public PopItem buildReal(Context context) {
        return null;
    }

    public boolean checkCanShow(PopScopes.PopScope pagePopScope) {
        return true;
    }

    public int getPriority() {
        return 1;
    }

    public int getPriorityLevel() {
        return 1;
    }

    @Override
    protected void sensorsCancelClick() {

    }

    @Override
    protected void sensorsConfirmClick() {

    }


}
