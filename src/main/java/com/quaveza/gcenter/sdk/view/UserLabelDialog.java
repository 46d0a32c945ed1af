/*
 * Builds a questionnaire dialog from a list of topics, one titled row of radio buttons per topic,
 * and keeps the latest pick of each topic in an array indexed by topic position. Picks go to the
 * answer-click callback as they happen; the confirm button gathers the kept picks, and the skip
 * box reports its checked state. All three callbacks are read when the event fires and get 0 as
 * their code.
 */
package com.quaveza.gcenter.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvarel.cydarex.dialog.CydarexDialog;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.view.user_label.model.Answer;
import com.quaveza.gcenter.sdk.view.user_label.model.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-label questionnaire: one choice per question; confirm hands on the chosen answers, the
 * skip box (when skippable) its state, each choice is handed to the answer-click callback.
 */
public class UserLabelDialog extends CydarexDialog {
    /**
     * One slot per topic, in the order of the topics list; null until that topic gets a pick, and
     * a later pick replaces the earlier one.
     */
    private final Answer[] chosen;
    private ICallBack<ArrayList<Answer>> confirmCallback;
    private ICallBack<Boolean> skipCallback;
    private ICallBack<Answer> answerClickCallBack;

    public UserLabelDialog(Context context, String title, List<QuestionModel.Topic> topics) {
        super(context, R.style.TranDialog);
        // Sized before any view is built, since each topic's click handlers write to their slot by
        // index.
        this.chosen = new Answer[topics.size()];
        setContentView(R.layout.gc_dlg_user_label);
        ((TextView) findViewById(R.id.tv_label_title)).setText(title);
        LinearLayout container = findViewById(R.id.ll_label_topics);
        for (int i = 0; i < topics.size(); i++) {
            container.addView(topicView(getContext(), i, topics.get(i)));
        }
        ((CheckBox) findViewById(R.id.cb_label_skip)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (skipCallback != null) {
                    skipCallback.onCallBack(0, isChecked);
                }
            }
        });
        findViewById(R.id.bt_label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Answer> answers = new ArrayList<>();
                // Unanswered topics are left out, so the list can be shorter than the topics and
                // keeps topic order; e.g. picks on topics 0 and 2 of three give a two-item list.
                // With no topics it is empty.
                for (Answer answer : chosen) {
                    if (answer != null) {
                        answers.add(answer);
                    }
                }
                if (confirmCallback != null) {
                    confirmCallback.onCallBack(0, answers);
                }
            }
        });
    }

    private View topicView(Context context, final int index, QuestionModel.Topic topic) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(topic.title);
        box.addView(title);
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        // A topic with no answers still shows its title and an empty group.
        if (topic.answers != null) {
            for (final Answer answer : topic.answers) {
                RadioButton button = new RadioButton(context);
                button.setText(answer.subject);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group keeps one button checked on screen; this slot keeps the
                        // matching answer for confirm.
                        chosen[index] = answer;
                        if (answerClickCallBack != null) {
                            answerClickCallBack.onCallBack(0, answer);
                        }
                    }
                });
                group.addView(button);
            }
        }
        box.addView(group);
        return box;
    }

    public void setConfirmCallback(ICallBack<ArrayList<Answer>> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public void setSkipCallback(ICallBack<Boolean> skipCallback) {
        this.skipCallback = skipCallback;
    }

    public void setAnswerClickCallBack(ICallBack<Answer> answerClickCallBack) {
        this.answerClickCallBack = answerClickCallBack;
    }

    public void setSkipAble(boolean skipAble) {
        // GONE takes the box out of the layout entirely; its listener stays attached.
        findViewById(R.id.cb_label_skip).setVisibility(skipAble ? View.VISIBLE : View.GONE);
    }
}
