/*
 * Top bar layout that inflates three LinearLayout slots (left, center and right) plus a divider
 * line, and keeps a separate list of views registered for each slot. setLeftView, setCenterView
 * and setRightView only record the view in its list; they do not add it to a container. The title
 * and subtitle methods act on the first registered center view, and do nothing when no center view
 * is registered.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Topbar，可以设置左，中，右的View
 */
public class TopBar extends RelativeLayout {

    private Context context;
    private View topLine;
    public LinearLayout leftContainer;
    public LinearLayout centerContainer;
    public LinearLayout rightContainer;
    private List<View> leftViews;
    private List<View> centerViews;
    private List<View> rightViews;

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout, so the three containers and the line
        // become children of this bar.
        View layout = inflater.inflate(R.layout.fu_inc_top_bar, this);
        leftContainer = (LinearLayout) layout.findViewById(R.id.ll_left_container);
        centerContainer = (LinearLayout) layout.findViewById(R.id.ll_center_container);
        rightContainer = (LinearLayout) layout.findViewById(R.id.ll_right_container);
        topLine = layout.findViewById(R.id.v_top_line);
        leftViews = new ArrayList<View>();
        centerViews = new ArrayList<View>();
        rightViews = new ArrayList<View>();
    }

    public void setLeftView(View view) {
        // Views do not override equals, so contains checks identity. Registering the same view
        // twice keeps one entry at its first position.
        if(!leftViews.contains(view)){
            this.leftViews.add(view);
        }
    }

    public void setCenterView(View view) {
        if(!centerViews.contains(view)){
            this.centerViews.add(view);
        }
    }

    public void setRightView(View view) {
        if(!rightViews.contains(view)){
            this.rightViews.add(view);
        }
    }

    public TopCenterView getCenterView(int pos) {
        // Returns null for an empty list or an index past the end. With two views registered, pos
        // 1 passes and pos 2 returns null.
        if(centerViews.size() == 0 || centerViews.size() < pos + 1){
            return null;
        }
        // The cast throws if the view at pos is not a TopCenterView.
        return (TopCenterView)centerViews.toArray()[pos];
    }

    public void setTitle(int textId) {
        this.setTitle(this.getResources().getString(textId));
    }

    public void setTitle(String text) {
        // Titles and subtitles always go to the center view registered first.
        TopCenterView topView = getCenterView(0);
        if(topView != null) {
            topView.setTitle(text);
        }
    }

    public void setSubTitle(int textId) {
        TopCenterView topView = getCenterView(0);
        if(topView != null) {
            topView.setSubTitle(textId);
        }
    }

    public void setSubTitle(String text) {
        TopCenterView topView = getCenterView(0);
        if(topView != null) {
            topView.setSubTitle(text);
        }
    }

    public void setOnLongClickEvent(final WebView webView) {
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return webView == null ? false : false;
            }
        });
    }
}
