/*
 * Dialog result callback: onClick gets a button code such as Dialog.BUTTON_POSITIVE, onCancel
 * signals declining.
 */
package app.dialog;

public interface DialogCallback {

    void onClick(int which);
    void onCancel();

}
