// Stand-in for the android-emulator-detector library (not served by any registry): checks the
// Build values, installed emulator packages and the network operator, then reports the result.
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    /**
     * Only three emulator packages are known by default; the library ships a longer list.
     */
    private final List<String> packageNames = new ArrayList<>(Arrays.asList(
            "com.bluestacks.appplayer", "com.bignox.app", "com.vphone.launcher"));
    private boolean checkTelephony = false;
    private boolean debug = false;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        // Only Build values, packages and the operator are checked; the library also looks for
        // emulator files, QEMU drivers and pipes.
        boolean build = checkBuild();
        boolean packages = checkPackages();
        // The library's telephony check also compares phone number, device id and IMSI with known
        // emulator values; this stub compares only the operator name.
        boolean telephony = checkTelephony && checkOperator();
        log("result: " + (build || packages || telephony));
        listener.onResult(build || packages || telephony);
    }

    private boolean checkBuild() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("sdk_gphone")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Arrays.asList("goldfish", "ranchu", "vbox86").contains(Build.HARDWARE)
                || Arrays.asList("sdk", "google_sdk", "sdk_x86", "vbox86p").contains(Build.PRODUCT)
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        log("Build check: " + result + " (fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL
                + ", manufacturer=" + Build.MANUFACTURER + ", hardware=" + Build.HARDWARE
                + ", product=" + Build.PRODUCT + ", brand=" + Build.BRAND + ", device=" + Build.DEVICE + ")");
        return result;
    }

    private boolean checkPackages() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                log("Package check: " + packageName + " is installed");
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                log("Package check: " + packageName + " is not installed");
            }
        }
        return false;
    }

    private boolean checkOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        boolean result = "Android".equalsIgnoreCase(operator);
        log("Telephony check: " + result + " (operator=" + operator + ")");
        return result;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
