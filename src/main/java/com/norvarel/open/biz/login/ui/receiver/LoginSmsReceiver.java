/*
 * Listens for incoming SMS broadcasts and turns the raw PDUs in the intent into SmsMessage
 * objects. It then pulls the first run of four digits out of each message body as a login code.
 * The callback given to the constructor is called once for every message with a non-empty body, so
 * a broadcast with several parts can produce several calls.
 */
package com.norvarel.open.biz.login.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginSmsReceiver extends BroadcastReceiver {

    private SmsCodeCallback listener;

    public interface SmsCodeCallback {
        void onCodeReceived(String code);
    }

    public LoginSmsReceiver(SmsCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; the receiver expects to be registered for
        // the SMS-received action string.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            SmsMessage[] messages = getMessagesFromIntent(intent);
            for (SmsMessage message : messages) {
                String content = message.getDisplayMessageBody();
                if (!TextUtils.isEmpty(content)) {
                    String code = null;
                    // The first four consecutive digits win, so a body containing 123456 yields
                    // 1234. When nothing matches, code stays null and the callback still receives
                    // that null.
                    Matcher matcher = Pattern.compile("\\d{4}").matcher(content);
                    if (matcher.find()) {
                        code = matcher.group();
                    }
                    if (listener != null) {
                        listener.onCodeReceived(code);
                    }
                }
            }
        }
    }

    /**
     * Construct SmsMessage object
     */
    public final SmsMessage[] getMessagesFromIntent(Intent intent) {
        // The pdus extra holds one byte array per message part. A missing or empty extra gives an
        // empty array, so onReceive loops zero times.
        Object messages[] = (Object[]) intent.getSerializableExtra("pdus");
        if (messages == null || messages.length == 0) {
            return new SmsMessage[0];
        }
        byte[][] pduObjs = new byte[messages.length][];
        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage msgs[] = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }


}
