/*
 * Runs the login screen, whose pager holds one page per login method: SMS code, account and
 * password, WeChat and one-key login. The static starters pack options into Intent extras, and
 * doBeforeInit and readIntentExtras read them back. initViews builds the pager adapter from the
 * configured login ways. initData connects the adapter's callbacks to the login methods.
 * doAfterInit picks the first page to show. Every login request ends in onLoginSuccess or
 * onLoginFailed, which store state, report tracking and open error dialogs. currentPosition holds
 * the index of the page shown, and tracking and recovery code reads it as well.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.dialog.CommonAlertDialog;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.callback.LoginResultCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.LoadingDialog;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.holder.LoginCallback;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.LoginViewPager;
import com.norvarel.open.biz.login.ui.widget.ViewPagerScroller;
import com.norvarel.cydarex.pop.PopManager;
import com.norvarel.cydarex.pop.PopScopes;
import app.ui.touch.TouchAlphaListener;
import app.user.UserModel;
import login.FastLoginManager;
import accountdata.RecommendList;
import accountdata.LoginResult;
import loginui.LoginPagerAdapter;
import loginutil.LoginErrorHandler;
import models.SmsCodeRequest;
import models.RetryState;
import models.ErrorResponse;
import models.EmptyModel;
import eventtracking.EventTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class JFLoginActivity extends LoginBaseActivity implements View.OnClickListener, PopScopes.PopScope {
	@BindView(R.string.path_password_strike_through)
	ImageView ivClose;
	@BindView(com.game.free.R.string.srl_footer_pulling)
	LoginViewPager vpLogin;
	@BindView(com.game.free.R.string.srl_footer_loading)
	ImageView ivCloseLeft;
	@BindView(com.game.free.R.string.srl_footer_nothing)
	TextView tvTitle;
	/**
	 * Index of the shown page, -1 until one is chosen. Values set in this class run from -1 to 4,
	 * and the value is used directly as an index into LoginTracker.loginPaths and
	 * LoginPagerAdapter.tabKeys.
	 */
	private int currentPosition = -1;
	/**
	 * Time of the last tap and the count of quick taps, used only by onQlab's repeated-tap
	 * gesture.
	 */
	private long lastQlabClickTime;
	private int qlabClickCount;

	private String fromSource;
	private String defaultWay;
	private boolean hideOtherWays; // 是否隐藏其他登录入口
	private boolean historyLoginOpen; // 是否使用历史登录记录功能
	private boolean hideGuestTips; // 是否隐藏游客模式提示
	private String historyLoginWarning; // 历史登录警告
	private Bundle extras;

	private boolean toTelLoginImmediately; // 是否直接打开手机号登录
	private String loginTargetPage; // 登录目标标识
	/**
	 * Set by the first of the recommend-account success, failure, cancel or the 2-second timeout,
	 * so only that one hides the loading dialog and chooses a page.
	 */
	private boolean loginCallbackDone;
	private boolean withSkip = false; // 是否可跳过

	private boolean autoLoginPending = true; // 控制 onResume 自动登录只执行一次

	/**
	 * Maps API error codes to the confirm-button label of the error dialog. A code with no entry
	 * gets no dialog, and handleApiErrorAction switches on these same three codes.
	 */
	public static final SparseArray<String> errorMessageMap = new SparseArray<>();

	static {
		errorMessageMap.put(40105, "找回密码");
		errorMessageMap.put(40121, "免注册登录");
		errorMessageMap.put(40122, "联系客服");
	}

	public static final SparseArray<String> loginWayNames = new SparseArray<>();

	/**
	 * Used by onSwitchLoginWay to move the pager from an EventBus event.
	 */
	public LoginViewPager getLoginViewPager() {
		return vpLogin;
	}

	// 标签
	private List<String> loginWays;

	/**
	 * -1 means no caller waits for a result; any other value is handed to
	 * LoginUiManager.notifyCallback after a successful login.
	 */
	private int callbackCode = -1;
	/**
	 * The value 1 makes the first onResume start a WeChat login at once; -1 and other values do
	 * nothing.
	 */
	private int autoLoginWay = -1;

	/**
	 * Passes -1 as the auto-login way, so only the callback code is set and no login starts by
	 * itself.
	 */
	public static void startWithCallbackCode(Context context, int backCode) {
		startWithCallbackAndAutoLogin(context, backCode, -1);
	}

	public static void startWithCallbackAndAutoLogin(Context context, int backCode, int autoLoginWay) {
		Intent intent = new Intent(context, JFLoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, for example an
		// Application context, because Android rejects such a start without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("callback_code", backCode);
		intent.putExtra("auto_login_way", autoLoginWay);
		context.startActivity(intent);
	}

	public static void start(Context context) {
		start(context, "normal");
	}

	/**
	 * Each overload fills in one default and forwards the call: start uses "normal",
	 * startWithImmediate adds no skip, and startWithOptions writes the extras. None of them sets
	 * callback_code, so callbackCode stays -1.
	 */
	public static void start(Context context, String from) {
		startWithImmediate(context, from, false);
	}

	public static void startWithImmediate(Context context, String from, boolean telLoginImmediate) {
		startWithOptions(context, from, telLoginImmediate, false);
	}

	public static void startWithOptions(Context context, String from, boolean telLoginImmediate, boolean withSkip) {
		Intent intent = new Intent(context, JFLoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		intent.putExtra("from", from);
		intent.putExtra("to_tel_login_immediate_key", telLoginImmediate);
		intent.putExtra("with_skip", withSkip);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.account_activity_login_switch;
	}

	@Override
	public void doBeforeInit() {
		super.doBeforeInit();
		EventBus.getDefault().register(this);

		extras = getIntent().getExtras();
		if (extras != null) {
			fromSource = extras.getString("from", "");
			callbackCode = extras.getInt("callback_code", -1);
			defaultWay = extras.getString("default_way", "");
			hideOtherWays = extras.getBoolean("is_hide_other", false);
			hideGuestTips = extras.getBoolean("is_hide_guest_tips", false);
			historyLoginOpen = extras.getBoolean("is_history_login_open", false);
			historyLoginWarning = extras.getString("history_login_warning");
			PreferenceUtil.putValue(this, "is_hide_other", Boolean.valueOf(hideOtherWays));
			autoLoginWay = extras.getInt("auto_login_way", -1);
		}
		if (TextUtils.isEmpty(fromSource))
			fromSource = "";
		readIntentExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras(getIntent());
		switchToFirstPageIfNeeded();
	}

	/**
	 * Jumps to page 0 only when the adapter has exactly three pages and either immediate phone
	 * login was asked for or the target page is "register".
	 */
	private void switchToFirstPageIfNeeded() {
		boolean shouldOpenFirst = isRegisterTarget(loginTargetPage);
		if (vpLogin != null && loginAdapter != null && loginAdapter.getCount() == 3 && (toTelLoginImmediately || shouldOpenFirst)) {
			vpLogin.setCurrentItem(0, false);
		}
	}

	/*读取跳转参数*/
	public void readIntentExtras(Intent intent) {
		if (intent != null) {
			toTelLoginImmediately = intent.getBooleanExtra("to_tel_login_immediate_key", false);
			loginTargetPage = intent.getStringExtra("login_target_page");
			withSkip = intent.getBooleanExtra("with_skip", false);
		}
	}

	/**
	 * loadLoginWays must run before the adapter is built because the adapter is given that list.
	 * Paging by swipe is turned off, so pages change only through setCurrentItem calls.
	 */
	@Override
	public void initViews() {
		super.initViews();
		// 关闭按钮触摸反馈
		ivClose.setOnTouchListener(new TouchAlphaListener());
		ivCloseLeft.setOnTouchListener(new TouchAlphaListener());

		loadLoginWays();
		loginAdapter = new LoginPagerAdapter(this, loginWays);
		vpLogin.setAdapter(loginAdapter);
		vpLogin.setPagingEnabled(false);
		replaceViewPagerScroller(vpLogin);
		// 显示游客对话框
		showGuestDialog();
		//设置横屏模糊效果
		if (getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			final View headView = findViewById(R.id.rl_login_head);
			// The listener removes itself on its first call, so the blur is built once, after
			// layout, when the measured sizes are known.
			headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					headView.getViewTreeObserver().removeOnPreDrawListener(this);
					headView.buildDrawingCache();
					Bitmap bmp = headView.getDrawingCache();
					//创建1个和vpLogin一样大的bitmap
					Bitmap target = Bitmap.createBitmap(vpLogin.getMeasuredWidth(), vpLogin.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
					//编辑
					Canvas canvas = new Canvas(target);
					// Copies the right-hand slice of the header that matches the pager's size. For
					// example, with a header 1920 wide and a pager 800 wide, the source x range is
					// 1120 to 1920, drawn into a target 800 wide.
					canvas.drawBitmap(bmp, new Rect(headView.getMeasuredWidth() - vpLogin.getMeasuredWidth(), 0, headView.getMeasuredWidth(), vpLogin.getMeasuredHeight()), new Rect(0, 0, vpLogin.getMeasuredWidth(), vpLogin.getMeasuredHeight()), null);
					// Darkens the copy with black at alpha 0x33, about 20 percent, before the blur
					// at scale 3 and radius 16.
					canvas.drawColor(Color.parseColor("#33000000"));
					//模糊处理该bitmap
					Bitmap blurred = com.zhouwei.blurlibrary.EasyBlur.with(JFLoginActivity.this).bitmap(target).scale(3).radius(16).blur();
					vpLogin.setBackground(new BitmapDrawable(getResources(), blurred));
					return true;
				}
			});
		}
	}

	/**
	 * Shows the warning only when it is not hidden by the Intent and the current user is in token
	 * guest mode. The button's listener is empty.
	 */
	private void showGuestDialog() {
		if (hideGuestTips) {
			return;
		}
		UserModel userInfo = LoginUtil.getLoginService().getUserInfo();
		if (userInfo == null || !userInfo.isTokenGuestMode()) {
			return;
		}
		CommonAlertDialog confirmDialog = new CommonAlertDialog(this);
		confirmDialog.setMessage("您正以游客模式游玩，如果登录已注册账号，游客账号的金币资产将消失。如果希望保留资产，请以新手机号或微信号登录。");
		confirmDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveBackground(R.drawable.account_dialog_positive_btn_bg);
		confirmDialog.show();
	}

	/**
	 * An empty list from LoginUtil gets the first tab key added, so the adapter always has at
	 * least one page. The returned list is modified in place.
	 */
	private void loadLoginWays() {
		loginWays = LoginUtil.getLoginWays();
		if (loginWays.size() == 0) {
			loginWays.add(LoginPagerAdapter.tabKeys[0]);
		}
	}

	/**
	 * Quintic ease-out curve f(t) = (t-1)^5 + 1: f(0) = 0, f(0.5) = 0.96875 and f(1) = 1, so most
	 * of the movement happens early in a page change.
	 */
	private static final Interpolator scrollInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * Uses reflection to put a ViewPagerScroller with the ease-out curve into ViewPager's private
	 * mScroller field. If the field is not found, the stack trace is printed and the default
	 * scroller stays in place.
	 */
	private void replaceViewPagerScroller(LoginViewPager tabContainer) {
		try {
			ViewPagerScroller tabPageScroller = new ViewPagerScroller(this, scrollInterpolator);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(tabContainer, tabPageScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The posted Runnable runs after the pager is attached, and applies the same three-page rule
	 * as switchToFirstPageIfNeeded. The page listener keeps currentPosition and the adapter's
	 * selection in step with the pager. The adapter callback routes each login button to its login
	 * method here.
	 */
	@Override
	public void initData() {
		super.initData();
		vpLogin.post(new Runnable() {
			@Override
			public void run() {
				if (vpLogin == null || loginAdapter == null) {
					return;
				}
				boolean shouldOpenFirst = isRegisterTarget(loginTargetPage);

				if (loginAdapter.getCount() == 3 && (toTelLoginImmediately || shouldOpenFirst)) {
					vpLogin.setCurrentItem(0, false);
					// 延迟后再通知适配器当前选中页
					if (loginAdapter != null) {
						vpLogin.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Delayed by 10 ms so the adapter learns the selection after
								// setCurrentItem has taken effect.
								loginAdapter.recordSelection(0);
							}
						}, 10);
					}
					currentPosition = 0;
				}
			}
		});
		vpLogin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				if (loginAdapter != null) {
					loginAdapter.recordSelection(position);
				}
				reportPageShown();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page switches check ActivityUtil.isAlive first, so a callback that arrives after the
		// screen has closed does not touch the pager.
		loginAdapter.setCallback(new LoginCallback() {
			@Override
			public void onAccountLogin(String account, String password) {
				loginByAccount(account, password);
			}

			@Override
			public void onWechatLogin() {
				loginByWechat();
			}

			@Override
			public void onFastLogin() {
				loginByOneKey();
			}

			@Override
			public void onSwitchPage(int index) {
				if (ActivityUtil.isAlive(JFLoginActivity.this) && vpLogin != null) {
					vpLogin.setCurrentItem(index, false);
				}
			}

			@Override
			public void onSwitchPageWithPhone(int index, String phone) {
				if (ActivityUtil.isAlive(JFLoginActivity.this) && vpLogin != null) {
					vpLogin.setCurrentItem(index, false);
					loginAdapter.setPhone(phone);
				}

			}
		});

	}

	/**
	 * autoLoginPending is cleared after the first run, so later onResume calls, for example after
	 * returning from another app, do not start a second WeChat login. currentPosition is set to 2
	 * so the result is reported under that page's path.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (autoLoginPending && autoLoginWay == 1) {
			currentPosition = 2;
			loginByWechat();
			autoLoginPending = false;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishCurrentEvent(EmptyModel model) {
		finishPage();
	}

	/**
	 * Uses retryCount as the page index to move to.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchLoginWay(RetryState onRetry) {
		if (onRetry != null) {
			getLoginViewPager().setCurrentItem(onRetry.retryCount, false);
		}
	}

	/**
	 * An empty code is ignored. When there is no network, only a toast is shown; the login request
	 * is still sent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInputCaptchaEvent(SmsCodeRequest model) {
		if (!TextUtils.isEmpty(model.smsCode)) {
			if (!NetworkUtil.isNetworkConnected(this)) {
				LoginUtil.showToast(this, "网络尚未连接");
			}
			loginByTelephone(model.phoneNumber, model.smsCode, model.codeType);
		}
	}

	/**
	 * Created in initViews. The null checks elsewhere cover calls made before that point.
	 */
	private LoginPagerAdapter loginAdapter;
	private LoadingDialog loadingDialog;

	/**
	 * Creates the dialog on first use and shows it through PopManager only if it is not already
	 * showing. Does nothing while the activity is finishing.
	 */
	public void showLoading(int bizFrom) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			PopManager.show(this, loadingDialog);
		}
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}


	/*帐号登陆*/
	private void loginByAccount(final String userAccount, final String password) {
		LoginApi.getInstance()
				.loginByAccount(this, userAccount, password, new LoginResultCallback<ApiResponse2<UserModel>>() {
					@Override
					public void onSuccess(ApiResponse2<UserModel> data) {
						UserModel userModel = data.data;
						onLoginSuccess(userModel, "account_login");
					}

					@Override
					public void onFailed(Throwable throwable) {
						onLoginFailed(throwable, userAccount, "account_login");
					}

					@Override
					public void onCancel() {
					}
				});
	}


	/*手机登陆*/
	public void loginByTelephone(final String phoneNumber, String smsCode, int type) {
		// Saves the phone number before the request is sent. On success the model is marked as
		// phone-bound with that number; on failure the account passed on is "", so password
		// recovery opens with no account.
		PreferenceUtil.putValue(this, "key_telephone", phoneNumber);
		LoginApi.getInstance()
				.loginByTelephone(this, phoneNumber, smsCode, type, new LoginResultCallback<ApiResponse2<UserModel>>() {
					@Override
					public void onSuccess(ApiResponse2<UserModel> data) {
						UserModel userModel = data.data;
						if (null != userModel) {
							userModel.setIsBindTel(1);
							userModel.setTelephone(phoneNumber);
						}
						onLoginSuccess(userModel, "tel_login");
					}

					@Override
					public void onFailed(Throwable throwable) {
						onLoginFailed(throwable, "", "tel_login");
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * Builds a new UserModel from the token, member id and nickname in LoginResult. A null result
	 * counts as a failure with its own message.
	 */
	private void loginByWechat() {

		LoginApi.getInstance()
				.loginByWechat(this, "normal", new LoginResultCallback<ApiResponse2<LoginResult>>() {
					@Override
					public void onSuccess(ApiResponse2<LoginResult> data) {
						LoginResult loginResult = data.data;
						if (loginResult == null) {
							onLoginFailed(new Exception("empty login result"), "", "wechat_login");
							return;
						}

						UserModel userModel = new UserModel();
						userModel.setToken(loginResult.getToken());
						userModel.setMemberId(loginResult.getMemberId());

						if (loginResult.getUserInfo() != null) {
							userModel.setNickname(loginResult.getUserInfo().getNickname());
						}
						onLoginSuccess(userModel, "wechat_login");

					}

					@Override
					public void onFailed(Throwable throwable) {
						onLoginFailed(throwable, "", "wechat_login");
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/*一键登陆*/
	public void loginByOneKey() {
		LoginApi.getInstance()
				.fastLogin(this, new LoginResultCallback<ApiResponse2<UserModel>>() {
					@Override
					public void onSuccess(ApiResponse2<UserModel> data) {
						UserModel userModel = data.data;
						Log.i("qttTag", "onSuccess. userModel:" + userModel);

						onLoginSuccess(userModel, "fast_login");
					}

					@Override
					public void onFailed(Throwable throwable) {
						Log.i("qttTag", "onFailed");
						// Before reporting the failure, the pager and currentPosition move to page
						// 0, so the failure is tracked under page 0's path and the user sees that
						// page.
						if (loginAdapter == null || vpLogin == null) {
							return;
						}
						currentPosition = 0; // 更新当前位置，确保后续逻辑正确
						vpLogin.setCurrentItem(0, false);
						onLoginFailed(throwable, "", "fast_login");
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/*登陆成功*/
	public void onLoginSuccess(UserModel userModel, String action) {
		hideLoading();
		PreferenceUtil.putValue(this, "key_login_type", action);
		LoginTracker.reportTokenReport("before_save");

		LoginUtil.getLoginService()
				.updateUserInfo(this, userModel);
		LoginTracker.reportTokenReport("login_success");
		LoginTracker.reportLoginSuccess(LoginTracker.loginPaths[currentPosition], action);
		HashMap<String, Object> params = new HashMap<>(16);
		if (userModel != null) {
			params.put("member_id", userModel.getMemberId());
		}
		params.put("action", action);
		InnoMain.changeValueMap(params);
		setResult(RESULT_OK);
		LoginUtil.getLoginService().onLogin(this, action);
		PreferenceUtil.putValue(this, "has_logined_flag", true);
		if (callbackCode != -1) {
			LoginUiManager.getInstance().notifyCallback(callbackCode, "");
		}
	}

	/*登陆失败*/
	public void onLoginFailed(Throwable t, String account, String extra) {
		hideLoading();
		String errMessage = "登录失败";
		// With no network, a toast and a failure report are the only actions, and no dialog or
		// error event follows.
		if (!NetworkUtil.isNetworkConnected(this.getApplicationContext())) {
			LoginTracker.reportLoginFail(LoginTracker.loginPaths[currentPosition],
					extra + "；网络异常");
			LoginUtil.showToast(this, "连接失败，请稍后重试");
			return;
		}
		// Codes 1002 and 1004 give WeChat-specific toasts and report messages; any other code, and
		// any LoginApiException, goes to showNetworkError. Any other Throwable gets a generic
		// toast.
		if (t instanceof LoginErrorException) {
			int errCode = ((LoginErrorException) t).errorCode;

			switch (errCode) {
				case 1002:
					errMessage = "微信-你还没有安装微信";
					// 微信未安装
					LoginUtil.showToast(this, "你还没有安装微信");
					break;
				case 1004:
					errMessage = "微信-你已取消登录";
					LoginUtil.showToast(this, "你已取消登录");
					// 认证中止
					// 用户中途取消，针对微信登录
					break;
				default:
					LoginUtil.showNetworkError(this, t);
					break;
			}
		} else if (t instanceof LoginApiException) {
			LoginUtil.showNetworkError(this, t);
		} else {
			LoginUtil.showToast(this, "连接失败，请稍后重试");
		}
		// The dialog path runs only when LoginErrorHandler returns true and the error is a
		// LoginApiException.
		if (LoginErrorHandler.handleLoginError(this, t) && t instanceof LoginApiException) {
			handleLoginApiError(account, t);
		}
		// The report text joins the source tag, the exception message and errMessage with ";", for
		// example "wechat_login;<message>;微信-你已取消登录" when the code is 1004.
		LoginTracker.reportLoginFail(LoginTracker.loginPaths[currentPosition],
				extra + ";" + t.getMessage() + ";" + errMessage);
	}

	// 处理登录接口返回的错误
	private void handleLoginApiError(String account, Throwable t) {
		KeyboardUtil.hideKeyboard(findViewById(android.R.id.content));
		if (t instanceof LoginApiException) {
			final LoginApiException loginApiException = (LoginApiException) t;
			final String btnText = errorMessageMap.get(loginApiException.code);
			if (!TextUtils.isEmpty(btnText) && ActivityUtil.isAlive(this)) {
				if (40121 == loginApiException.code) {
					EventTracker.trackShow("/page/account_login", "guide.show");
				}
				showErrorDialog(account, loginApiException, btnText);
			}

			ErrorResponse errorResponse = new ErrorResponse();
			errorResponse.errorCode = loginApiException.code;
			EventBus.getDefault().post(errorResponse);
		}
	}

	/**
	 * The title is empty and the server message is the description. The dialog's action value is
	 * passed on to handleApiErrorAction.
	 */
	private void showErrorDialog(final String account, final LoginApiException loginApiException, final String btnText) {
		ConfirmResultDialog dialog = new ConfirmResultDialog(this);
		dialog.setTitleText("")
				.setDescText(loginApiException.getMessage())
				.setTitleImage(R.mipmap.account_icon_login_error)
				.setCancelText("取消")
				.setConfirmText(btnText)
				.setListener(action -> handleApiErrorAction(loginApiException, account, action));
		PopManager.show(this, dialog);
	}


	private void handleApiErrorAction(LoginApiException loginApiException, String account, int action) {
		// action 为 1 时表示关闭弹窗
		if (action == 1) {
			if (40121 == loginApiException.code) {
				EventTracker.trackShow("/page/account_login", "guide.close");
			}
			return;
		}

		// For 40121 the code moves to the first page, for 40122 it opens customer service, and for
		// 40105 it opens password recovery with the failed account. Any other code does nothing.
		int code = loginApiException.code;
		switch (code) {
			case 40121:
				if (40121 == loginApiException.code) {
					EventTracker.trackShow("/page/account_login", "guide.login");
				}
				// 免注册登录
				switchToFirstPage();
				break;
			case 40122:
				contactCustomerService();
				break;
			case 40105:
				openFindPassword(account);
				break;
		}
	}

	public void openFindPassword(final String account) {
		JFFindPwdActivity.start(this, account);
	}


	private void switchToFirstPage() {
		if (loginAdapter == null || vpLogin == null) {
			return;
		}
		vpLogin.setCurrentItem(0, false);
	}

	// 联系客服
	public void contactCustomerService() {
		LoginUtil.getLoginService().toCustomerService(this);

	}

	public void finishPage() {
		finish();
	}

	/** Shown and not finishing, so a dialog may still open over it. */
	public boolean isAvailable() {
		return isShow && !isFinishing();
	}


	/**
	 * Only pages 0 to 2 are tracked. -1 and indexes outside tabKeys are skipped.
	 */
	private void reportPageShown() {
		if (currentPosition != -1 && currentPosition < LoginPagerAdapter.tabKeys.length) {
			if (currentPosition == 0) {
				EventTracker.trackShow("/page/tel_login", "tel_login.show");
			} else if (currentPosition == 1) {
				EventTracker.trackShow("/page/account_login", "account_login.show");
			} else if (currentPosition == 2) {
				EventTracker.trackShow("/page/wechat_login", "wechat_login.show");
			}
		}
	}

	/**
	 * True only for exactly "register". A null or empty target gives false.
	 */
	private boolean isRegisterTarget(String target) {
		boolean registerOpenFirst = false;
		try {
			if (!TextUtils.isEmpty(target)) {
				registerOpenFirst = "register".equals(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return registerOpenFirst;
	}

	/**
	 * A configured background also turns on a translucent status bar from API 19. The
	 * close-position setting shows either the left or the right close button. Then the first page
	 * is chosen in one of two ways. With history login, it is chosen asynchronously from the
	 * recommended accounts. Without it, it is chosen right away from the last login type and the
	 * configured defaults.
	 */
	@Override
	public void doAfterInit() {
		super.doAfterInit();

		int backGroundRes = LoginUtil.getLoginConfig().getLoginBackground();
		if (backGroundRes != 0) {
			View llHead = findViewById(R.id.rl_login_head);
			llHead.setBackgroundResource(backGroundRes);

			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}

		int imgResource = LoginUtil.getLoginConfig().getCloseImage();
		if (imgResource != 0) {
			ivCloseLeft.setImageResource(imgResource);
			ivClose.setImageResource(imgResource);
		}

		boolean direction = LoginUtil.getLoginConfig().getClosePosition();
		if (direction) {
			ivCloseLeft.setVisibility(View.VISIBLE);
		} else {
			this.ivClose.setVisibility(View.VISIBLE);
		}
		String lastLoginType = PreferenceUtil.getString(this, "key_login_type", "");

		// The loading dialog stays up until the fetch or the 2-second timeout completes. An empty
		// or missing list falls back to page 2 when one-key login is enabled and page 0 otherwise.
		// A list that is present selects page 4 and is passed to the adapter.
		if (historyLoginOpen) {
			showLoading(2); // 展示 loading
			LoginApi.getInstance()
					.fetchRecommendAccounts(this, FastLoginManager.getInstance()
							.getMobileNumber(), new LoginResultCallback<ApiResponse2<RecommendList>>() {
						@Override
						public void onSuccess(ApiResponse2<RecommendList> response) {
							if (loginCallbackDone) {
								return;
							}
							loginCallbackDone = true;
							hideLoading();
							RecommendList data = response.data;
							if (null == data || null == data.getRecommendList() || data.getRecommendList()
									.isEmpty()) {
								// 获取推荐列表失败
								if (LoginApi.getInstance()
										.isFastLoginEnabled()) {
									currentPosition = 2;
								} else {
									currentPosition = 0;
								}
								applyDefaultPage();
								return;
							}
							currentPosition = 4;
							loginAdapter.setRecommendList(data.getRecommendList());
							loginAdapter.setLastAccount(historyLoginWarning);
							applyDefaultPage();
						}

						@Override
						public void onFailed(Throwable throwable) {
							if (loginCallbackDone) {
								return;
							}
							loginCallbackDone = true;
							hideLoading();
							if (LoginApi.getInstance()
									.isFastLoginEnabled()) {
								currentPosition = 2;
							} else {
								currentPosition = 0;
							}
							applyDefaultPage();
						}

						@Override
						public void onCancel() {
							if (loginCallbackDone) {
								return;
							}
							loginCallbackDone = true;
							hideLoading();
							if (LoginApi.getInstance()
									.isFastLoginEnabled()) {
								currentPosition = 2;
							} else {
								currentPosition = 0;
							}
							applyDefaultPage();
						}
					});
			// 添加超时处理
			vpLogin.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Fires 2 seconds after the fetch. It acts only if no callback has set
					// loginCallbackDone, and then applies the same fallback page as a failed
					// fetch.
					if (loginCallbackDone) {
						return;
					}
					loginCallbackDone = true;
					hideLoading();
					if (LoginApi.getInstance()
							.isFastLoginEnabled()) {
						currentPosition = 2;
					} else {
						currentPosition = 0;
					}
					applyDefaultPage();
				}
			}, 2000); // 2秒超时
		} else {
			// 1. 设置默认值
			if (LoginApi.getInstance()
					.isFastLoginEnabled()) {
				currentPosition = 2;
			} else {
				currentPosition = 0;
			}
			// Later steps override earlier ones: the fallback page, then the last login type, then
			// the configured default way, then the defaultWay extra. For example, with
			// lastLoginType "account_login" in loginWays, one-key login disabled and no default
			// ways, the result is 1.
			List<String> otherWays = LoginUtil.getOtherWays();
			if ("wechat_login".equals(lastLoginType)) {
				currentPosition = 3;
			} else if (loginWays.contains(lastLoginType)) {
				if (LoginApi.getInstance()
						.isFastLoginEnabled()) {
					currentPosition = 2;
				} else if ("account_login".equals(lastLoginType)) {
					currentPosition = 1;
				} else {
					currentPosition = 0;
				}
			} else if (otherWays.contains(lastLoginType)) {
				currentPosition = 0;
			}
			String loginWay = LoginUtil.getDefaultLoginWay();
			if (!loginWay.equals("")) {
				currentPosition = indexOfLoginWay(loginWay);
			}

			// 3. 根据defaultWay参数设置currentPosition
			if (!TextUtils.isEmpty(defaultWay)) {
				currentPosition = indexOfLoginWay(defaultWay);
			}
			// Page 2 is never shown when one-key login is disabled. indexOfLoginWay never returns
			// -1, so the -1 check only matters if no step above assigned a value.
			if (2 == currentPosition && !LoginApi.getInstance()
					.isFastLoginEnabled()) {
				currentPosition = 0;
			}
			if (currentPosition == -1) {
				currentPosition = 0;
			}

			// The delayed Runnable reads currentPosition when it runs, so a change made within the
			// 10 ms is what the adapter records.
			vpLogin.setCurrentItem(currentPosition, false);
			// 通知适配器当前选中页
			if (loginAdapter != null) {
				vpLogin.postDelayed(new Runnable() {
					@Override
					public void run() {
						loginAdapter.recordSelection(currentPosition);
					}
				}, 10);
			}
		}

		// Reports the page finally chosen for the synchronous path. On the history path
		// currentPosition still holds its earlier value, because the page is chosen later.
		boolean justifyOneKeyLoginViewVisible = LoginApi.getInstance()
				.isFastLoginEnabled();
		int selectedPos = currentPosition;
		int simCardCount = HolderUtil.getSimCardCount();
		LoginTracker.reportEnterLogin(justifyOneKeyLoginViewVisible, selectedPos, simCardCount,
				lastLoginType, defaultWay);
		LoginTracker.reportTokenReport("enter_login_page");

	}

	/**
	 * The defaultWay extra wins over the fetched result, except when the recommend page 4 was
	 * chosen. Page 2 falls back to 0 when one-key login is disabled.
	 */
	private void applyDefaultPage() {
		if (!TextUtils.isEmpty(defaultWay) && currentPosition != 4) {
			currentPosition = indexOfLoginWay(defaultWay);
		}
		if (2 == currentPosition && !LoginApi.getInstance()
				.isFastLoginEnabled()) {
			currentPosition = 0;
		}
		vpLogin.setCurrentItem(currentPosition, false);
		if (loginAdapter != null) {
			vpLogin.postDelayed(new Runnable() {
				@Override
				public void run() {
					loginAdapter.recordSelection(currentPosition);
				}
			}, 10);
		}
	}

	/**
	 * Linear search of tabKeys. An unknown name gives 0, the first tab, instead of -1.
	 */
	private int indexOfLoginWay(String defaultWay) {
		int size = LoginPagerAdapter.tabKeys.length;
		for (int i = 0; i < size; i++) {
			if (LoginPagerAdapter.tabKeys[i].equals(defaultWay)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * A tap more than 1000 ms after the previous one resets the count and is not counted. Each
	 * quicker tap adds one, so six taps, each within a second of the last, reach 5 and call
	 * onQlab, which sets the count back to 0.
	 */
	@OnClick(2131558572)
	public void onQlab() {
		if (System.currentTimeMillis() - lastQlabClickTime > 1000) {
			qlabClickCount = 0;
			lastQlabClickTime = System.currentTimeMillis();
			return;
		}
		lastQlabClickTime = System.currentTimeMillis();
		++qlabClickCount;
		if (qlabClickCount >= 5) {
			LoginUtil.getLoginService().onQlab(this);
			qlabClickCount = 0;
		}
	}

	/**
	 * Quick repeat clicks are ignored. Otherwise the close is reported under the current page's
	 * path, the keyboard is hidden and the screen finishes.
	 */
	@OnClick({2131558549, 2131558571})
	@Override
	public void onClick(View v) {
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		LoginTracker.report(LoginTracker.loginPaths[currentPosition], "page_close");
		KeyboardUtil.hideKeyboard(ivClose);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Unregisters the EventBus subscription made in doBeforeInit, and releases the adapter if
	 * initViews created it.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (loginAdapter != null) {
			loginAdapter.release();
		}
		super.onDestroy();
	}

	/**
	 * On every close, the leave event is reported and key_select_num is reset to 0 before the
	 * normal finish.
	 */
	@Override
	public void finish() {
		if (extras != null) {
			LoginUtil.isLoggedIn();
			if (currentPosition != -1) {
				String str = LoginPagerAdapter.tabKeys[currentPosition];
			}
		}
		LoginTracker.reportTokenReport("leave_login_page");

		PreferenceUtil.putValue(this, "key_select_num", Integer.valueOf(0));
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty, so the base class's swipe-back setup does not run for this screen.
	 */
	@Override
	protected void initSwipeBack() {
	}

	/**
	 * The "login" scope name is what PopScopes uses for dialogs shown through PopManager from this
	 * screen.
	 */
	@Override
	public String getScopeName() {
		return "login";
	}
}
