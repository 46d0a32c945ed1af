package com.quaveza.gcenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import standin.server.StandInServer;

/** The game-center SDK's side of the game: exit on back (J3), the token-to-ticket exchange (J17). */
@RunWith(RobolectricTestRunner.class)
public class GCenterSDKTest {

    @Test
    public void tokenBecomesTheAccountsTicketAndABadTokenFails() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] first = ticket(activity, "tk-1");
        Object[] again = ticket(activity, "tk-1");
        Object[] other = ticket(activity, "tk-2");
        assertNotNull(first[0]);
        assertEquals(first[0], again[0]);
        assertFalse(first[0].equals(other[0]));

        BasicApiException e = (BasicApiException) ticket(activity, "")[1];
        assertEquals(40101, e.code);
        assertEquals("token 无效", e.message);
    }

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
        for (int i = 0; i < 500 && box[0] == null && box[1] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return box;
    }
}
