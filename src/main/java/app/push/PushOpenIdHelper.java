/*
 * Starts the InnoMain SDK behind a started flag and shares the open id, new-user flag and remark
 * it reports with any number of listeners. start seeds the SDK's value map and registers the
 * handler that stores the result; whenReady runs a listener at once or queues it for that handler.
 * Both paths share the static ready flag, the queue and the result fields.
 */
package app.push;

import android.content.Context;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosdk.pb.Option;
import com.norvarel.framework.core.utils.ChannelUtils;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.Log;

import appinfo.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushOpenIdHelper {

    /**
     * This turns true only inside the open-id handler, after the result fields are written, so a
     * reader that sees it true also sees those fields.
     */
    private static final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * The first start call sets this; later calls return at once without touching the SDK.
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);
    private static final List<OpenIdCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());
    private static String openId;
    private static int isNew;
    private static String remark;

    public static void start(Context context, String memberId, OpenIdCallback callback, InnoMain.SubChannelReturn subChannelReturn) {
        if (started.get()) return;

        started.set(true);
        ready.set(false);
        InnoMain.setJSReturnCallback(subChannelReturn);
        InnoMain.setValueMap("ch", ChannelUtils.getChannel(context));
        InnoMain.setValueMap("member_id", memberId);
        InnoMain.setValueMap("oaid", JFIdentifierManager.getInstance().getOaid());

        Option option = new Option();
        option.setbReportJSData(true);
        InnoMain.startInno(context, AppInfo.getAntiSpyId(), option, new InnoMain.CallBack() {
            @Override
            public void getOpenid(String oid, int newOne, String msg) {
                Log.d("Push", "openId = " + oid + ", isNew = " + newOne + ",remark = " + msg);
                openId = oid;
                isNew = newOne;
                remark = msg;
                List<OpenIdCallback> queued;
                // Setting ready and copying and clearing the queue happen under the same lock that
                // whenReady takes. So each listener is either in this snapshot or sees ready as
                // true, and none is lost in between.
                synchronized (pendingCallbacks) {
                    ready.set(true);
                    queued = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                // The listener given to start runs before the queued ones, which keep the order in
                // which whenReady added them; none of them runs while the lock is held.
                dispatchCallback(callback);
                // Callbacks that whenReady queued before the result arrived are taken from the
                // queue, which is emptied, and run here.
                for (OpenIdCallback e : queued) {
                    dispatchCallback(e);
                }

                // 补充 oaid
                Map<String, Object> extra = new HashMap<>();
                extra.put("action", "oaid");
                extra.put("oaid", JFIdentifierManager.getInstance().getOaid());
                InnoMain.changeValueMap(extra);
            }
        });
    }

    public static void whenReady(OpenIdCallback callback) {
        boolean readyNow;
        synchronized (pendingCallbacks) {
            // For example, a call made before the open id arrives is queued and runs later from
            // the handler, while a call made afterwards runs immediately on the caller's thread.
            readyNow = isReady();
            if (!readyNow) {
                pendingCallbacks.add(callback);
            }
        }
        if (readyNow) {
            dispatchCallback(callback);
        }
    }

    public static boolean isReady() {
        return ready.get();
    }

    private static void dispatchCallback(OpenIdCallback callback) {
        if (callback != null) {
            callback.onComplete(openId, isNew, remark);
        }
    }

    public interface OpenIdCallback {
        void onComplete(String openId, int isNew, String remark);
    }
}
