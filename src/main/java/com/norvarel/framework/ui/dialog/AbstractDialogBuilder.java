/*
 * Base for AlertDialog builders whose content view comes from a subclass. The constructor wraps
 * the context in the theme and builds an inflater, then calls initView so the subclass inflates
 * contentView and assigns the widget fields. It then hides every assigned widget and installs
 * contentView with setView. The standard setters forward to the text and callback variants, which
 * show a widget only for non-empty text. Button clicks pass the dialog stored by create to the
 * listener and then dismiss it.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.view.CircleImageView;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * Base dialog builder whose layout is supplied by subclasses through initView().
 */
public abstract class AbstractDialogBuilder extends AlertDialog.Builder {
    /**
     * The unthemed context as passed in; init wraps it again when a theme is set.
     */
    protected Context mContext;
    /**
     * Zero makes init build the inflater from the plain context.
     */
    private int themeResId;
    /**
     * Assigned by create, and AlertDialog.Builder.show goes through create. Until then, listeners
     * receive null and dismiss does nothing.
     */
    protected AlertDialog dialog;

    /**
     * Each standard setter is overridden so content lands in the subclass's views instead of
     * AlertDialog's built-in title, message and buttons.
     */
    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setMessageText(message);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        return setOnDismissCallback(listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    private static Context createThemedContext(Context context, int theme) {
        return new ContextThemeWrapper(context, theme);
    }

    public AbstractDialogBuilder(Context context, int theme) {
        // The superclass gets the themed context together with the theme id.
        super(createThemedContext(context, theme), theme);
        mContext = context;
        themeResId = theme;

        // Assigned before init so that initView already sees HORIZONTAL.
        orientation = OrientationMode.HORIZONTAL;

        // Must run last, because it reads mContext and themeResId set just above.
        init();
    }

    /**
     * Content layout
     */
    protected View contentView;
    /**
     * Title
     */
    protected TextView mTitleTextView;
    /**
     * Circular icon
     */
    protected CircleImageView iconView;
    /**
     * Network image
     */
    protected NetworkImageView avatarView;
    /**
     * Message
     */
    protected TextView messageView;
    /**
     * Positive button
     */
    protected TextView positiveButton;
    /**
     * 分割线
     */
    protected TextView buttonDivider;
    /**
     * Negative button
     */
    protected TextView negativeButton;
    /**
     * Close views, top and bottom
     */
    protected ImageView topCloseView, bottomCloseView;
    /**
     * Container layout
     */
    protected LinearLayout buttonContainer;
    /**
     * Layout inflater
     */
    protected LayoutInflater mLayoutInflater;

    public enum OrientationMode{
        HORIZONTAL, VERTICAL
    }

    public enum CloseLayoutMode{
        TOP, BOTTOM
    }

    /**
     * Final and always HORIZONTAL, as set in the constructor.
     */
    protected final OrientationMode orientation;

    /**
     * Inflates the layout and assigns the views; called from the constructor
     * after the themed inflater has been set. The views are hidden afterwards.
     */
    protected abstract void initView();

    private void init() {

        // For example, theme 0 uses LayoutInflater.from(mContext); any other id inflates through a
        // ContextThemeWrapper.
        if (themeResId == 0)
            mLayoutInflater = LayoutInflater.from(mContext);
        else
            mLayoutInflater = LayoutInflater.from(createThemedContext(mContext, themeResId));

        initView();

        // Runs after initView so every widget starts GONE and only the setters reveal them.
        hideAllViews();

        // Installs whatever contentView initView left, null included.
        setView(contentView);
    }

    /**
     * The null checks let a subclass layout omit any widget.
     */
    private void hideAllViews(){
        if (iconView != null)
            iconView.setVisibility(View.GONE);
        if (avatarView != null)
            avatarView.setVisibility(View.GONE);
        if (mTitleTextView != null)
            mTitleTextView.setVisibility(View.GONE);
        if (messageView != null)
            messageView.setVisibility(View.GONE);
        if (positiveButton != null)
            positiveButton.setVisibility(View.GONE);
        if (buttonDivider != null)
            buttonDivider.setVisibility(View.GONE);
        if (negativeButton != null)
            negativeButton.setVisibility(View.GONE);
        if (topCloseView != null)
            topCloseView.setVisibility(View.GONE);
        if (bottomCloseView != null)
            bottomCloseView.setVisibility(View.GONE);
        if (buttonContainer != null)
            buttonContainer.setVisibility(View.GONE);
    }

    /**
     * The container is VISIBLE when at least one button is: positive visible with negative GONE
     * gives VISIBLE, and both GONE gives GONE.
     */
    private void updateButtonContainer() {
        if (buttonContainer != null) {
            boolean anyVisible = (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE)
                    || (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE);
            buttonContainer.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().setCallback(dialog);
        return dialog;
    }

    @Override
    public AlertDialog show() {
        // If showing throws, the error is printed and a dialog from AlertDialog.Builder.create is
        // returned unshown. That bypasses this class's create, so the dialog field is not set by
        // this path.
        try {
            return super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return super.create();
        }
    }

    /**
     * Null or empty text hides the title and non-empty text shows it. Without a title view, the
     * call does nothing but return this.
     */
    public AbstractDialogBuilder setTitleText(CharSequence title) {
        if (mTitleTextView != null){
            if (TextUtils.isEmpty(title))
                mTitleTextView.setVisibility(View.GONE);
            else{
                mTitleTextView.setText(title);
                mTitleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Same visibility rule as setTitleText, applied to the message view.
     */
    public AbstractDialogBuilder setMessageText(CharSequence message) {
        if (messageView != null) {
            if (TextUtils.isEmpty(message))
                messageView.setVisibility(View.GONE);
            else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public AbstractDialogBuilder setPositiveButtonText(CharSequence positiveText,
                                                             final DialogInterface.OnClickListener positiveListener) {
        if (positiveButton != null) {
            if (TextUtils.isEmpty(positiveText))
                positiveButton.setVisibility(View.GONE);
            else
                positiveButton.setVisibility(View.VISIBLE);

            // The divider shows only when both buttons are VISIBLE. For example, negative "Cancel"
            // set earlier plus positive "OK" now gives VISIBLE, while empty positive text gives
            // GONE.
            if (buttonDivider != null) {
                if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE
                        && positiveButton.getVisibility() == View.VISIBLE)
                    buttonDivider.setVisibility(View.VISIBLE);
                else
                    buttonDivider.setVisibility(View.GONE);
            }
            updateButtonContainer();
            // The text is set even when empty; the button is hidden in that case.
            positiveButton.setText(positiveText);
            // Dismisses after the optional listener, so the dialog closes even with a null
            // listener.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
        return this;
    }

    public AbstractDialogBuilder setPositiveButtonBackground(int backgroundResId) {
        if (positiveButton != null)
            positiveButton.setBackgroundResource(backgroundResId);
        return this;
    }


    /**
     * Mirrors setPositiveButtonText. Both setters test both buttons, so the divider ends up right
     * whichever is called first.
     */
    public AbstractDialogBuilder setNegativeButtonText(CharSequence negativeText,
                                                             final DialogInterface.OnClickListener negativeListener) {
        if (negativeButton != null) {
            if (TextUtils.isEmpty(negativeText))
                negativeButton.setVisibility(View.GONE);
            else
                negativeButton.setVisibility(View.VISIBLE);

            if (buttonDivider != null) {
                if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE
                        && negativeButton.getVisibility() == View.VISIBLE)
                    buttonDivider.setVisibility(View.VISIBLE);
                else
                    buttonDivider.setVisibility(View.GONE);
            }
            updateButtonContainer();
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null)
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
        return this;
    }

    public AbstractDialogBuilder setOnDismissCallback(DialogInterface.OnDismissListener dismissListener) {
        // Calls super directly because the overridden setOnDismissListener forwards here, and
        // calling it would recurse.
        super.setOnDismissListener(dismissListener);
        return this;
    }

    /**
     * Does nothing before create or once the dialog is no longer showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
