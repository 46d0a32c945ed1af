/*
 * Three SDK paths, each checked end to end. A back press shows an exit dialog whose cancel and
 * confirm buttons send 61442 and 61441 to the game's exit callback, and the game's own closeApp
 * finishes the activity. A role report goes through DataTracker to the collector service, where
 * the test finds it by a random role id. getTicket with an empty token comes back through onFailed
 * with the server's code and message.
 */
package com.quaveza.gcenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.server.CollectorService;
import standin.server.StandInServer;
import tracker.AppDataTrackerProvider;

/** The game-center SDK's side of the game: exit on back, role reports, a refused ticket. */
@RunWith(RobolectricTestRunner.class)
public class GCenterSDKTest {

    @Test
    public void backAsksAndOnlyConfirmReachesTheGamesExit() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> exits = new ArrayList<>();
        final GCenterSDK sdk = GCenterSDK.getInstance();
        sdk.setSDKCallBack(new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKExitCallBack(int resultCode, String msg) {
                exits.add(resultCode);
                // 61441 is 0xf001, the code the confirm button sends.
                if (resultCode == 61441) {   // what the game does with it
                    sdk.closeApp();
                }
            }
        });
        // Set before init so the exit flow is not held behind the privacy dialog.
        PreferenceUtil.putString(activity, "game_center_teenager", "1");   // privacy agreed before
        sdk.init(activity);

        sdk.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", ((TextView) dialog.findViewById(R.id.tv_gc_dialog_msg)).getText().toString());
        // Cancel closes the dialog and leaves the activity running, though the game still hears
        // 61442.
        dialog.findViewById(R.id.bt_gc_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        sdk.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_gc_dialog_ok).performClick();
        // Cancel's code first, then confirm's; finishing the activity comes from closeApp in the
        // callback.
        assertEquals("[61442, 61441]", exits.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleReportReachesTheCollector() throws Exception {
        StandInServer.start();
        // The provider is registered, then DataTracker is initialized with it, so reportRoleInfo
        // events are sent where CollectorService receives them.
        ServiceLocator.register(IDataTrackerProvider.class, new AppDataTrackerProvider());
        DataTracker.init(RuntimeEnvironment.getApplication(), ServiceLocator.get(IDataTrackerProvider.class));
        // A random role id picks this report out of events from other tests.
        String roleId = UUID.randomUUID().toString();
        GCenterSDK.getInstance().reportRoleInfo(new GCenterRoleInfo.Builder()
                .setInfoType("levelUp").setRoleID(roleId).setRoleLevel("12").build());

        JsonObject role = null;
        // Polls for up to ten seconds; each round tracks twenty filler events, waits 100 ms and
        // scans every collected event.
        for (long end = System.currentTimeMillis() + 10_000; role == null && System.currentTimeMillis() < end; ) {
            for (int i = 0; i < 20; i++) {
                DataTracker.newEvent().page("filler").track();
            }
            Thread.sleep(100);
            for (JsonObject e : CollectorService.events()) {
                JsonObject info = e.has("extend_info") ? e.getAsJsonObject("extend_info") : null;
                if (info != null && info.has("role_id") && roleId.equals(info.get("role_id").getAsString())) {
                    assertEquals("game_report", e.get("event").getAsString());
                    assertEquals("report", e.get("action").getAsString());
                    role = info;
                }
            }
        }
        // If no event matched, role is still null and this line fails the test.
        assertEquals("levelUp", role.get("info_type").getAsString());
        assertEquals("12", role.get("role_level").getAsString());
        // No VIP level was set, so the report leaves the field out.
        assertFalse(role.has("vip_level"));
    }

    @Test
    public void aTicketRefusedByTheServerFailsWithItsCodeAndMessage() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty token is refused; slot 1 holds the exception.
        BasicApiException e = (BasicApiException) ticket(activity, "")[1];
        // 40101 and its message come from the server's refusal.
        assertEquals(40101, e.code);
        assertEquals("token 无效", e.message);
    }

    /**
     * Slot 0 gets the ticket, slot 1 the exception or "cancel".
     */
    private static Object[] ticket(Activity activity, String token) throws InterruptedException {
        final Object[] box = new Object[2];
        GameCenterApi.getTicket(activity, token, false, new IRequestCallback<BasicResponse<GameCenterApi.TicketModel>>() {
            @Override
            public void onSuccess(BasicResponse<GameCenterApi.TicketModel> response) {
                box[0] = response.data.ticket;
            }

            @Override
            public void onFailed(BasicApiException e) {
                box[1] = e;
            }

            @Override
            public void onCancel() {
                box[1] = "cancel";
            }
        });
        // Up to 500 rounds of idling the main looper and sleeping 10 ms (about five seconds) let
        // callbacks posted to the main thread run; on timeout both slots stay null.
        for (int i = 0; i < 500 && box[0] == null && box[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return box;
    }
}
