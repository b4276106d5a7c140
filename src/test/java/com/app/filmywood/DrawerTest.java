/*
 * Drives MainActivity's toolbar, navigation drawer and start-up popups and checks what each one
 * opens: policy pages, the contact sheet, the terms popup, the review flow, the share popup and
 * the grid's fonts. Drawer items are picked through the menu with nav, and started intents are
 * read back from the activity shadows. Dialogs are found through ShadowDialog or shownDialog. The
 * share tests log in first and can register an activity that accepts plain-text sends, so both
 * outcomes of sharing are covered.
 */
package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Policies.PolicyActivity;
import com.app.filmywood.util.Constant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    /**
     * Returns the intent the item started, or null when the item only shows a dialog or starts
     * nothing.
     */
    private static Intent drawerItem(MainActivity a, int id) {
        nav(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Dialog variant of the text lookup. It throws if the view is missing, whereas AppTest's text
     * returns null.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void toolbarButtonOpensTheDrawerAndItsMenuOpensPolicies() {
        MainActivity a = startMain();
        Toolbar toolbar = a.findViewById(R.id.my_toolbar);
        assertEquals("Filmywood", toolbar.getTitle().toString());
        // The navigation icon is an ImageButton child of the toolbar, and clicking it starts
        // opening the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // No frames are drawn under Robolectric, so computeScroll is called by hand for up to 50
        // steps of 20 ms to let the slide finish.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // as a drawn frame does: slides the drawer on
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // These menu items start PolicyActivity with a "message" extra that selects the section:
        // "3" for about, "2" for terms.
        toolbar.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("message"));
        toolbar.getMenu().performIdentifierAction(R.id.nav_terms_conditions, 0);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("message"));
    }

    @Test
    public void contactSheetShowsTheShippedDetailsAndCloses() {
        MainActivity a = startMain();
        // The contact item starts no activity. It shows a sheet, which is read back as the latest
        // dialog.
        drawerItem(a, R.id.nav_contact);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Filmywood Media", text(sheet, R.id.company_tv));
        assertEquals("12 Film Street, Andheri West, Mumbai 400053", text(sheet, R.id.address_tv));
        assertEquals("+91 22 4000 1234", text(sheet, R.id.contact_no_tv));
        assertEquals("support@filmywood.example", text(sheet, R.id.email_tv));
        sheet.findViewById(R.id.img_close_image).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void policyItemsShowTheirSectionUnderItsHeading() {
        MainActivity a = startMain();
        // The FAQ page has no drawer item, so the fifth intent is built by hand with message "4".
        // The 0 only fills the array slot.
        int[] items = {R.id.nav_privacy_policy, R.id.nav_refund_policy, R.id.nav_terms_conditions, R.id.nav_about_us, 0};
        int[] sections = {R.id.textPrivacyPolicy, R.id.textRefundPolicy, R.id.textTermsandCondition, R.id.textAboutUs, R.id.textfaq};
        String[] headings = {"Privacy Policy", "Return Policy", "Terms and Conditions", "About Us", "FAQ"};
        for (int i = 0; i < 5; i++) {
            Intent intent = i < 4 ? drawerItem(a, items[i]) : new Intent(a, PolicyActivity.class).putExtra("message", "4");
            assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
            PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            assertEquals(headings[i], ((TextView) p.findViewById(R.id.policyHeading)).getText().toString());
            // Every section must hold non-empty text, but only the one matching the item may be
            // visible.
            for (int s : sections) {
                ViewGroup section = p.findViewById(s);
                assertEquals(s == sections[i], section.isShown());
                assertTrue(((TextView) section.getChildAt(0)).getText().length() > 0);
            }
            p.findViewById(R.id.backImageButton).performClick();
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void termsPopupShowsUntilAgreed() {
        // With is_agree_term "true", each start shows a new terms popup until the agree button is
        // pressed. After that a start shows none, so the latest dialog stays dismissed.
        Constant.is_agree_term = "true";
        startMain();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Terms of use", text(terms, R.id.small_head));
        assertTrue(text(terms, R.id.small_sub).startsWith("By using this app you agree"));
        startMain();
        assertTrue(ShadowDialog.getLatestDialog() != terms && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startMain();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reviewFlowRunsOnEveryFifthLaunch() {
        // The review request is expected once per five launches: i / 5 gives 0 for launches 1 to
        // 4, 1 for 5 to 9 and 2 at 10.
        for (int i = 1; i <= 10; i++) {
            startMain();
            assertEquals(i / 5, ShadowLog.getLogsForTag("ReviewManager").size());
        }
    }


    private static Intent share(boolean whatsapp) throws Exception {
        if (whatsapp) {
            // Registers an activity in the messaging app's package with a filter for plain-text
            // ACTION_SEND in the default category, so the share intent resolves.
            ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wa);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wa, filter);
        }
        // With activity checking on, starting an intent nothing handles throws instead of being
        // recorded. Without the registration above, the test expects the "not installed" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SignupActivity signup = login("9000000001", "secret");
        waitFor(signup::isFinishing);
        // Consumes sign-up's start of MainActivity, so the read at the end returns the share
        // intent or null.
        shadowOf(signup).getNextStartedActivity();
        MainActivity a = startMain();
        // The popup's button text "Share" tells the share popup apart from other dialogs.
        waitFor(() -> shownDialog(R.id.close_popup_button, "Share") != null);
        shownDialog(R.id.close_popup_button, "Share").findViewById(R.id.close_popup_button).performClick();
        // Waits for either outcome, an intent started or the toast. The return value is null in
        // the toast case.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || "Whatsapp have not been installed.".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void sharePopupSendsTheGatewayTextToWhatsappOnce() throws Exception {
        Intent send = share(true);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Watch the latest films and series on Filmywood: http://localhost:8085/share", send.getStringExtra(Intent.EXTRA_TEXT));
        // After one share, a new start logs "Already shared" and shows no share popup.
        startMain();
        waitFor(() -> ShadowLog.getLogsForTag("Message").stream().anyMatch(l -> l.msg.equals("Already shared")));
        assertNull(shownDialog(R.id.close_popup_button, "Share"));
    }

    @Test
    public void shareWithoutWhatsappShowsAToast() throws Exception {
        assertNull(share(false));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filmGridUsesTheTwoAssetFonts() {
        MainActivity a = startMain();
        RecyclerView grid = a.findViewById(R.id.rvFilm);
        waitFor(() -> grid.getChildCount() > 0);
        Typeface regular = ((TextView) grid.getChildAt(0).findViewById(R.id.film_title_txt)).getTypeface();
        Typeface light = ((TextView) grid.getChildAt(0).findViewById(R.id.film_release_txt)).getTypeface();
        // The typeface shadow records the asset file as its family name. The title uses the
        // regular face and the release date the light one.
        assertEquals("Exo2-Regular.ttf", shadowOf(regular).getFontDescription().getFamilyName());
        assertEquals("Exo2-Light.ttf", shadowOf(light).getFontDescription().getFamilyName());
    }
}
