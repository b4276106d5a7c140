// Stand-in for firebase-auth (not served by any registry): "sends" a random 6-digit code by
// logging it, then reports the code as sent and, after the timeout, the auto-retrieval timeout.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Verification id to phone number, and phone number to its latest code.
    private final Map<String, String> phones = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * No number format check is made, and onVerificationCompleted and onVerificationFailed are
     * never called, unlike Firebase, which can fail a malformed number or complete by itself.
     */
    public void verifyPhoneNumber(String phone, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (this) {
            phones.put(verificationId, phone);
            codes.put(phone, code);
        }
        Log.i("PhoneAuthProvider", "SMS to " + phone + ": " + code);
        ForceResendingToken token = new ForceResendingToken();
        handler.post(() -> callbacks.onCodeSent(verificationId, token));
        handler.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), unit.toMillis(timeout));
    }

    public void verifyPhoneNumber(String phone, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // The token is ignored; Firebase uses it to force a resend. Here each call just replaces
        // the number's code.
        verifyPhoneNumber(phone, timeout, unit, activity, callbacks);
    }

    synchronized boolean isCurrentCode(String verificationId, String code) {
        String phone = phones.get(verificationId);
        return phone != null && code != null && code.equals(codes.get(phone));
    }
}
