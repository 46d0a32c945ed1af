package com.quaveza.gcenter.sdk.view.user_label.model;

import java.util.ArrayList;

/**
 * The user-label questionnaire: whether the user is a student or has answered already, and the
 * questions (each a title with its options).
 */
public class QuestionModel {
    public boolean student_flag;
    public boolean answer_flag;
    public String title;
    public ArrayList<Topic> topic_list;

    public static class Topic {
        public String title;
        public ArrayList<Answer> answers;
    }
}
