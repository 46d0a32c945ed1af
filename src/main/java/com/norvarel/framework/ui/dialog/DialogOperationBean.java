package com.norvarel.framework.ui.dialog;

/**
 * One operation a dialog offers, handed to app.ui.dialog.DialogListener when the operations are
 * loaded and when one is chosen.
 */
public class DialogOperationBean {
}
