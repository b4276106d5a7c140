package com.app.filmywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.filmywood.util.Constant;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the app's tests: the backend stand-in with its seed data, a phone with a radio
 * (the start's emulator check passes on it), terms already agreed, and waiting for server replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void setUpPhoneAndServer() throws Exception {
        // Material's snackbar queue outlives a test: a snackbar left current would hold back the next
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        server = BackendServer.start();
        server.reset();
        ShadowBuild.setRadioVersion("21.45.01");
        Constant.is_agree_term = "false";
        Constant.plan_popup = false;
    }

    /** Runs the main looper until the condition holds: replies arrive on network threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The showing dialog holding that view (with that text, if given): several may be open. */
    protected static Dialog shownDialog(int viewId, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(viewId);
            if (dialog.isShowing() && view != null && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return dialog;
            }
        }
        return null;
    }

    /** The text of that view under root, or null while there is none. */
    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Picks a drawer item as a user would. */
    protected static void nav(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in through SignupActivity as a user would; a new mobile registers. */
    protected static SignupActivity login(String mobile, String password) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.edit_mobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.edit_password)).setText(password);
        signup.findViewById(R.id.login_btn).performClick();
        return signup;
    }
}
