/*
 * Runs the user-label survey. It fetches the question set and, from its flags, stores a label or
 * shows a question dialog. The chosen answers are joined with commas and uploaded, and then the
 * question set is fetched again so the stored label follows the student flag. Results go to the
 * ICallBack given to the constructor as a code and a message. Every skip is remembered in
 * GCConfigManager, which ends all later requests early. Exposure, click and confirm events are
 * tracked along the way. The dialog is held in an instance field, so one manager shows at most one
 * dialog.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.toast.ToastUtil;

import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.utils.EventUtils;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.view.UserLabelDialog;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.QuestionModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户标签管理器
 */
public class GCUserLabelManager {
    private Context context;
    private ICallBack<String> callBack;

    /**
     * callBack is invoked without null checks, so it must not be null.
     */
    public GCUserLabelManager(Context context, ICallBack<String> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * 拉起用户标签
     */
    public void requestUserLabel() {
        // The skip flag is set by the dialog's skip action. Once it is set, every later request
        // fails here without a network call.
        if (GCConfigManager.getInstance().isUserSkipLabelSelect()) {
            callBack.onCallBack(GCCode.CODE_FAILURE, "用户已经跳过");
        } else {
            requestUserManager();
        }
    }


    /**
     * 1. 请求用户标签
     * 2. 拉起弹窗，进行拦截
     */
    public void requestUserManager() {
        GameCenterApi.getUserLabelQuestion(context, new IRequestCallback<BasicResponse<QuestionModel>>() {
            @Override
            public void onSuccess(BasicResponse<QuestionModel> response) {
                if (response != null && response.data != null) {
                    QuestionModel data = response.data;
                    // The student flag is checked first and wins. For example, student_flag true
                    // together with answer_flag true stores "1". Otherwise, an answered survey or
                    // an empty or missing topic list stores "0". Both cases report CODE_FAILURE.
                    if (data.student_flag) {
                        GCConfigManager.getInstance().setUserLabel("1");
                        callBack.onCallBack(GCCode.CODE_FAILURE, "用户是S");
                    } else if (data.answer_flag || data.topic_list == null || data.topic_list.size() <= 0) {
                        GCConfigManager.getInstance().setUserLabel("0");
                        callBack.onCallBack(GCCode.CODE_FAILURE, "用户不是S");
                    } else {
                        // The dialog is built only once per manager. If one already exists, this
                        // response produces no callback at all.
                        if (userLabelDialog == null) {
                            userLabelDialog = new UserLabelDialog(context, data.title, data.topic_list);
                            userLabelDialog.setConfirmCallback(new ICallBack<ArrayList<Answer>>() {
                                @Override
                                public void onCallBack(int errorCode, ArrayList<Answer> answers) {
                                    sendAnswerToServer(answers);
                                }
                            });
                            userLabelDialog.setSkipCallback(new ICallBack<Boolean>() {
                                @Override
                                public void onCallBack(int errorCode, Boolean data) {
                                    // Skipping only reports the click and records the skip flag.
                                    // It does not call callBack.
                                    report("skip", "click");
                                    //跳过勾选的改变
                                    GCConfigManager.getInstance().setUserSkipLabelSelect(true);
                                }
                            });
                            userLabelDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    report("user_label", "exposure");
                                }
                            });
                            userLabelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // This is the only path that reports CODE_SUCCESS.
                                    callBack.onCallBack(GCCode.CODE_SUCCESS, "答题结束");
                                }
                            });
                            userLabelDialog.setAnswerClickCallBack(new ICallBack<Answer>() {
                                @Override
                                public void onCallBack(int errorCode, Answer data) {
                                    //选项上报
                                    reportAnswerClick(data);
                                }
                            });
                            userLabelDialog.setSkipAble(false);
                            userLabelDialog.showReal(context);
                        }
                    }
                } else {
                    callBack.onCallBack(GCCode.CODE_FAILURE, "获取失败");
                }

            }

            @Override
            public void onCancel() {
                callBack.onCallBack(GCCode.CODE_FAILURE, "取消");
            }

            @Override
            public void onFailed(BasicApiException e) {
                // If the exception message is null, the concatenation yields the text "null".
                callBack.onCallBack(GCCode.CODE_FAILURE, "" + e.message);
            }

        });
    }

    /**
     * 标签数据回传服务器
     *
     * @param answers 用户所有的选择数据
     */
    private void sendAnswerToServer(ArrayList<Answer> answers) {
        String answer = getAllAnswer(answers);
        // An empty join, from a null or empty list, sends nothing and reports nothing, and the
        // dialog stays open.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        //上报用户的选择
        reportConfirm(answers);
        GameCenterApi.sendUserLabelAnswer(context, answer, new IRequestCallback<BasicResponse<Object>>() {
            @Override
            public void onSuccess(BasicResponse<Object> response) {
                // On success the dialog is closed and the label is fetched again. Failure or
                // cancel only shows a toast, which leaves the dialog open for a retry.
                GCViewTools.cancelDialogSafe(userLabelDialog);
                getUserLabel();
            }

            @Override
            public void onCancel() {
                ToastUtil.show("服务器请求失败");
            }

            @Override
            public void onFailed(BasicApiException e) {
                ToastUtil.show("服务器请求失败");
            }
        });
    }

    /**
     * 上传成功后，再次获取
     */
    private void getUserLabel() {
        GameCenterApi.getUserLabelQuestion(context, new IRequestCallback<BasicResponse<QuestionModel>>() {
            @Override
            public void onSuccess(BasicResponse<QuestionModel> response) {
                if (response != null && response.data != null) {
                    QuestionModel data = response.data;
                    // The label is overwritten from the student flag alone. A failed or cancelled
                    // request leaves the stored label unchanged.
                    GCConfigManager.getInstance().setUserLabel(data.student_flag ? "1" : "0");
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(BasicApiException e) {

            }
        });
    }

    /**
     * 答案获取
     */
    private String getAllAnswer(ArrayList<Answer> answers) {
        String answer = "";
        if (answers != null) {
            // Each answer gets a trailing comma. For answers a and b the loop builds "a,b,", and
            // the last comma is cut to give "a,b".
            for (Answer item : answers) {
                answer += item.answer + ",";
            }
        }
        if (TextUtils.isEmpty(answer)) {
            return "";
        }
        return answer.substring(0, answer.length() - 1);
    }

    //题目弹窗
    private UserLabelDialog userLabelDialog = null;

    /**
     * 上报事件
     *
     * @param action 上报对象
     * @param event  行为动作，如 click、exposure
     */
    static void report(String action, String event) {
        // Plain events carry an empty parameter map.
        EventUtils.trackEvent("NAGame/UserLabel", action, event, new HashMap<>(8));
    }

    /**
     * 用户勾选的选项数据
     *
     * @param data 所有的答案
     */
    static void reportConfirm(ArrayList<Answer> data) {
        HashMap<String, String> map = new HashMap<>(8);
        if (data != null) {
            for (Answer ans : data) {
                // A subject of 男 or 女 goes under sex, and any other subject goes under age.
                // Repeated keys overwrite, so for subjects 女, x, y the map ends as sex=女 and
                // age=y.
                if (TextUtils.equals(ans.subject, "男") || TextUtils.equals(ans.subject, "女")) {
                    map.put("sex", ans.subject);
                } else {
                    //非性别的答案
                    map.put("age", ans.subject);
                }
            }
        }

        EventUtils.trackEvent("NAGame/UserLabel", "confirm", "click", map);
    }

    /**
     * 准备上报用户选项点击行为
     *
     * @param data 点击对象
     */
    static void reportAnswerClick(Answer data) {
        HashMap<String, String> map = new HashMap<>(8);
        // A null answer is still tracked, with an empty map.
        if (data != null) {
            map.put("value", data.subject);
        }
        EventUtils.trackEvent("NAGame/UserLabel", "answer", "click", map);
    }
}
