package app.hooks;

/**
 * App lifecycle as AppLifeBroker dispatches it.
 */
public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
