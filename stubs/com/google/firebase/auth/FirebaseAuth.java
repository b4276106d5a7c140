// Stand-in for firebase-auth (not served by any registry): signs in when the credential's code is
// the current code sent by PhoneAuthProvider for that verification's number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (PhoneAuthProvider.getInstance().isCurrentCode(credential.verificationId, credential.smsCode)) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code is invalid."));
    }
}
