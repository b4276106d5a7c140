/*
 * Covers the subscription flows against the backend. A user without a plan is sent to the plans
 * list and buys one through RazorPayActivity and the Razorpay checkout. The home check renews or
 * expires the plan as server.today moves. The tests also cover the subscription and premium pages,
 * support uploads of a failed-payment screenshot, and booking-callback snackbars. Most tests log
 * in as MOBILE. started drains the application's started-activity queue to find one activity,
 * shown reads the fragment in the host container, and moving server.today stands in for waiting
 * days.
 */
package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.app.filmywood.Activities.RazorPayActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.ProfileFragment;
import com.app.filmywood.fragments.SubscriptionPlansFragment;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.razorpay.CheckoutActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SubscriptionTest extends AppTest {

    /**
     * Every login here uses this number, and the checkout expects it as the prefilled contact.
     */
    private static final String MOBILE = "9000000001";

    @Test
    public void noPlanUserIsSentToPlansOnceAndBuysAPlan() throws Exception {
        // A logged-in user without a plan lands on the plans list. The first-plan flag then reads
        // false and the subscription alert stays hidden.
        MainActivity a = loggedIn();
        waitFor(() -> shown(a) instanceof SubscriptionPlansFragment);
        assertFalse(Util.getFirstPlan(a));
        assertEquals(View.GONE, a.findViewById(R.id.txt_sub_alert).getVisibility());
        RecyclerView rows = a.findViewById(R.id.plans_recyclerview);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Monthly", text(row, R.id.plan_name_txt));
        assertEquals("Rs.199", text(row, R.id.plan_price_text));
        assertEquals("30 Days", text(row, R.id.plan_duration_txt));

        // The email is stored first so it reaches the checkout's prefill.
        SharedPreferencesUtility.getInstance(a).put(SharedPreferencesUtility.Key.email, "ravi@example.com");
        // A loader shows until the order reply arrives. It is gone once RazorPayActivity starts
        // with the amount, the server's order id and the plan id.
        row.findViewById(R.id.plan_pay_layout).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        Intent order = started(RazorPayActivity.class);
        assertFalse(loader.isShowing());
        assertEquals("199", order.getStringExtra("amount"));
        assertEquals("order_000001", order.getStringExtra("orderId"));
        assertEquals("1", order.getStringExtra("planId"));
        // The back button on the plans list returns to the home grid.
        a.findViewById(R.id.backImageButton).performClick();
        waitFor(() -> shown(a) instanceof PreviousFilmsFragment);

        RazorPayActivity pay = Robolectric.buildActivity(RazorPayActivity.class, order).setup().get();
        JSONObject options = new JSONObject(started(CheckoutActivity.class).getStringExtra("OPTIONS"));
        // The checkout amount is in paise: the "199" rupee extra becomes 19900.
        assertEquals(19900, options.getInt("amount"));
        assertEquals("INR", options.getString("currency"));
        assertEquals("ravi@example.com", options.getJSONObject("prefill").getString("email"));
        assertEquals(MOBILE, options.getJSONObject("prefill").getString("contact"));
        // The order id reaches the checkout in notes under opencart_order_id.
        assertEquals("order_000001", options.getJSONObject("notes").getString("opencart_order_id"));
        // The success callback is invoked directly, as the checkout would invoke it. Once the
        // activation reply arrives, the activity finishes with a snackbar and the stored subscribe
        // flag becomes "1".
        pay.onPaymentSuccess("pay_1");
        waitFor(pay::isFinishing);
        assertEquals("Plan Activated", snack(pay));
        assertEquals("1", subscribed());
        // Draining MainActivity's start leaves the queue clean for the checks that follow.
        started(MainActivity.class);

        MainActivity b = startMain();
        nav(b, R.id.nav_my_subscriptions);
        waitFor(() -> "Monthly".equals(text(b.getWindow().getDecorView(), R.id.suscription_names_txt)));
    }

    @Test
    public void homeCheckAsksForProfileOncePerRunAndOffersPlansWhenExpired() {
        // The first start asks for the profile with one sheet, identified by its updateBtn.
        subscribe();
        MainActivity a = startMain();
        waitFor(() -> profileSheets() == 1);
        // Clearing the local flag makes the next start's check restore "1" from the server. The
        // profile sheet count stays at 1, as it is asked once per run.
        SharedPreferenceManager.getInstance(a).setSubScribe("0");
        startMain();
        waitFor(() -> "1".equals(subscribed()));
        assertEquals(1, profileSheets());

        // 31 days is one past the 30-day plan. The home check then sets the flag to "0" and offers
        // a subscribe alert.
        server.today = server.today.plusDays(31);
        MainActivity b = startMain();
        waitFor(() -> shownDialog(R.id.subscribe_btn_alert, null) != null);
        assertEquals("0", subscribed());
        shownDialog(R.id.subscribe_btn_alert, null).findViewById(R.id.subscribe_btn_alert).performClick();
        waitFor(() -> shown(b) instanceof SubscriptionPlansFragment);
        // Plans opened from the expiry alert show both alert texts.
        assertEquals(View.VISIBLE, b.findViewById(R.id.txt_sub_alert).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.txt_sub_alert_text).getVisibility());
    }

    @Test
    public void mySubscriptionShowsThePlanUntilItsLastDay() {
        subscribe();
        MainActivity a = startMain();
        View screen = a.getWindow().getDecorView();
        nav(a, R.id.nav_my_subscriptions);
        waitFor(() -> "Monthly".equals(text(screen, R.id.suscription_names_txt)));
        DateTimeFormatter date = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals("Rs.199", text(screen, R.id.suscription_price_txt));
        assertEquals("30 DAYS", text(screen, R.id.suscription_duration_txt));
        // Start and end dates use dd-MM-yyyy and span exactly 30 days from the server's today.
        assertEquals(date.format(server.today), text(screen, R.id.suscrption_start_time_txt));
        assertEquals(date.format(server.today.plusDays(30)), text(screen, R.id.suscrption_end_time_txt));
        assertEquals("Play now", text(screen, R.id.play_now));
        // "Play now" returns to home, and the premium page then reports membership with its
        // subscribe button gone.
        a.findViewById(R.id.play_now).performClick();
        waitFor(() -> shown(a) instanceof PreviousFilmsFragment);
        nav(a, R.id.nav_my_premium);
        waitFor(() -> "You are a premium member".equals(text(screen, R.id.premium_status_txt)));
        assertEquals(View.GONE, a.findViewById(R.id.premium_subscribe_btn).getVisibility());

        // On day 30, the last day, the plan is still listed, but its button reads expired.
        server.today = server.today.plusDays(30);
        nav(a, R.id.nav_my_subscriptions);
        waitFor(() -> "PLAN EXPIRED\nSUBSCRIBE NOW ".equals(text(screen, R.id.play_now)));
        // On day 31 the page shows the empty state, whose subscribe button opens plans with the
        // alert visible.
        server.today = server.today.plusDays(1);
        nav(a, R.id.nav_my_subscriptions);
        waitFor(() -> a.findViewById(R.id.empty_booking_container).isShown());
        a.findViewById(R.id.subscribe_now_btn_mybook).performClick();
        waitFor(() -> shown(a) instanceof SubscriptionPlansFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_sub_alert).getVisibility());
    }

    @Test
    public void withoutPlanPremiumOffersPlansAndLoggedOutPagesAskToLogIn() throws Exception {
        MainActivity out = startMain();
        // Logged out, both items start SignupActivity instead of opening their page.
        for (int item : new int[] {R.id.nav_my_subscriptions, R.id.nav_support}) {
            nav(out, item);
            started(SignupActivity.class);
        }
        Util.setFirstPlan(out);
        MainActivity a = loggedIn();
        nav(a, R.id.nav_my_subscriptions);
        waitFor(() -> a.findViewById(R.id.empty_booking_container).isShown());
        // the user leaves before the reply to "subscribe now" arrives
        List<String> finished = new CopyOnWriteArrayList<>();
        // The list is thread-safe because Volley may report finishes off the test thread. Once the
        // my-plan URL appears, the late reply has been handled and home must still be shown.
        volleyQueue().addRequestFinishedListener(request -> finished.add(request.getUrl()));
        a.findViewById(R.id.subscribe_now_btn_mybook).performClick();
        // Going back before the reply arrives is the case under test. Pending transactions are run
        // so the back step is complete first.
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> finished.contains(URLS.urls_my_plan));
        assertTrue(shown(a) instanceof PreviousFilmsFragment);
        nav(a, R.id.nav_my_premium);
        waitFor(() -> a.findViewById(R.id.premium_subscribe_btn) != null);
        // Without a plan, premium says "not a premium member yet", and its button opens plans
        // without the alert text.
        assertEquals("You are not a premium member yet", text(a.getWindow().getDecorView(), R.id.premium_status_txt));
        a.findViewById(R.id.premium_subscribe_btn).performClick();
        waitFor(() -> shown(a) instanceof SubscriptionPlansFragment);
        assertEquals(View.GONE, a.findViewById(R.id.txt_sub_alert).getVisibility());
    }

    @Test
    public void supportUploadPutsThePaymentUnderReview() throws Exception {
        MainActivity a = loggedIn();
        waitFor(() -> shown(a) instanceof SubscriptionPlansFragment);
        nav(a, R.id.nav_support);
        Dialog sheet = shownDialog(R.id.upload_image_view, null);
        // The sheet's heading starts the help activity, and the upload view starts the picker.
        sheet.findViewById(R.id.popupHeadingText).performClick();
        started(TransactionHelpFailedActivity.class);
        sheet.findViewById(R.id.upload_image_view).performClick();
        pickScreenshot(a);
        // After the upload, an "OK" popup replaces the sheet and the failed-payment flag is set.
        // Pressing OK finishes the activity.
        waitFor(() -> shownDialog(R.id.close_popup_button, "OK") != null);
        assertFalse(sheet.isShowing());
        assertTrue(Util.getFailedPaymentScreenshot(a));
        shownDialog(R.id.close_popup_button, "OK").findViewById(R.id.close_popup_button).performClick();
        assertTrue(a.isFinishing());

        startMain();
        // While the server keeps the upload, every start shows the under-review popup. After the
        // reset, home goes to BookingFragment and the flag is cleared.
        waitFor(() -> shownDialog(R.id.close_popup_button, "OK") != null);
        server.reset(); // forgets the upload: under_review "0"
        MainActivity b = startMain();
        waitFor(() -> shown(b) instanceof BookingFragment);
        assertFalse(Util.getFailedPaymentScreenshot(b));
    }

    @Test
    public void failedPaymentsShowTheErrorOrTheSupportSheet() throws Exception {
        RazorPayActivity pay = Robolectric.buildActivity(RazorPayActivity.class, order()).setup().get();
        // An error callback with code 0 shows "Payment failed", finishes the activity and starts
        // MainActivity.
        pay.onPaymentError(0, "Payment cancelled");
        waitFor(() -> "Payment failed".equals(snack(pay)));
        assertTrue(pay.isFinishing());
        started(MainActivity.class);

        MainActivity a = loggedIn();
        waitFor(() -> shown(a) instanceof SubscriptionPlansFragment);
        RecyclerView rows = a.findViewById(R.id.plans_recyclerview);
        waitFor(() -> rows.getChildCount() > 0);
        // With the plans cleared on the server, the pay tap is expected to open the upload sheet
        // instead of an order.
        server.plans.clear();
        rows.getChildAt(0).findViewById(R.id.plan_pay_layout).performClick();
        waitFor(() -> shownDialog(R.id.upload_image_view, null) != null);
        shownDialog(R.id.upload_image_view, null).findViewById(R.id.upload_image_view).performClick();
        pickScreenshot(a);
        waitFor(() -> shownDialog(R.id.close_popup_button, "OK") != null);
        // MainActivity left the fragment's pick alone: it would have set this flag
        assertFalse(Util.getFailedPaymentScreenshot(a));
        shownDialog(R.id.close_popup_button, "OK").findViewById(R.id.close_popup_button).performClick();
        // Pressing OK on this path leads to the profile page.
        waitFor(() -> shown(a) instanceof ProfileFragment);
    }

    @Test
    public void bookingCallbackShowsTheServersMessage() {
        waitFor(login(MOBILE, "pw")::isFinishing);
        // A known movieId gets the server's confirmation message. An unknown one, 999, gets
        // "Unknown film: 999", and plan_activated opens BookingFragment.
        MainActivity known = withExtras(new Intent().putExtra("orderId", "o1").putExtra("movieId", "101"));
        waitFor(() -> "Booking confirmed for Monsoon Diaries".equals(snack(known)));
        // the bar times out as on a phone: a bar queued behind it is held only weakly, and a GC would drop it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds the first bar has timed out, so the next bar is not held behind it.
        assertNull(snack(known));
        MainActivity unknown = withExtras(new Intent().putExtra("orderId", "o2").putExtra("movieId", "999"));
        waitFor(() -> "Unknown film: 999".equals(snack(unknown)));
        MainActivity activated = withExtras(new Intent().putExtra("plan_activated", true));
        waitFor(() -> shown(activated) instanceof BookingFragment);
    }

    private MainActivity loggedIn() {
        waitFor(login(MOBILE, "pw")::isFinishing);
        return startMain();
    }

    /** Logs in and pays the Monthly plan; the test reports the payment itself. */
    private void subscribe() {
        waitFor(login(MOBILE, "pw")::isFinishing);
        // order() carries amount "199" and plan id "1". Waiting for finish makes sure the
        // activation is stored before the caller starts MainActivity.
        RazorPayActivity pay = Robolectric.buildActivity(RazorPayActivity.class, order()).setup().get();
        pay.onPaymentSuccess("pay_1");
        waitFor(pay::isFinishing);
    }

    private static Intent order() {
        // The amount is a rupee string and the plan id a string, matching what the pay tap puts in
        // the order intent.
        return new Intent().putExtra("amount", "199").putExtra("orderId", "order_1").putExtra("planId", "1");
    }

    private static MainActivity withExtras(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Answers the picker's request (the system picker intent) with a screenshot file. */
    private static void pickScreenshot(Activity activity) throws Exception {
        // Takes the pending for-result start, checks it is a GET_CONTENT pick, and answers
        // RESULT_OK with a file Uri of three arbitrary bytes.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File shot = File.createTempFile("screenshot", ".png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
    }

    /** Waits until an activity of that class is started and returns its intent. */
    private static Intent started(Class<?> activity) {
        // The one-element array lets the lambda hand back its match. Each poll drains the queue,
        // so other starts queued before the match are discarded, and intents without a component
        // are skipped.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }


    /**
     * Whatever fragment currently fills the host container, or null.
     */
    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * Null while no snackbar text view is attached to the window.
     */
    private static String snack(Activity a) {
        return text(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    private static RequestQueue volleyQueue() throws Exception {
        // Reflection reads VolleySingleton's private requestQueue so a test can listen for
        // finished requests.
        Field queue = VolleySingleton.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static String subscribed() {
        // The "subscribe" entry of the stored map: "1" when subscribed, "0" when not.
        return SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getSubscribes().get("subscribe");
    }


    private static long profileSheets() {
        // getShownDialogs keeps every dialog shown during the test, so this counts profile sheets
        // ever shown, dismissed ones included.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.updateBtn) != null).count();
    }
}
