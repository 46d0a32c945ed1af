package com.quaveza.gcenter.sdk.model;

/**
 * The game-center server's answer for the real-name check and the teenager play-time check:
 * showSwitch "off" means no dialog; otherwise the dialog shows title and content, and its button
 * opens url. type "day" marks the daily limit.
 */
public class AntiAddictionModel {
    public String showSwitch;
    public String url;
    public String type;
    public String title;
    public String content;
}
