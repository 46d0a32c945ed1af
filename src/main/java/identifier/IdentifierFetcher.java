/*
 * Starts the MdidSdkHelper identifier SDK and reports to a callback in two steps: fetchIdentifiers
 * passes the init result code to onInitResult, and the SDK's OnSupport callback passes the OAID,
 * VAID and AAID to onIdsReady.
 */
package identifier;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class IdentifierFetcher implements IIdentifierListener {

    private IdentifierCallback callback;

    public IdentifierFetcher(IdentifierCallback callback) {
        this.callback = callback;
    }

    public void fetchIdentifiers(Context context){
        long start = System.currentTimeMillis();
        int code =  initSdk(context);
        long end = System.currentTimeMillis();
        // Logs the time InitSdk took, in milliseconds, at error level under the identifierTime
        // tag.
        Log.e("identifierTime",""+(end - start));
        if (callback != null){
            callback.onInitResult(code);
        }
    }

    private int initSdk(Context context){
        return MdidSdkHelper.InitSdk(context,true,this);
    }


    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {

        // When the supplier is null or unsupported, onIdsReady is never called, so callers cannot
        // rely on it arriving.
        if (idSupplier == null){
            return;
        }

        if(!idSupplier.isSupported()){
            return;
        }

        String OAID = idSupplier.getOAID();
        String VAID = idSupplier.getVAID();
        String AAID = idSupplier.getAAID();

        if (callback != null){
            callback.onIdsReady(OAID,VAID,AAID);
        }
    }

    public interface IdentifierCallback{


        void onInitResult(long code);

        void onIdsReady(String oaid, String vaid, String aaid);

    }
}
