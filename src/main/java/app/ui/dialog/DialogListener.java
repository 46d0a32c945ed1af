/*
 * Adapter with empty hooks for a dialog's loaded operations, a selected operation and dismissal;
 * subclasses override only the ones they need.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.norvarel.framework.ui.dialog.DialogOperationBean;

import java.util.List;

public class DialogListener{
    public void onOperationsLoaded(List<DialogOperationBean> operations){

    }

    public void onOperationSelected(DialogOperationBean operation){
    }

    public void onDismiss(DialogInterface dialog){

    }
}
