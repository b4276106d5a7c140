/*
 * Exercises the account flows through the real activities. Logging in through SignupActivity
 * stores the user's id, mobile, password and booking count in shared preferences, and the drawer's
 * shared login/logout item clears them again. Wrong or empty passwords must leave the user logged
 * out. The profile test fills the profile sheet and checks its validation order. It then passes
 * the OTP dialog by reading each sent code from the log, and expects the new name and email to be
 * saved and shown, while an error status from the server keeps the saved profile.
 */
package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.filmywood.fragments.ProfileFragment;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.SharedPreferencesUtility.Key;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void loginSavesTheUserAndLogoutClearsIt() {
        // With nobody logged in, the item shared by login and logout reads "Login" and starts
        // SignupActivity instead of logging out.
        MainActivity loggedOut = startMain();
        NavigationView drawer = loggedOut.findViewById(R.id.navigation_view);
        assertEquals("Login", drawer.getMenu().findItem(R.id.nav_logout).getTitle());
        nav(loggedOut, R.id.nav_logout);
        assertEquals(SignupActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // An unknown mobile registers. The expected id "1" below relies on the server reset in
        // setup, which makes this the first user.
        SignupActivity signup = login("9800000001", "secret");
        // SignupActivity finishes only after the reply arrives on a network thread, so the main
        // looper is pumped until then.
        waitFor(signup::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferenceManager.getInstance(signup).isLoggedIn());
        SharedPreferencesUtility saved = SharedPreferencesUtility.getInstance(signup);
        assertEquals("1", saved.getString(Key.id, ""));
        assertEquals("9800000001", saved.getString(Key.mobile, ""));
        assertEquals("secret", saved.getString(Key.password, ""));
        // A freshly registered user has "0" under ticket_bookd.
        assertEquals("0", saved.getString(Key.ticket_bookd, ""));

        // A new MainActivity reads the logged-in state when it starts, so its drawer title becomes
        // "Logout".
        MainActivity loggedIn = startMain();
        drawer = loggedIn.findViewById(R.id.navigation_view);
        assertEquals("Logout", drawer.getMenu().findItem(R.id.nav_logout).getTitle());
        nav(loggedIn, R.id.nav_logout);
        assertFalse(SharedPreferenceManager.getInstance(loggedIn).isLoggedIn());
        // Logout resets the stored id to the empty default, finishes the activity and starts
        // sign-up again.
        assertEquals("", saved.getString(Key.id, ""));
        assertTrue(loggedIn.isFinishing());
        assertEquals(SignupActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() {
        // The first login registers the number, so the second attempt meets an existing account
        // with a different password.
        SignupActivity registered = login("9800000002", "secret");
        waitFor(registered::isFinishing);
        // Logging out here keeps the first login from satisfying the isLoggedIn check made after
        // the refused attempt.
        SharedPreferenceManager.getInstance(registered).logout();
        SignupActivity wrong = login("9800000002", "other");
        // The refusal arrives asynchronously as a snackbar, so the test waits for its text view to
        // exist.
        waitFor(() -> wrong.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Wrong password for this mobile number",
                ((TextView) wrong.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(wrong.isFinishing());
        assertFalse(SharedPreferenceManager.getInstance(wrong).isLoggedIn());

        // An empty password is caught by a field error before any request. Idling the looper
        // afterwards confirms nothing finishes the activity later.
        SignupActivity empty = login("9800000003", "");
        assertNotNull(((EditText) empty.findViewById(R.id.edit_password)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isFinishing());
        assertFalse(SharedPreferenceManager.getInstance(empty).isLoggedIn());
    }

    @Test
    public void profileIsCheckedThenSentAfterTheOtp() {
        waitFor(login("9800000004", "secret")::isFinishing);
        MainActivity activity = startMain();
        // The profile item opens a sheet whose mobile field is prefilled from the saved login.
        nav(activity, R.id.nav_my_profile);
        Dialog sheet = shownDialog(R.id.edit_name, null);
        EditText name = sheet.findViewById(R.id.edit_name), email = sheet.findViewById(R.id.edit_email);
        assertEquals("9800000004", ((EditText) sheet.findViewById(R.id.edit_mobile)).getText().toString());

        // Focusing the email field starts the account picker for a result. The test answers with
        // request code 200 and a Credential whose id becomes the field's text.
        email.requestFocus();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        Intent hint = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("picked@example.com").build());
        activity.onActivityResult(200, Activity.RESULT_OK, hint);
        assertEquals("picked@example.com", email.getText().toString());

        // The first click fails on the empty name. With a name set, the malformed email fails
        // next, and no code is sent: the phone-auth log stays empty.
        sheet.findViewById(R.id.updateBtn).performClick();
        assertNotNull(name.getError());
        name.setText("Asha");
        email.setText("not-an-email");
        sheet.findViewById(R.id.updateBtn).performClick();
        assertNull(name.getError());
        assertNotNull(email.getError());
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").isEmpty());

        email.setText("asha@example.com");
        sheet.findViewById(R.id.updateBtn).performClick();
        // Ten seconds of looper time let the code-sending step finish and the OTP dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog otp = shownDialog(R.id.otp_view, null);
        EditText code = otp.findViewById(R.id.otp_view);
        // A five-digit code is refused by its length before any verification, with a toast.
        code.setText("12345");
        otp.findViewById(R.id.btn_filter).performClick();
        assertEquals("Please Enter valid otp number ", ShadowToast.getTextOfLatestToast());
        String first = sentCode();
        // Resending issues a fresh code, so the first code, entered afterwards, must be refused as
        // "Invalid otp".
        otp.findViewById(R.id.resend_otp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        code.setText(first);
        otp.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid otp", ShadowToast.getTextOfLatestToast());

        // Only the latest code verifies. The name and email are saved once the update reply
        // arrives, and the OTP dialog closes.
        code.setText(sentCode());
        otp.findViewById(R.id.btn_filter).performClick();
        SharedPreferencesUtility saved = SharedPreferencesUtility.getInstance(activity);
        waitFor(() -> saved.getString(Key.name, "").equals("Asha"));
        assertFalse(otp.isShowing());
        assertEquals("asha@example.com", saved.getString(Key.email, ""));

        // Reloading the profile fragment shows the saved values, including the mobile kept from
        // login.
        activity.loadFragment(new ProfileFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.profile_name_txt)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.profile_email_txt)).getText().toString());
        assertEquals("9800000004", ((TextView) activity.findViewById(R.id.profile_mobile_txt)).getText().toString());
        // Logging in again with the same credentials must not overwrite the email saved by the
        // profile update.
        waitFor(login("9800000004", "secret")::isFinishing);
        assertEquals("asha@example.com", SharedPreferencesUtility.getInstance(activity).getString(Key.email, ""));

        // an error status (the server answers 404 off its routes) keeps the saved profile
        Constant.BASE_URL += "missing/";
        // With BASE_URL now under an unrouted path, the update gets an error status. Matching the
        // old name finds this new sheet among those still showing.
        nav(activity, R.id.nav_my_profile);
        Dialog again = shownDialog(R.id.edit_name, "Asha");
        ((EditText) again.findViewById(R.id.edit_name)).setText("Bina");
        again.findViewById(R.id.updateBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Matching the OTP view's empty text picks the new OTP dialog, not the earlier one whose
        // field holds a code.
        Dialog otp2 = shownDialog(R.id.otp_view, "");
        ((EditText) otp2.findViewById(R.id.otp_view)).setText(sentCode());
        otp2.findViewById(R.id.btn_filter).performClick();
        // The app logs the error body under the "Response" tag; once it appears, the saved name
        // must still be the old one.
        waitFor(() -> ShadowLog.getLogsForTag("Response").stream().anyMatch(log -> log.msg.contains("Unknown route")));
        assertEquals("Asha", saved.getString(Key.name, ""));
    }

    /** The code the phone-auth stand-in last sent by SMS (it writes each SMS to the log). */
    private static String sentCode() {
        // Takes the latest phone-auth log entry and its last six characters, so each logged
        // message must end in a six-digit code. The call throws if nothing was logged.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 6);
    }
}
