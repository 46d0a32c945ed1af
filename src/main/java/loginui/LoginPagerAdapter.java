/*
 * Supplies a ViewPager with five login pages, which instantiateItem builds from the Phone,
 * Account, Fast, Wechat and History login holders at positions 0 to 4. Each view and holder is
 * kept in a map by position, and recordSelection, setPhone and release use those maps.
 * setCallback, setRecommendList and setLastAccount affect only pages built after they are called.
 */
package loginui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.holder.AccountLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.V2BaseLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.FastLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.HistoryLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.LoginCallback;
import com.norvarel.open.biz.login.ui.holder.PhoneLoginViewHolder;
import com.norvarel.open.biz.login.ui.holder.WechatLoginViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accountdata.RecommendList.RecommendItem;
import loginutil.LoginCache;

public class LoginPagerAdapter extends PagerAdapter {

    /**
     * Keys by page position 0 to 4, in the order instantiateItem builds the pages.
     */
    public static final String[] tabKeys = new String[]{"tel_login", "account_login", "fast_login", "wechat_login", "history_login"};
    public static final String[] tabTitles = new String[]{ "手机验证码", "账号密码", "一键登录", "微信登录" };

    private Context context;
    private LoginCallback callback;
    private Map<Integer, View> views;
    private Map<Integer, V2BaseLoginViewHolder> holders;

    /**
     * Copied from LoginCache once in the constructor, so later changes there are not seen.
     */
    private String savedPhone;
    private boolean privacyAccepted;
    private String savedSession;

    private List<RecommendItem> list;
    private String lastAccount;
    private List<String> tabList;
    private int selectCount = 0;

    public LoginPagerAdapter(Context context) {
        this.context = context;

        views = new HashMap<>(5);
        holders = new HashMap<>(5);

        savedPhone = LoginCache.savedPhone;
        privacyAccepted = LoginCache.privacyAccepted;
        savedSession = LoginCache.savedSession;
    }

    /**
     * A null tabList becomes an empty list, so the field is never null after this constructor.
     */
    public LoginPagerAdapter(Context context, List tabList) {
        this(context);
        this.tabList = tabList;
        if (this.tabList == null){
            this.tabList = new ArrayList<>();
        }
    }

    public LoginPagerAdapter setCallback(LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        V2BaseLoginViewHolder holder;

        // The history page receives the recommendation list and last account as they are now.
        // Later setter calls do not reach a holder that already exists.
        if (position == 4){
            view = inflater.inflate(R.layout.view_history_login, container, false);
            holder = new HistoryLoginViewHolder(context, view, callback, list, lastAccount);
        } else if (position == 3) {//微信登录
            view = inflater.inflate(R.layout.view_wechat_login, container, false);
            holder = new WechatLoginViewHolder(context, view, callback);
        } else if (position == 2) {//一键登录
            view = inflater.inflate(R.layout.view_fast_login, container, false);
            holder = new FastLoginViewHolder(context, view, callback);
        } else if (position == 1) {//账号登录
            view = inflater.inflate(R.layout.view_account_login, container, false);
            holder = new AccountLoginViewHolder(context, view, callback);
        } else {
            view = inflater.inflate(R.layout.view_phone_login, container, false);
            holder = new PhoneLoginViewHolder(context, view, callback);
        }

        ButterKnife.bind(holder, view);
        holder.init();
        // Only position 0 gets onShow on creation; other pages get it through recordSelection.
        if (position == 0) {
            holder.onShow();
        }
        views.put(position, view);
        holders.put(position, holder);

        // When pages are already attached, position 0 is inserted at index 0 so it stays the first
        // child.
        if (container.getChildCount() == 0) {
            container.addView(view);
        } else {
            if (position == 0) {
                container.addView(view, 0);
            } else {
                container.addView(view);
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bound uses getCount.
        if (position >= 0 && position < getCount()) {
            // Removes the view found by position. The views and holders maps keep their entries,
            // so setPhone and release still reach this page.
            container.removeView(views.get(position));
        }
    }

    /**
     * The count grows on every call for this adapter's lifetime and is passed to PreferenceUtil.putInt
     * under "key_select_num".
     */
    public void recordSelection(int position) {
        selectCount++;
        PreferenceUtil.putInt(context, "key_select_num", selectCount);
        // onShow is skipped for pages not yet built, though the count is still stored.
        if (holders != null && position >= 0 && holders.get(position) != null){
            holders.get(position).onShow();
        }
    }

    @Override
    public int getCount() {
        // Fixed at five to match the branches in instantiateItem; tabList does not change it.
        return 5;
    }

    public void release() {
        if (holders != null && holders.size() > 0) {
            for (int i : holders.keySet()) {
                holders.get(i).release();
            }
        }
        holders.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key object, so an identity comparison is
        // enough.
        return view == o;
    }

    public void setRecommendList(List<RecommendItem> recommendList) {
        list = recommendList;
    }

    public void setLastAccount(String lastAccount) {
        this.lastAccount = lastAccount;
    }

    /**
     * Null or empty input is ignored. Otherwise the text is set only once position 0 exists, and
     * the cast assumes that holder is a PhoneLoginViewHolder.
     */
    public void setPhone(String phone){
        if (TextUtils.isEmpty(phone))
            return;

        if (holders != null && holders.containsKey(0)){
            PhoneLoginViewHolder holder = (PhoneLoginViewHolder)holders.get(0);
            holder.edtLoginPhone.setText(phone);
        }
    }

}
