/*
 * Static helpers for the app: a runtime permission request, asset fonts, a loader dialog, snackbar
 * and toast messages, and reads and writes of one-time flags and a launch counter in the
 * common_data preferences file. Most flags default to true until their setter stores false, so
 * callers can show a guide until they record that it was seen. initCommonValues copies saved
 * settings into Constant and must run before code that reads those fields.
 */
package com.app.filmywood.util;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.filmywood.R;

import de.mateware.snacky.Snacky;

import es.dmoral.toasty.Toasty;

public class Util {
    /**
     * Asks for the single permission only when it is not already granted; the answer arrives in
     * the activity's permission result callback.
     */
    public static  void requestPermission(Activity activity,String permission)
    {
        if(!(ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED))
        {
            ActivityCompat.requestPermissions(activity,new String[]{permission},PackageManager.PERMISSION_GRANTED);
        }
    }
    /**
     * Loads the typeface from assets on each call; if the asset is absent, createFromAsset throws.
     */
    public static void CustomFontLight(Context c, TextView textView) {

        Typeface tf = Typeface.createFromAsset(c.getAssets(), "Exo2-Light.ttf");
        textView.setTypeface(tf);

    }


    /**
     * Returns the dialog without showing it, so the caller must call show() and later dismiss();
     * the back button cancels it, but touches outside do not.
     */
    public static Dialog getProgressLoader(Activity activity)
    {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_loader_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }

    public static void CustomFontRegular(Context c, TextView textView) {

        Typeface tf = Typeface.createFromAsset(c.getAssets(), "Exo2-Regular.ttf");
        textView.setTypeface(tf);

    }
    /**
     * Keys that were never saved leave the matching Constant field as an empty string.
     */
    public static void initCommonValues(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);

        Constant.BASE_URL = prefs.getString(Constant.const_BASE_URL, "");
        Constant.url_base = prefs.getString(Constant.const_url_base, "");
        Constant.YOUTUBE_KEY = prefs.getString(Constant.const_YOUTUBE_KEY, "");
    }
    /**
     * True until setShowSpotLight stores false.
     */
    public static Boolean getShowSpotLight(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        return prefs.getBoolean("is_demo", true);
    }
    public static void setShowSpotLight(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_demo",false);
        editor.apply();
    }

    public static Boolean getFirstPlan(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        return prefs.getBoolean("is_first_plan", true);
    }
    public static void setFirstPlan(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_first_plan",false);
        editor.apply();
    }

    /**
     * Reads then writes the count; apply() updates the in-memory preferences at once and saves to
     * disk in the background.
     */
    public static void incrementAppLaunch(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        int number_launch = prefs.getInt("number_launch",0);
         prefs.edit().putInt("number_launch",number_launch + 1).apply();
    }

    /**
     * The counter is incremented first, so the first call sees 1. With number_of_time_review "3",
     * calls 1 and 2 return false and calls 3 and 6 return true.
     */
    public static Boolean getInAppReviewStatus(Context context)
    {
        incrementAppLaunch(context);
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        // The default 1 is not reached here, because incrementAppLaunch has already stored the key
        // and apply() makes it visible at once.
        int number_launch = prefs.getInt("number_launch",1);
        // Integer.valueOf throws NumberFormatException on non-integer text such as "", and a value
        // of "0" makes the modulo throw ArithmeticException.
        return number_launch % Integer.valueOf(Constant.number_of_time_review) ==0;
    }

    public static Boolean getShowSpotLightForprofile(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        return prefs.getBoolean("is_demo_for_profile", true);
    }
    public static void setShowSpotLightForprofile(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_demo_for_profile",false);
        editor.apply();
    }

    /**
     * Unlike the guide flags, this one defaults to false until it is set.
     */
    public static Boolean getFailedPaymentScreenshot(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        return prefs.getBoolean("failed_payment_screen",false);
    }

    /**
     * Stores the given value, so a caller can set the flag and later clear it.
     */
    public static void setFailedPaymentScreenshot(Context context,Boolean b)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("failed_payment_screen",b);
        editor.apply();
    }

    public static Boolean getShowSpotLightForRunMovie(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        return prefs.getBoolean("is_demo_for_run", true);
    }
    public static void setShowSpotLightForRunMovie(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(Constant.common_data, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_demo_for_run",false);
        editor.apply();
    }




    /**
     * Any label besides the three listed, such as "480p", keeps "Medium Quality"; a null label
     * throws NullPointerException in the string switch.
     */
    public  static  String getQualityValue(String label)
    {
        //360p,720p,1080p
        String value = "Medium Quality";
        switch(label)
        {
            case "1080p":
                value = "High Quality";
                break;
            case "720p":
                value = "Medium Quality";
                break;
            case "360p":
                value = "Low Quality";
                break;
        }

        return  value;
    }

    /**
     * The snackbar helpers need an Activity, while the toast helpers below need only a Context.
     */
    public static void showError(Activity activity,String message)
    {
        Snacky.builder().setActivity(activity).setText(message).error().show();
    }
    public static void showSucces(Activity activity,String message)
    {
        Snacky.builder().setActivity(activity).setText(message).success().show();
    }

    public static void showErrorToast(Context context,String message)
    {
        Toasty.error(context,message,  Toast.LENGTH_SHORT, true).show();
    }
    public static void showSuccessToast(Context context,String message)
    {
        Toasty.success(context,message,  Toast.LENGTH_SHORT, true).show();
    }
}
