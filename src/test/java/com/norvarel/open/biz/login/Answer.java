/*
 * Collects the single result of an asynchronous login call through the LoginResultCallback methods
 * and lets a test wait for it. All three callbacks go through answer, which stores the value or
 * error, whether it ran on the main looper, and sets done last. await idles the main looper in 5
 * ms steps for up to 10 s so posted callbacks can run; ok and failure call it first and then
 * unpack the result. The static helpers start StandInServer with the app's LoginConfig, make
 * random phone numbers and read SMS codes from AccountService.
 */
package com.norvarel.open.biz.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.callback.LoginResultCallback;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config2.AppLoginConfig;
import config2.LoginConfig;
import org.robolectric.shadows.ShadowLooper;
import standin.server.AccountService;
import standin.server.StandInServer;

/** Test helper: the answer of one LoginApi call, waited for by idling the main looper. */
public final class Answer<T> implements LoginResultCallback<T> {
    /**
     * volatile because await may poll it from another thread than the one answering; it is written
     * last in answer, so the other fields are visible once it reads true.
     */
    public volatile boolean done;
    public boolean onMainThread;
    public T value;
    public Throwable error;

    /** The stand-in server, and the app's LoginConfig registered as com.game.App registers it. */
    public static void server() {
        StandInServer.start();
        ServiceLocator.register(LoginConfig.class, new AppLoginConfig());
    }

    public static String newPhone() {
        // nextInt(100_000_000) gives 0 to 99,999,999, zero-padded to 8 digits, so every number has
        // 11 digits starting 139, e.g. 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** The code in the last SMS the phone received. */
    public static String smsCode(String phone) {
        // Takes the first run of four digits in the last SMS for that phone; if none is found the
        // assertion fails the test.
        Matcher m = Pattern.compile("\\d{4}").matcher(AccountService.lastSms(phone));
        assertTrue(m.find());
        return m.group();
    }

    private void answer(T value, Throwable error) {
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        this.value = value;
        this.error = error;
        done = true;
    }

    @Override
    public void onSuccess(T result) {
        answer(result, null);
    }

    @Override
    public void onFailed(Throwable throwable) {
        answer(null, throwable);
    }

    @Override
    public void onCancel() {
        // A cancel is stored as an error, so ok fails on it and failure(AssertionError.class) can
        // match it.
        answer(null, new AssertionError("cancelled"));
    }

    public Answer<T> await() {
        // The deadline is wall-clock time; each pass runs what is queued on the main looper, then
        // sleeps 5 ms to give background work time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done);
        return this;
    }

    public T ok() {
        await();
        if (error != null) {
            throw new AssertionError(error);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <E extends Throwable> E failure(Class<E> type) {
        await();
        // isInstance is false for null, so a success also fails here, and the message then shows
        // the value instead of an error.
        if (!type.isInstance(error)) {
            fail("expected " + type.getSimpleName() + ", got " + (error != null ? error : value));
        }
        // The unchecked cast holds because isInstance has just passed.
        return (E) error;
    }
}
