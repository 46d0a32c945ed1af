/*
 * Stand-in for the Unity engine's view (com.unity3d.player.UnityPlayer); the engine itself is not rebuilt.
 * A plain FrameLayout that takes the activity's lifecycle and input calls (keeping its run state and the input
 * events) and records every message the Android side sends to the game through UnitySendMessage, in order.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Each message the game received: {game object, method, argument}. */
    private static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    private String state = "created";
    private final List<InputEvent> events = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
    }

    /** The messages the game has received so far, oldest first. */
    public static List<String[]> messages() {
        return MESSAGES;
    }

    public void start() { state = "started"; }

    public void resume() { state = "resumed"; }

    public void pause() { state = "paused"; }

    public void stop() { state = "stopped"; }

    /** The engine shuts down; the process stays. */
    public void quit() { state = "quit"; }

    public void lowMemory() { }

    public void configurationChanged(Configuration configuration) { }

    public void windowFocusChanged(boolean hasFocus) { }

    /** The engine takes every key and motion event it is given. */
    public boolean injectEvent(InputEvent event) {
        events.add(event);
        return true;
    }

    public String state() { return state; }

    public List<InputEvent> events() { return events; }
}
