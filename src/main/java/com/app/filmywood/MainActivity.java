/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a fragment container, and
 * dialogs for maintenance, emulator detection, terms, sharing, subscriptions, profile editing and
 * payment support. onCreate runs the startup checks, may report a payment callback taken from
 * intent extras, wires the drawer and loads the first fragment, then may start the share and terms
 * flows. Form posts go through Volley StringRequests, and profile updates and screenshot uploads
 * go through Retrofit calls; each async callback updates dialogs or stored preferences. Profile
 * edits pass through Firebase phone verification: sendFirstOtp stores the verification ID and
 * resend token in fields that the OTP dialog reads later, and both verification paths end in
 * SendToServerUpdateProfile. onActivityResult is shared by the image picker, the email hint picker
 * and every attached fragment.
 */
package com.app.filmywood;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Policies.PolicyActivity;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.databinding.OtpVerifyPopupBinding;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.Premium;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.SubscriptionPlansFragment;
import com.app.filmywood.retrofit.ApiClient;
import com.app.filmywood.retrofit.ApiInterface;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.framgia.android.emulator.EmulatorDetector;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the drawer listener interface itself, but onCreate attaches an anonymous listener to
 * the drawer, so drawer taps in this code go through that anonymous handler.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate and registered with the drawer so the toolbar icon opens and closes it;
     * syncState() there aligns the icon with the drawer's current state.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    BottomNavigationView navView;
    /**
     * Preference wrapper for profile fields such as name, email, mobile, password and id. It is
     * assigned in onCreate after the drawer listener is set, so the logout case relies on drawer
     * taps arriving only after onCreate has finished.
     */
    SharedPreferencesUtility utility;
    Context mContext;

    /**
     * Both fragments are built once in onCreate; previousFilmsFragment is the first content
     * loaded, and nowRunningFilmsFragment is reached only through callChildSpotLight.
     */
    NowRunningFilmsFragment nowRunningFilmsFragment;
    PreviousFilmsFragment previousFilmsFragment;

    /**
     * Shown and hidden by isLoading around the screenshot upload.
     */
    ProgressBar progressBar;


    /**
     * Token delivered by Firebase in sendFirstOtp's onCodeSent; the OTP dialog's resend button
     * passes it back so Firebase can resend to the same number. It is null until a code has been
     * sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;


    /**
     * Kept as a field so onActivityResult can check whether the support sheet is still showing
     * before it treats a result as a picked screenshot, and can dismiss the sheet after the
     * upload.
     */
    BottomSheetDialog refundDialog;


    /**
     * Progress dialog from Util, shown while an OTP is being sent or checked and dismissed on each
     * completion or failure path.
     */
    Dialog hud;

    /**
     * Current user's id, read from stored preferences in onCreate and sent as the user parameter
     * of the payment callback, share, share-click, plan and screenshot requests. The Volley
     * getParams overrides read this field when the request is dispatched, not when it is built.
     */
    String uid;
    /**
     * Static, so the text fetched by getGateway stays set for the whole process and is shared by
     * every instance; linkShareClick sends it as the share text. It stays empty until a gateway
     * response succeeds.
     */
    static     String gateways="";



    /**
     * Set in getSubscriptions; onCreate and initCommonValues use local variables of the same name
     * instead.
     */
    SharedPreferenceManager sharedPreferenceManager;

    /**
     * Holds the subscriptions map read from SharedPreferenceManager, refreshed each time
     * getSubscriptions stores a new plan state.
     */
    HashMap subscribes;

    /**
     * Runs the emulator detector with telephony checks switched on or off by the argument, and
     * with one extra package name added to its list. The detector answers through a callback. An
     * empty radio version or a positive emulator result shows the blocking dialog; any other
     * result reads the CPU temperature.
     */
    private void checkWith(boolean checkTelephony) {
        EmulatorDetector.with(this)
                .setCheckTelephony(checkTelephony)
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        // The result is moved to the main thread because dialogs have to be
                        // created and shown there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked before isEmulator, so a device that reports an empty
                                // radio version string gets the blocking dialog even when the
                                // detector says it is not an emulator.
                                if(radioVersion().equals("")){
                                    createDialog();
                                }else if (isEmulator) {
                                    createDialog();
                                } else {
                                    getCpuTemp();
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Compares the flag as a string, so only the exact text "true" opens the maintenance popup;
     * any other value, including "True", lets startup continue. In onCreate this check runs before
     * initCommonValues and sees whatever value Constant already held at that point.
     */
    private void checkforMaint() {
        if (Constant.is_in_maintenance.equals("true")) {
            initiatePopMaint();
        }

    }

    /**
     * Shows a popup that cannot be cancelled and whose only control exits the whole process, so
     * while the flag is set the user cannot get past this screen.
     */
    private void initiatePopMaint() {
        Dialog maintenanceDialog = new Dialog(MainActivity.this, R.style.CustomDialog);
        maintenanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        maintenanceDialog.setContentView(R.layout.custom_under_maintain);
        maintenanceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        maintenanceDialog.show();

        // Back presses and outside taps are disabled, which leaves the close button and its
        // System.exit as the only way out.
        maintenanceDialog.setCancelable(false);
        maintenanceDialog.setCanceledOnTouchOutside(false);

        final Button btnClosePopup = maintenanceDialog.findViewById(R.id.close_popup_button);

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.exit(0);
            }
        });

    }

    /**
     * Thin wrapper over Build.getRadioVersion(); checkWith treats an empty result as a reason to
     * block.
     */
    public String radioVersion() {
        return Build.getRadioVersion();
    }

    /**
     * Reads the first thermal zone through a shell cat and converts the value from thousandths of
     * a degree, so a line of "42000" gives 42000 / 1000 = 42.0. Any failure, such as a missing or
     * unparsable line, is caught and returns 0.0f.
     */
    public float getCpuTemp() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            // The process is waited on before its output is read, so readLine sees the finished
            // output.
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return Float.parseFloat(line) / 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        } finally {
            // also closes the process's streams, and with them the reader
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Blocking emulator alert with a transparent window background, so the layout's own shape
     * shows. It cannot be cancelled, and its button cancels the dialog and then ends the process.
     */
    public void createDialog() {
        Dialog emulatorDialog = new Dialog(MainActivity.this);
        // requireNonNull throws right here if the dialog has no window, instead of failing later
        // inside setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(emulatorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        emulatorDialog.setContentView(R.layout.custom_popup_emulator_alert);
        emulatorDialog.setCancelable(false);
        emulatorDialog.setCanceledOnTouchOutside(false);

        final Button btnClosePopup = emulatorDialog.findViewById(R.id.close_popup_button);

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emulatorDialog.cancel();
                System.exit(0);

            }
        });
        emulatorDialog.show();
    }


    /**
     * Startup order matters here. Window features are requested before setContentView. The
     * maintenance check, the emulator check and the common values all run before the layout is
     * built. uid is read before razorCallBack, so that request carries the user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView. The fullscreen flags are
        // applied only when Util.getShowSpotLight returns false.
        if (!Util.getShowSpotLight(getApplicationContext())) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hud = Util.getProgressLoader(this);
        // A launch that carries both the orderId and movieId extras reports a payment result to
        // the server; if either extra is missing, the callback is skipped.
        String orderId = getIntent().getStringExtra("orderId");
        String movieId = getIntent().getStringExtra("movieId");
        checkforMaint();
        checkWith(true);
        initCommonValues();
        nowRunningFilmsFragment = new NowRunningFilmsFragment();
        // The listener lets the fragment ask the activity to open the profile sheet in its locked
        // form, makeProfilePopup(true).
        previousFilmsFragment = new PreviousFilmsFragment(new PreviousFilmsFragment.PreviousMakeProfileListener() {
            @Override
            public void makeProfile() {
                makeProfilePopup(true);
            }
        });
        Log.i("running", "loaded");
        // Read only here, so later requests use this value even if the stored user changes while
        // the activity is alive.
        uid = SharedPreferenceManager.getInstance(getApplicationContext()).getUser().getUser_id();

        if (orderId != null && movieId != null) {
            try {
                // Any exception from building or queuing the request is swallowed, so startup
                // continues.
                razorCallBack(orderId, movieId);
            } catch (Exception e) {

            }
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);







        progressBar = findViewById(R.id.progress_loader);


        navView = findViewById(R.id.nav_view);

        mContext = this;
        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.close, R.string.open);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        NavigationView navigationView = findViewById(R.id.navigation_view);
        // The same menu item serves as both login and logout. Its title is picked from the stored
        // login state when the activity is created and is not set again afterwards.
        MenuItem loginItem = navigationView.getMenu().findItem(R.id.nav_logout);
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
        if (sharedPreferenceManager.isLoggedIn()) {
            loginItem.setTitle("Logout");
        } else {
            loginItem.setTitle("Login");

        }


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer is closed first, so it is already sliding shut whatever the chosen
                // item opens.
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent;
                switch (item.getItemId()) {






                    case R.id.nav_my_subscriptions:
                        loadFragment(new BookingFragment(),true);
                        break;

                    case R.id.nav_my_premium:
                        loadFragment(new Premium(),true);
                        break;


                    // Clears the profile preferences in both branches. With a logged-in user it
                    // logs out and replaces this activity with the signup screen; with nobody
                    // logged in it opens signup on top without finishing this activity.
                    case R.id.nav_logout:
                        utility.clear();

                        if (SharedPreferenceManager.getInstance(getApplicationContext()).isLoggedIn()) {
                            SharedPreferenceManager.getInstance(getApplicationContext()).logout();
                            Intent intent1 = new Intent(getApplicationContext(), SignupActivity.class);
                            intent1.putExtra("movieid", "");
                            startActivity(intent1);
                            finish();
                        } else {
                            intent = new Intent(getApplicationContext(), SignupActivity.class);
                            intent.putExtra("movieid", "");
                            startActivity(intent);

                        }
                        break;
                    // Support and profile both need a logged-in user; without one, the same signup
                    // screen opens with an empty movieid extra.
                    case R.id.nav_support:

                        if (SharedPreferenceManager.getInstance(getApplicationContext()).isLoggedIn()) {
                            failedPaymentPop();

                        } else {
                            intent = new Intent(getApplicationContext(), SignupActivity.class);
                            intent.putExtra("movieid", "");
                            startActivity(intent);


                        }

                        break;
                    case R.id.nav_my_profile:
                        if (SharedPreferenceManager.getInstance(getApplicationContext()).isLoggedIn()) {
                            // Passing false leaves the profile sheet cancelable and the mobile
                            // field disabled.
                            makeProfilePopup(false);

                        } else {
                            intent = new Intent(getApplicationContext(), SignupActivity.class);
                            intent.putExtra("movieid", "");
                            startActivity(intent);

                        }
                        break;
                    case R.id.nav_home:
                        // Home builds a fresh PreviousFilmsFragment and replaces the content
                        // without adding a back-stack entry, unlike the subscriptions and premium
                        // entries.
                        loadFragment(new PreviousFilmsFragment(new PreviousFilmsFragment.PreviousMakeProfileListener() {
                            @Override
                            public void makeProfile() {
                                makeProfilePopup(true);

                            }
                        }),false);
                        break;
                    case R.id.nav_contact:
                        // The contact sheet's four text fields are filled from values held in
                        // Constant, and its close button dismisses the sheet.
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
                        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        bottomSheetDialog.setContentView(R.layout.contact_popup);
                        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                        bottomSheetDialog.show();

                        TextView company = bottomSheetDialog.findViewById(R.id.company_tv);
                        TextView address = bottomSheetDialog.findViewById(R.id.address_tv);
                        TextView contact = bottomSheetDialog.findViewById(R.id.contact_no_tv);
                        TextView email = bottomSheetDialog.findViewById(R.id.email_tv);

                        company.setText(Constant.company_name);
                        address.setText(Constant.address);
                        contact.setText(Constant.contact_no);
                        email.setText(Constant.email);


                        ImageButton img = bottomSheetDialog.findViewById(R.id.img_close_image);


                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                bottomSheetDialog.dismiss();
                            }
                        });
                        break;

                    // Each policy entry opens PolicyActivity with its own "message" extra: privacy
                    // "0", refund "1", terms "2" and about "3". The toolbar menu reuses the same
                    // values.
                    case R.id.nav_privacy_policy:
                        intent = new Intent(getApplicationContext(), PolicyActivity.class);
                        intent.putExtra("message", "0");
                        startActivity(intent);
                        break;

                    case R.id.nav_refund_policy:
                        intent = new Intent(getApplicationContext(), PolicyActivity.class);
                        intent.putExtra("message", "1");
                        startActivity(intent);
                        break;

                    case R.id.nav_about_us:
                        intent = new Intent(getApplicationContext(), PolicyActivity.class);
                        intent.putExtra("message", "3");
                        startActivity(intent);
                        break;

                    case R.id.nav_terms_conditions:
                        intent = new Intent(getApplicationContext(), PolicyActivity.class);
                        intent.putExtra("message", "2");
                        startActivity(intent);
                        break;


                }

                // Returning true marks the item as handled for every entry, including ids that
                // have no case.
                return true;
            }
        });

        // utility is assigned twice; the second assignment, which uses the application context, is
        // the one left in place.
        utility = SharedPreferencesUtility.getInstance(mContext);
        loadFragment(previousFilmsFragment, true);
        if (getIntent().getBooleanExtra("plan_activated", false)) {
            // When plan_activated is true, BookingFragment replaces the first fragment straight
            // away, without a back-stack entry of its own.
            loadFragment(new BookingFragment(),false);
        }
        utility = SharedPreferencesUtility.getInstance(this.getApplicationContext());

        // The share check is sent only for a user whose id is not empty.
        if (!uid.equals("")){
            linkShare();
        }
        // Needs the exact text "true"; agreeTerm then decides from the stored agreement whether
        // the dialog is actually shown.
        if (Constant.is_agree_term.equals("true")) {
            agreeTerm();

        }


    }


    /**
     * Builds the terms dialog every time but shows it only while the stored flag is still false;
     * pressing agree writes true, so later launches skip it. The dialog cannot be cancelled and
     * its close icon has an empty handler, so agree is the only way to dismiss it.
     */
    private void agreeTerm() {
        final SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("hotprime_term_condition", Context.MODE_PRIVATE);

        Boolean agreed = sharedpreferences.getBoolean("hotprime_term_bool", false);


        Dialog termsDialog = new Dialog(MainActivity.this, R.style.CustomDialog);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.small_terms);
        termsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        if (!agreed) {
            termsDialog.show();

        }

        termsDialog.setCancelable(false);
        termsDialog.setCanceledOnTouchOutside(false);

        ImageView closeImage = termsDialog.findViewById(R.id.model_close);

        TextView title = termsDialog.findViewById(R.id.small_head);
        TextView subject = termsDialog.findViewById(R.id.small_sub);


        title.setText(Constant.small_terms_title);
        subject.setText(Constant.small_terms_subject);


        Button button = termsDialog.findViewById(R.id.agree_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so a later check in the same process already sees true.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("hotprime_term_bool", true);
                editor.apply();



                termsDialog.dismiss();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Posts orderId, uid and movieId as a form to the payment callback URL. The server's message
     * is shown as a success when status is "1" and as an error otherwise. A response that is not
     * JSON, or that lacks status or message, also ends in an error toast.
     */
    private void razorCallBack(String orderId, String movie_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_movie_razor_callback, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    String message = obj.getString("message");


                    Log.d("response", response);
                    if (status.equals("1")) {
                        Util.showSucces(MainActivity.this, message);
                    } else {
                        Util.showError(MainActivity.this, message);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Util.showError(MainActivity.this, ex.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is shown twice: once through Util.showError and once as a plain
                // toast with the raw message.
                Util.showError(MainActivity.this, error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            // On this method we will pass the parameters + headers
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", orderId);
                params.put("uid", uid);
                params.put("movieId", movie_id);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // Form encoding matches how Volley's StringRequest sends the getParams map as the
                // request body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        VolleySingleton.getInstance(MainActivity.this).addToRequestQueue(stringRequest);
        // The custom policy reports a timeout of 300000 ms, which is five minutes per attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 300000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 300000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {

            }
        });
    }


    /**
     * Fills shared values through Util, then asks Play for an in-app review only when the server
     * flag is "true" and Util's stored review status allows it.
     */
    void initCommonValues() {
        Util.initCommonValues(this);

        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
        sharedPreferenceManager.isLoggedIn();


        if (Constant.is_in_app_review.equals("true") && Util.getInAppReviewStatus(getApplicationContext())) {
            inAppRating();
        }


    }

    /**
     * Replaces whatever is in the nav_host_fragment container. With isbackStack true the
     * transaction is recorded, so back undoes it; with false, back cannot undo the replacement.
     */
    public void loadFragment(Fragment fragment,Boolean isbackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        if (isbackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }


    /**
     * Asks the share endpoint about this user. Status "0" only logs the message, while any other
     * status, including an unexpected one, opens the share popup. Errors and malformed JSON are
     * only printed.
     */
    private void linkShare() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_share, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equals("0")) {
                        Log.d("Message", message);


                    } else {
                        initiatePopUpShare();
                        Log.d("mesage", message);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // On this method we will pass the parameters + headers
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }

    /**
     * The popup cannot be cancelled. Its button starts the gateway fetch and closes the popup, so
     * the chain continues in getGateway and then in linkShareClick.
     */
    private void initiatePopUpShare() {
        final Dialog shareDialog = new Dialog(MainActivity.this, R.style.CustomDialog);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.custom_share_popup);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setCancelable(false);
        shareDialog.show();
        final Button btnClosePopup = shareDialog.findViewById(R.id.close_popup_button);

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getGateway();
                shareDialog.dismiss();
            }
        });
    }


    /**
     * Reports a share click. On status "1" it sends the stored gateways text through a plain-text
     * ACTION_SEND aimed at one fixed package; otherwise it reopens the share popup. A non-"1"
     * answer therefore repeats popup, getGateway and linkShareClick until the server returns "1"
     * or a request fails.
     */
    private void linkShareClick() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_share_click, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equals("1")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, gateways);

                        sendIntent.setType("text/plain");


                        // Restricting the intent to one package means no chooser is shown. If that
                        // app is not installed, startActivityForResult throws
                        // ActivityNotFoundException, which is turned into a toast.
                        sendIntent.setPackage("com.whatsapp");

                        try {
                            // Request code 999 has no branch of its own in onActivityResult; its
                            // result only reaches the fragment loop and super.
                            startActivityForResult(sendIntent, 999);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                        }

                        Log.d("Message", message);


                    } else {
                        initiatePopUpShare();
                        Log.d("mesage", message);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // On this method we will pass the parameters + headers
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }


    /**
     * Fetches the text to share, sending an empty form body. On status "1" it stores
     * data.gateway_api in the static gateways field and only then calls linkShareClick, so on this
     * path the share text has always been fetched first. Any other status ends the chain with no
     * message.
     */
    private void getGateway() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.url_gateway, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        gateways = object.getString("gateway_api");

                        linkShareClick();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // On this method we will pass the parameters + headers
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }


    /*
     * It will call child fragment from parent activity
     */
    private void callChildSpotLight() {
        // Uses the nowRunningFilmsFragment instance created in onCreate rather than a new one.
        nowRunningFilmsFragment.showSpotLight();
    }


    /*
     * Shows an alert offering the subscription plans
     * to a user whose plan is missing or expired
     */



    private void SetSubscribes() {
        // Cancelable alert with a close icon and a subscribe button. Subscribe closes it and opens
        // SubscriptionPlansFragment with "issubscribe" set to "1", adding it to the back stack.
        final Dialog subscribeDialog = new Dialog(MainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(subscribeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        subscribeDialog.setContentView(R.layout.item_setsubscribe_user_alert_layout);
        subscribeDialog.setCancelable(true);
        subscribeDialog.setCanceledOnTouchOutside(true);

        ImageView closeImage = subscribeDialog.findViewById(R.id.model_close);
        Button subscribeBtnAlert = subscribeDialog.findViewById(R.id.subscribe_btn_alert);


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeDialog.dismiss();
            }
        });

        subscribeBtnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeDialog.dismiss();
                        SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("issubscribe", "1");
                        fragment.setArguments(bundle);
                        loadFragment(fragment,true);

            }
        });
        subscribeDialog.show();

    }



    /**
     * Fetches the user's plans and stores one state per plan; the last plan processed decides the
     * stored value, while any plan that is inactive or expired makes the alert appear. Example:
     * plans [status "0"] and [status "1", days "10"] store "0" and then "1", so the stored value
     * ends as "1", yet the alert still shows because the first plan set the flag. An empty list
     * stores "0" without the alert, and a response status other than "1" changes nothing.
     */
    private void getSubscriptions() {
        sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());
        subscribes = sharedPreferenceManager.getSubscribes();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLS.urls_my_plan, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The raw response and then the data array are each shown as toasts before the
                    // plan states are processed.
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Toast.makeText(getApplicationContext(), jsonArray.toString(), Toast.LENGTH_SHORT).show();
                        Boolean subscribe = false;
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // The raw plan_status is written first and then overwritten by the
                                // "0"/"1" decision below, so after each iteration only that
                                // normalised value remains.
                                sharedPreferenceManager.setSubScribe(object.getString("plan_status"));
                                // Expired counts as unsubscribed even when plan_status is not "0";
                                // the text has to match "Expired" exactly.
                                if (object.getString("plan_status").equals("0") || object.getString("plan_remaining_days").equals("Expired")) {
                                    subscribe = true;
                                    sharedPreferenceManager.setSubScribe("0");
                                    subscribes = sharedPreferenceManager.getSubscribes();


                                } else {
                                    sharedPreferenceManager.setSubScribe("1");
                                    subscribes = sharedPreferenceManager.getSubscribes();


                                }
                            }

                            if (subscribe) {
                                SetSubscribes();

                            }
                        } else {
                            sharedPreferenceManager.setSubScribe("0");

                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // On this method we will pass the parameters + headers
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", uid);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);


    }

    /**
     * Two-step Play review: requestReviewFlow fetches a ReviewInfo, and launchReviewFlow shows the
     * review sheet with it. A failed request is ignored.
     */
    private void inAppRating() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // Nothing to do once the review flow has finished.
                });
            }
        });
    }

    /**
     * Inflates the toolbar menu; returning true makes it visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Toolbar menu items share ids with the drawer entries and open PolicyActivity with the same
     * "message" values. Every item, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_about_us:
                Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
                intent.putExtra("message", "3");
                startActivity(intent);
                break;

            case R.id.nav_terms_conditions:
                intent = new Intent(getApplicationContext(), PolicyActivity.class);
                intent.putExtra("message", "2");
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Interface implementation that only shows a toast. The drawer set up in onCreate uses its own
     * anonymous listener, so drawer choices are not routed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Toast.makeText(getApplicationContext(), "selected", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Email field of the most recently opened profile sheet; onActivityResult writes the address
     * chosen in the hint picker into it. It is null until makeProfilePopup has run.
     */
    EditText email;

    /**
     * Profile sheet used in two modes. With isEditable true the profile is required: the sheet
     * cannot be cancelled and the mobile field is editable. With false, from the drawer, the sheet
     * is cancelable and the mobile field is locked. Fields are prefilled from utility, and a valid
     * submit starts phone verification; only a verified number leads to the server update.
     */
    @SuppressLint("CutPasteId")
    public void makeProfilePopup(Boolean isEditable) {


        AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        final BottomSheetDialog profileDialog = new BottomSheetDialog(MainActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(profileDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profileDialog.setContentView(R.layout.custom_update_mobilenumber);
        if (isEditable) {
            profileDialog.setCancelable(false);
            profileDialog.setCanceledOnTouchOutside(false);
        }


        EditText edit_mobile = profileDialog.findViewById(R.id.edit_mobile);
        EditText edit_name = profileDialog.findViewById(R.id.edit_name);
        EditText edit_email = profileDialog.findViewById(R.id.edit_email);


        edit_mobile.setEnabled(isEditable);
        // The pattern needs at least one non-space character, so an all-blank name fails. The
        // email gets both that check and the platform email pattern, and both share one error
        // message.
        mAwesomeValidation.addValidation(edit_name, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_name));
        mAwesomeValidation.addValidation(edit_email, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.empty_email));
        mAwesomeValidation.addValidation(edit_email, Patterns.EMAIL_ADDRESS, getString(R.string.empty_email));

        edit_name.setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
        edit_email.setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
        edit_mobile.setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));
        // Saved so the hint result in onActivityResult knows which field to fill.
        this.email = edit_email;

        // The hint picker is launched again every time the email field gains focus.
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestHint();
                }
            }
        });

        Button update = profileDialog.findViewById(R.id.updateBtn);

        ImageButton imageButton = profileDialog.findViewById(R.id.img_close_image);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog.cancel();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() runs all the rules and marks the fields that fail; nothing is sent
                // unless all of them pass. The mobile number itself has no rule here.
                if (mAwesomeValidation.validate()) {
                    sendFirstOtp(edit_mobile.getText().toString(), edit_email.getText().toString(), edit_name.getText().toString(), profileDialog);
                }

            }
        });


        profileDialog.show();


    }

    /**
     * Sends name, mobile and email together with the stored password, ticket_bookd and id values.
     * The response body is read whether or not the HTTP call succeeded, and only status "1",
     * compared ignoring case, copies the new values into utility; any other answer leaves local
     * data unchanged.
     */
    private void SendToServerUpdateProfile(String name, String email, String mobile) {


        new ApiClient(getApplicationContext());

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.user_profile_update(name, mobile, email, utility.getString(SharedPreferencesUtility.Key.password, ""), utility.getString(SharedPreferencesUtility.Key.ticket_bookd, ""), utility.getString(SharedPreferencesUtility.Key.id, ""));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // Retrofit puts the payload in body() for success codes and in errorBody()
                    // otherwise; requireNonNull throws if the one chosen is null.
                    String res = Objects.requireNonNull(response.isSuccessful() ? response.body() : response.errorBody()).string();
                    Log.e("Response", "UpdateProfile->" + res);

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.optString("status");
                        if (status.equalsIgnoreCase("1")) {
                            utility.put(SharedPreferencesUtility.Key.email, email);
                            utility.put(SharedPreferencesUtility.Key.mobile, mobile);
                            utility.put(SharedPreferencesUtility.Key.name, name);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Log.e("Error", t.toString());
            }

        });


    }


    /*
     *
     * Shows the support sheet where the user can upload
     * a screenshot of a failed payment
     *
     */

    private void failedPaymentPop() {
        // Support sheet stored in refundDialog so that onActivityResult can tie a picked image to
        // it. The heading opens the failed-transaction help screen, and the upload image starts
        // the picker for a single image with videos excluded; the picked file arrives in
        // onActivityResult.
        refundDialog = new BottomSheetDialog(this);
        refundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refundDialog.setContentView(R.layout.support);
        refundDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        refundDialog.show();
        refundDialog.setCancelable(true);
        refundDialog.setCanceledOnTouchOutside(true);

        TextView popupHeadingText = refundDialog.findViewById(R.id.popupHeadingText);


        popupHeadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TransactionHelpFailedActivity.class));

            }
        });
        final ImageButton btnClosePopup = refundDialog.findViewById(R.id.img_close_image);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                refundDialog.dismiss();
            }
        });

        ImageView imageView = refundDialog.findViewById(R.id.upload_image_view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImagePicker.create(MainActivity.this)
                        .single()
                        .includeVideo(false)
                        .folderMode(true)
                        .theme(R.style.ImagePickerTheme)
                        .start();
            }
        });


    }

    /**
     * Three consumers share this method. A screenshot picked while the support sheet is showing is
     * uploaded, and a RESOLVE_HINT result fills the email field. After either branch, every
     * attached fragment and then super receive the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requiring the sheet to be showing keeps picker results from other screens from being
        // uploaded as support screenshots.
        if (refundDialog != null && refundDialog.isShowing() && ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Image image = ImagePicker.getFirstImageOrNull(data);

            Toast.makeText(getApplicationContext(), image.getPath(), Toast.LENGTH_SHORT).show();

            File file = new File(image.getPath());

            // The screenshot is sent as a multipart file part named "screenshot" with its file
            // name. The other parts are plain text: fixed values for the payment id and the image
            // name, and the current uid.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);


            MultipartBody.Part screenshot = MultipartBody.Part.createFormData("screenshot", file.getName(), requestFile);


            RequestBody paymentId = RequestBody.create(MediaType.parse("text/plain"), "12");
            RequestBody imgName = RequestBody.create(MediaType.parse("text/plain"), "21");
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), uid);
            new ApiClient(getApplicationContext());

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.postData(screenshot, userId, imgName, paymentId);

            // The progress bar stays visible until one of the two callbacks runs.
            isLoading(true);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Any HTTP response, error codes included, counts as done: the sheet closes,
                    // the screenshot flag is stored and the query popup appears. Only a transport
                    // failure closes the sheet without the flag or the popup.
                    isLoading(false);
                    refundDialog.dismiss();
                    Util.setFailedPaymentScreenshot(getApplicationContext(), true);
                    makeQueryPopUp();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    refundDialog.dismiss();

                    isLoading(false);
                }

            });

        } else if (requestCode == RESOLVE_HINT) {
            if (resultCode == RESULT_OK) {
                // The hint picker returns a Credential whose id is the chosen email address,
                // because requestHint asks only for email identifiers.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                email.setText(credential.getId());
            }
        }
        // Forwarded to every fragment in the manager, including results already handled above.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /*
     *
     * Shown once the screenshot upload has got a response from the server
     */
    private void makeQueryPopUp() {
        // Confirmation popup that cannot be cancelled. Its button closes it, and finishAffinity
        // then finishes this activity and the ones below it in the same task.
        final Dialog queryDialog = new Dialog(MainActivity.this, R.style.CustomDialog);
        queryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        queryDialog.setContentView(R.layout.query_popup);
        queryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        queryDialog.show();
        queryDialog.setCancelable(false);
        queryDialog.setCanceledOnTouchOutside(false);


        final Button btnClosePopup = queryDialog.findViewById(R.id.close_popup_button);

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                queryDialog.dismiss();
                finishAffinity();

            }
        });
    }

    /**
     * Toggles the progress bar; GONE is used rather than INVISIBLE, so the bar gives up its layout
     * space.
     */
    void isLoading(Boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Request code shared by requestHint and onActivityResult to recognise the result of the hint
     * picker.
     */
    private static final int RESOLVE_HINT = 200;

    /**
     * Builds a hint request limited to email identifiers and a client with the Credentials API,
     * then launches the picker's PendingIntent under RESOLVE_HINT. The connection callbacks are
     * empty, and the answer arrives in onActivityResult. A send failure is only printed.
     */
    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .build();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })

                .addApi(Auth.CREDENTIALS_API)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Manual OTP entry, opened when auto-retrieval times out or verification fails. Submit needs
     * exactly 6 characters and checks them against mVerificationId, while resend asks again with
     * the stored mResendToken. Both paths carry the profile sheet and this dialog, so a success
     * can close both.
     */
    private void otpVerifyBottom(String mobile, String email, String name, BottomSheetDialog sheetDialog) {
        OtpVerifyPopupBinding sheetBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.otp_verify_popup, null, false);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(sheetBinding.getRoot());
        dialog.show();
        sheetBinding.btnFilter.setOnClickListener(view -> {
            // Length is the only local check; "12345" shows the error toast without contacting
            // Firebase.
            if (sheetBinding.otpView.getText().length() == 6) {
                try {
                    verifyPhoneNumberWithCode(mVerificationId, sheetBinding.otpView.getText().toString(), mobile, email, name, sheetDialog, dialog);
                } catch (Exception e) {
                    // An exception while starting the check hides the progress loader and shows
                    // the same error as for a short code.
                    hud.dismiss();
                    Util.showErrorToast(getApplicationContext(), "Please Enter valid otp number ");
                }
            } else {
                Util.showErrorToast(getApplicationContext(), "Please Enter valid otp number ");
            }
        });

        // The number gets the "+91" prefix here and in sendFirstOtp, so Firebase receives the same
        // form for the first send and the resend.
        sheetBinding.resendOtp.setOnClickListener(view -> resendVerificationCode("+91" + mobile, mResendToken, mobile, email, name, sheetDialog, dialog));

    }

    /*
     *
     * Resends the verification code to the phone number
     */
    private void resendVerificationCode(
            String phoneNumber,
            PhoneAuthProvider.ForceResendingToken token, String mobile, String email, String name, BottomSheetDialog sheetDialog, Dialog dialog) {
        // The toast appears before Firebase answers. The timeout is 60 seconds, and the token
        // forces a new SMS to the same number. Automatic verification ends in onVerify with both
        // dialogs closed; a failure shows Firebase's message.
        Util.showSuccessToast(MainActivity.this, "Code Resend to " + mobile);

        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        super.onCodeSent(verificationId, token);
                        Toasty.success(getApplicationContext(), "code resend successfully", Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        onVerify(mobile, email, name, sheetDialog, dialog);

                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException exception) {
                        Util.showErrorToast(getApplicationContext(), exception.getLocalizedMessage());
                    }
                },        // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }


    /*
     *
     * Signs in with the entered otp through Firebase
     */
    private void verifyPhoneNumberWithCode(String mVerificationId, String code, String mobile, String email, String name, BottomSheetDialog sheetDialog, Dialog dialog) {
        // The loader is shown before sign-in. On success, the five-argument onVerify takes over
        // and hides it; on failure it is hidden here after either the invalid-code toast or a
        // generic error toast.
        hud.show();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            onVerify(mobile, email, name, sheetDialog, dialog);

                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Log.e("LoginActivity", "invalid otp");
                                Toasty.error(getApplicationContext(), "Invalid otp", Toast.LENGTH_SHORT, true).show();
                            } else {
                                Util.showErrorToast(getApplicationContext(), task.getException().getLocalizedMessage());
                            }
                            hud.dismiss();
                        }
                    }
                });
    }

    /**
     * Verification ID from the latest onCodeSent in sendFirstOtp; it stays empty until then.
     */
    private String mVerificationId = "";

    /**
     * Starts Firebase phone verification with a 10-second auto-retrieval timeout. onCodeSent
     * stores the ID and the resend token. If the code is read automatically,
     * onVerificationCompleted finishes at once; on timeout or failure, the loader closes and the
     * manual OTP dialog opens. Example: no SMS is read within 10 seconds, so
     * onCodeAutoRetrievalTimeOut runs and calls otpVerifyBottom.
     */
    void sendFirstOtp(String mobile, String email, String name, BottomSheetDialog sheetDialog) {
        hud.show();
        Util.showSuccessToast(MainActivity.this, "Code Resend to " + mobile);

        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile, 10, TimeUnit.SECONDS, MainActivity.this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeAutoRetrievalTimeOut(@NonNull String verificationId) {
                        super.onCodeAutoRetrievalTimeOut(verificationId);
                        hud.dismiss();
                        otpVerifyBottom(mobile, email, name, sheetDialog);
                    }

                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        isVerified = true;
                        onVerify(mobile, email, name, sheetDialog);
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        hud.dismiss();
                        // A failure also opens the OTP dialog, without showing the user any
                        // message.
                        otpVerifyBottom(mobile, email, name, sheetDialog);
                    }

                    @Override
                    public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        mVerificationId = s;
                        mResendToken = forceResendingToken;
                    }
                });         // OnVerificationStateChangedCallbacks
    }


    /**
     * Set only by automatic verification in sendFirstOtp.
     */
    Boolean isVerified = false;

    /**
     * Completion for automatic verification. Only the profile sheet is open at that point, so only
     * it is closed before the update is sent.
     */
    void onVerify(String mobile, String email, String name, BottomSheetDialog sheetDialog) {
        Util.showSuccessToast(MainActivity.this, "verification successfully");


        hud.dismiss();
        sheetDialog.dismiss();
        SendToServerUpdateProfile(name, email, mobile);
    }

    /**
     * Completion for a code verified through the OTP dialog or its resend. It closes the loader,
     * the profile sheet and the OTP dialog, then sends the update.
     */
    void onVerify(String mobile, String email, String name, BottomSheetDialog sheetDialog, Dialog dialog) {
        Util.showSuccessToast(MainActivity.this, "verification successfully");


        hud.dismiss();
        sheetDialog.dismiss();
        dialog.dismiss();

        SendToServerUpdateProfile(name, email, mobile);
    }


}
