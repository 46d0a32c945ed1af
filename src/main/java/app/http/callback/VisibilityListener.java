/*
 * Pair of callbacks notified when something is shown or hidden.
 */
package app.http.callback;

public interface VisibilityListener {
    void onShow();
    void onHide();
}
