/*
 * Callback that receives the new page number when the page changes.
 */
package app.ui.dialog;

public interface PageChangeListener {
    public void onPageChanged(int page);
}
