/*
 * Shows a speech-bubble popup with an optional icon, title and subtitle. The nested Builder writes
 * each setting straight into one instance made ahead of time, and create() then builds the content
 * view from those values, so every setter must run before create(). createContentView picks one of
 * two layouts and fills in text, colours and sizes. After the first layout pass, it resizes the
 * bubble background around the measured text container, based on the arrow side, and caps its
 * width. Showing through showAsDropDown can arm a timed dismiss, which the handler skips once the
 * content view's attach listener has marked it detached.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;

import java.lang.ref.WeakReference;

public class BubblePopupWindow extends PopupWindow {

    /**
     * Used both to inflate the layout and for every dp-to-px conversion. It is set only through
     * Builder.setContext, so that call must come before create().
     */
    private Context context;

    /**
     * Holds the window only through a weak reference, so a delayed dismiss message does not keep
     * the popup reachable on its own.
     */
    private MyHandler handler = new MyHandler(this);

    private CharSequence title;
    private CharSequence subtitle;
    private int iconResId;
    /**
     * Given in dp; it is converted to pixels before it reaches the BubbleBean.
     */
    private int roundCorner;
    private int backgroundImageResId;
    /**
     * Only the values 1 to 4 match a case in the relayout switch. Any other value leaves the
     * bubble's size and the container's margins as the layout set them.
     */
    private int arrowPosition;
    private int arrowIndex;
    /**
     * Passed to the BubbleBean as given, with no dp conversion, unlike roundCorner.
     */
    private int arrowMargin;
    private boolean pictureExist;
    private boolean bigPicture;
    private boolean autoDismiss;
    private boolean customPicture;
    /**
     * Both text sizes are in sp, and 0 keeps the size from the layout file.
     */
    private int titleTextSize;
    private int subtitleTextSize;
    private String imgUrl;
    private boolean simpleImageView;

    /**
     * Written by the content view's attach-state listener and read by MyHandler, so a timer that
     * fires after the view has left its window does not call dismiss() again.
     */
    private boolean detached;

    /**
     * Every message it receives dismisses the window, whatever its what value, unless the window
     * has been collected or its content is detached.
     */
    private static class MyHandler extends Handler {

        private WeakReference<BubblePopupWindow> reference;

        private MyHandler(BubblePopupWindow bubblePopupWindow) {
            reference = new WeakReference<>(bubblePopupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each check calls reference.get() again, but the handler runs on the thread that owns
            // it.
            if (reference.get() != null && !reference.get().detached) {
                reference.get().dismiss();
            }
        }
    }

    private void createContentView() {
        // Inflated with a null parent, so the root's layout_ parameters from the XML are not
        // applied to the view itself.
        View view = LayoutInflater.from(context).inflate(simpleImageView ? R.layout.bubble_popupwindow_content_view_simple : R.layout.bubble_popupwindow_content_view, null);
        // Keeps the detached flag in step with the content view, which the auto-dismiss handler
        // depends on.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                detached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                detached = true;
            }
        });

        if (simpleImageView) {
            // use simple image to show bubble dialog
            final SimpleBubbleImageView bubbleImageView = (SimpleBubbleImageView) view.findViewById(R.id.biv_background);
            // The theme drawable is applied first, so a nonzero backgroundImageResId set next
            // takes its place.
            if (FrameWorkUI.getInstance().getDialogStyle()!=null && FrameWorkUI.getInstance().getDialogStyle().getBubbleDrawable()!=null)
                bubbleImageView.setImageDrawable(FrameWorkUI.getInstance().getDialogStyle().getBubbleDrawable());
            if (backgroundImageResId != 0) {
                bubbleImageView.setImageResource(backgroundImageResId);
            }

            // In custom mode only tv_custom is shown, holding the title. The subtitle, icon,
            // BubbleBean and the post-layout resizing are all skipped, so the bubble keeps its
            // layout size.
            if (customPicture) {
                TextView tvCustom = (TextView) view.findViewById(R.id.tv_custom);
                tvCustom.setVisibility(View.VISIBLE);
                tvCustom.setText(title);
            } else {
                final View llContainer = view.findViewById(R.id.ll_container);
                llContainer.setVisibility(View.VISIBLE);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                final ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                final TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                if (FrameWorkUI.getInstance().getDialogStyle()!=null){
                    if (FrameWorkUI.getInstance().getDialogStyle().getTitleColor()!=0)
                        tvTitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTitleColor());
                    if (FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor()!=0)
                        tvSubtitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor());
                }
                if (titleTextSize != 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                }
                if (subtitleTextSize != 0) {
                    tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
                }
                // The icon resource is set even when the icon is hidden with GONE. A GONE icon
                // takes no room in the container's measured width.
                ivIcon.setVisibility(pictureExist ? View.VISIBLE : View.GONE);
                ivIcon.setImageResource(iconResId);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleImageView.getLayoutParams();

                // Big-picture mode fixes the bubble at 75dp high and the icon at 44dp square. The
                // title view is shown only when the title is non-empty. Outside this mode the code
                // never makes the title visible.
                if (bigPicture) {
                    layoutParams.height = ScreenUtil.dip2px(context, 75);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                    iconParams.width = ScreenUtil.dip2px(context, 44);
                    iconParams.height = ScreenUtil.dip2px(context, 44);
                    ivIcon.setLayoutParams(iconParams);
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(title);
                    }
                }
                // Carries the corner radius (already in px), the arrow side, index and margin to
                // the background view that draws the bubble shape.
                BubbleBean bubbleBean = new BubbleBean();
                bubbleBean.setRoundCorner(ScreenUtil.dip2px(context, roundCorner));
                bubbleBean.setArrowPosition(arrowPosition);
                bubbleBean.setArrowIndex(arrowIndex);
                bubbleBean.setArrowMargin(arrowMargin);
                bubbleImageView.setBubbleBean(bubbleBean);
                tvSubtitle.setText(subtitle);

                // The container's real width and height are known only after measurement, so the
                // bubble is sized in a global layout callback. On API 16 and above the listener
                // removes itself on the first call. Below that it stays registered and runs again
                // on every layout pass.
                llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            llContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // This cast requires ll_container's parent in the layout to be a
                        // FrameLayout; the bubble image's params use the same cast.
                        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) llContainer.getLayoutParams();

                        if (bigPicture) {
                            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                            // Adds an 8dp gap to the right of the big icon. Because this runs
                            // inside the layout callback, the change shows up in the next layout
                            // pass.
                            iconParams.setMargins(0, 0, ScreenUtil.dp2px(8.0f), 0);
                            ivIcon.setLayoutParams(iconParams);
                            // Arrow sides 1 and 3 add 28dp to the width and 24dp to the height,
                            // and move the container 17dp from that side. Sides 2 and 4 add 24dp
                            // to the width and 28dp to the height, with a 3dp margin. Example:
                            // side 1 with a 150dp-wide, 50dp-high container gives a 178dp by 74dp
                            // bubble, with the text starting 17dp from the left.
                            switch (arrowPosition) {
                                case 1:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.leftMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 2:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                    containerParams.topMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                                case 3:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.rightMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 4:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                    containerParams.bottomMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                            }
                        } else {
                            // Without a big picture, the height comes from the subtitle's measured
                            // height plus 20 or 24dp, not from the container's height, so anything
                            // else in the container does not add to it. The width still follows
                            // the whole container.
                            switch (arrowPosition) {
                                case 1:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                    containerParams.leftMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 2:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.topMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                                case 3:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                    containerParams.rightMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 4:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.bottomMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                            }
                        }
                        // The width cap is 240dp with a picture and 200dp without. Only when the
                        // cap applies is the container given a fixed width and height, equal to
                        // the bubble's size minus the container's margins. Below the cap the
                        // container keeps its wrap sizing.
                        if (pictureExist) {
                            if (layoutParams.width > ScreenUtil.dip2px(context, 240)) {
                                layoutParams.width = ScreenUtil.dp2px(240);
                                containerParams.width = layoutParams.width - containerParams.leftMargin - containerParams.rightMargin;
                                containerParams.height = layoutParams.height - containerParams.topMargin - containerParams.bottomMargin;
                            }
                        } else {
                            // Example with no picture and arrow side 1: a computed width of 230dp
                            // is cut to 200dp. The height grows by 24dp so the rewrapped text
                            // still fits, and the container becomes 200 - 17 = 183dp wide, less
                            // any right margin already on its params.
                            if (layoutParams.width > ScreenUtil.dip2px(context, 200)) {
                                layoutParams.width = ScreenUtil.dip2px(context, 200);
                                layoutParams.height = layoutParams.height + ScreenUtil.dp2px(24.0f);
                                containerParams.width = layoutParams.width - containerParams.leftMargin - containerParams.rightMargin;
                                containerParams.height = layoutParams.height - containerParams.topMargin - containerParams.bottomMargin;
                            }
                        }
                        // Both params objects were changed in place. Setting them back asks for a
                        // new layout pass, which applies the new sizes.
                        llContainer.setLayoutParams(containerParams);
                        bubbleImageView.setLayoutParams(layoutParams);
                    }
                });
            }
        } else {
            // use BubbleImageView, which can also load the background from imgUrl
            final BubbleImageView bubbleImageView = (BubbleImageView) view.findViewById(R.id.biv_background);
            // Same ordering as the simple branch: the theme drawable goes first, and a nonzero
            // resource id replaces it.
            if (FrameWorkUI.getInstance().getDialogStyle()!=null && FrameWorkUI.getInstance().getDialogStyle().getBubbleDrawable()!=null)
                bubbleImageView.setImageDrawable(FrameWorkUI.getInstance().getDialogStyle().getBubbleDrawable());
            // The URL in imgUrl is loaded only when no background resource id was given.
            if (backgroundImageResId != 0) {
                bubbleImageView.setImageResource(backgroundImageResId);
            } else {
                bubbleImageView.setImage(imgUrl);
            }

            // From here the steps match the simple branch. The only difference is the
            // BubbleImageView type, and the same 1 to 4 arrow cases and width caps apply.
            if (customPicture) {
                TextView tvCustom = (TextView) view.findViewById(R.id.tv_custom);
                tvCustom.setVisibility(View.VISIBLE);
                tvCustom.setText(title);
            } else {
                final View llContainer = view.findViewById(R.id.ll_container);
                llContainer.setVisibility(View.VISIBLE);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                final ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                final TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                if (FrameWorkUI.getInstance().getDialogStyle()!=null){
                    if (FrameWorkUI.getInstance().getDialogStyle().getTitleColor()!=0)
                        tvTitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTitleColor());
                    if (FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor()!=0)
                        tvSubtitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor());
                }
                if (titleTextSize != 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                }
                if (subtitleTextSize != 0) {
                    tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
                }
                ivIcon.setVisibility(pictureExist ? View.VISIBLE : View.GONE);
                ivIcon.setImageResource(iconResId);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleImageView.getLayoutParams();

                // Same big-picture sizing as the simple branch: a 75dp bubble height, a 44dp icon,
                // and a title shown only when it is non-empty.
                if (bigPicture) {
                    layoutParams.height = ScreenUtil.dip2px(context, 75);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                    iconParams.width = ScreenUtil.dip2px(context, 44);
                    iconParams.height = ScreenUtil.dip2px(context, 44);
                    ivIcon.setLayoutParams(iconParams);
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(title);
                    }
                }
                BubbleBean bubbleBean = new BubbleBean();
                bubbleBean.setRoundCorner(ScreenUtil.dip2px(context, roundCorner));
                bubbleBean.setArrowPosition(arrowPosition);
                bubbleBean.setArrowIndex(arrowIndex);
                bubbleBean.setArrowMargin(arrowMargin);
                bubbleImageView.setBubbleBean(bubbleBean);
                tvSubtitle.setText(subtitle);

                // Sizes the bubble after measurement, as in the simple branch; below API 16 the
                // listener is not removed.
                llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            llContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) llContainer.getLayoutParams();

                        if (bigPicture) {
                            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                            iconParams.setMargins(0, 0, ScreenUtil.dp2px(8.0f), 0);
                            ivIcon.setLayoutParams(iconParams);
                            switch (arrowPosition) {
                                case 1:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.leftMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 2:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                    containerParams.topMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                                case 3:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.rightMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 4:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = llContainer.getHeight() + ScreenUtil.dip2px(context, 28);
                                    containerParams.bottomMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                            }
                        } else {
                            switch (arrowPosition) {
                                case 1:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                    containerParams.leftMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 2:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.topMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                                case 3:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 28);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 20);
                                    containerParams.rightMargin = ScreenUtil.dip2px(context, 17);
                                    break;
                                case 4:
                                    layoutParams.width = llContainer.getWidth() + ScreenUtil.dip2px(context, 24);
                                    layoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dip2px(context, 24);
                                    containerParams.bottomMargin = ScreenUtil.dip2px(context, 3);
                                    break;
                            }
                        }
                        // Same width caps of 240dp with a picture and 200dp without; the extra
                        // 24dp of height is added only in the no-picture case.
                        if (pictureExist) {
                            if (layoutParams.width > ScreenUtil.dip2px(context, 240)) {
                                layoutParams.width = ScreenUtil.dp2px(240);
                                containerParams.width = layoutParams.width - containerParams.leftMargin - containerParams.rightMargin;
                                containerParams.height = layoutParams.height - containerParams.topMargin - containerParams.bottomMargin;
                            }
                        } else {
                            if (layoutParams.width > ScreenUtil.dip2px(context, 200)) {
                                layoutParams.width = ScreenUtil.dip2px(context, 200);
                                layoutParams.height = layoutParams.height + ScreenUtil.dp2px(24.0f);
                                containerParams.width = layoutParams.width - containerParams.leftMargin - containerParams.rightMargin;
                                containerParams.height = layoutParams.height - containerParams.topMargin - containerParams.bottomMargin;
                            }
                        }
                        llContainer.setLayoutParams(containerParams);
                        bubbleImageView.setLayoutParams(layoutParams);
                    }
                });
            }
        }
        // The content view is set only after all of the content is wired, so a window that is
        // never created has no content view.
        setContentView(view);
    }

    /**
     * Both constructors are private, so instances come only from Builder.
     */
    private BubblePopupWindow() {
    }

    /**
     * Builder passes WRAP_CONTENT for both sizes, so the window takes the size of the bubble after
     * the callback resizes it.
     */
    private BubblePopupWindow(int width, int height) {
        super(width, height);
    }

    /**
     * Auto-dismiss is armed only through this override; showAtLocation is not overridden here and
     * never schedules it.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        if (autoDismiss) {
            scheduleAutoDismiss();
        }
    }

    /**
     * Clearing every pending message stops a timer from an earlier show from closing a window that
     * has been shown again. When the handler itself calls this, the clear is harmless.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every setter only stores a value, and nothing is checked until create() builds the view.
     */
    public static class Builder {

        /**
         * The window is made as soon as the Builder is, so each Builder configures and returns one
         * and the same instance.
         */
        BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**
         * Required: createContentView inflates with this context and converts dp with it.
         */
        public Builder setContext(Context context) {
            bubblePopupWindow.context = context;
            return this;
        }

        /**
         * Chooses the width cap (240dp rather than 200dp) and the timeout (5000ms rather than
         * 3000ms), and decides whether the icon is visible.
         */
        public Builder isPictureExist(boolean pictureExist) {
            bubblePopupWindow.pictureExist = pictureExist;
            return this;
        }

        public Builder isBigPicture(boolean bigPicture) {
            bubblePopupWindow.bigPicture = bigPicture;
            return this;
        }

        /**
         * When true, showing through the four-argument showAsDropDown queues a delayed dismiss.
         */
        public Builder autoDismiss(boolean autoDismiss) {
            bubblePopupWindow.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Also serves as the text of the custom view when isCustomPicture is true.
         */
        public Builder setTitle(CharSequence title) {
            bubblePopupWindow.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            bubblePopupWindow.subtitle = subtitle;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            bubblePopupWindow.iconResId = iconResId;
            return this;
        }

        public Builder setRoundCorner(int roundCorner) {
            bubblePopupWindow.roundCorner = roundCorner;
            return this;
        }

        /**
         * A nonzero id overrides the theme drawable, and in the non-simple layout it also stops
         * imgUrl from being loaded.
         */
        public Builder setBackgroundImageResId(int backgroundResId) {
            bubblePopupWindow.backgroundImageResId = backgroundResId;
            return this;
        }

        /**
         * Only 1 to 4 are handled by the resizing switch in createContentView.
         */
        public Builder setArrowPosition(int arrowPosition) {
            bubblePopupWindow.arrowPosition = arrowPosition;
            return this;
        }

        public Builder setArrowIndex(int arrowIndex) {
            bubblePopupWindow.arrowIndex = arrowIndex;
            return this;
        }

        public Builder setArrowMargin(int arrowMargin) {
            bubblePopupWindow.arrowMargin = arrowMargin;
            return this;
        }

        /**
         * When true, only the title is shown, in the custom text view, and the arrow and resizing
         * settings have no effect.
         */
        public Builder isCustomPicture(boolean customPicture) {
            bubblePopupWindow.customPicture = customPicture;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            bubblePopupWindow.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setSubtitleTextSize(int subtitleTextSize) {
            bubblePopupWindow.subtitleTextSize = subtitleTextSize;
            return this;
        }

        /**
         * Used only when useSimpleImageView is false and no background resource id is set.
         */
        public Builder setImageUrl(String imgUrl) {
            bubblePopupWindow.imgUrl = imgUrl;
            return this;
        }

        /**
         * Selects the simple layout, which ignores imgUrl.
         */
        public Builder useSimpleImageView(boolean simpleImageView) {
            bubblePopupWindow.simpleImageView = simpleImageView;
            return this;
        }

        /**
         * Inflates and wires the content view from the values stored so far. Setters called after
         * this do not change the built view, and calling create() again inflates a new view into
         * the same window.
         */
        public BubblePopupWindow create() {
            bubblePopupWindow.createContentView();
            return bubblePopupWindow;
        }
    }

    /**
     * Sends message 0 after 5000ms when a picture is shown, or 3000ms otherwise. MyHandler treats
     * any message as a dismiss request.
     */
    private void scheduleAutoDismiss() {
        handler.sendEmptyMessageDelayed(0, pictureExist ? 5000 : 3000);
    }
}
