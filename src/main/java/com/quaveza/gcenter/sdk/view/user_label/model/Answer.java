package com.quaveza.gcenter.sdk.view.user_label.model;

/**
 * One option of a question: answer is the value sent to the server, subject the text shown.
 */
public class Answer {
    public String answer;
    public String subject;
}
