package com.app.filmywood;

import android.app.Application;

import com.app.filmywood.util.Constant;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the shipped start settings (assets/settings.properties) before any screen runs: each value
 * goes to the Constant field of its name, and the server address also to the common_data
 * preferences that MainActivity and Util read.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Properties settings = new Properties();
        try (InputStream in = getAssets().open("settings.properties")) {
            settings.load(in);
            for (String name : settings.stringPropertyNames()) {
                Constant.class.getField(name).set(null, settings.getProperty(name));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad settings.properties", e);
        }
        getSharedPreferences(Constant.common_data, MODE_PRIVATE).edit()
                .putString(Constant.const_BASE_URL, Constant.BASE_URL)
                .putString(Constant.const_url_base, Constant.url_base)
                .apply();
    }
}
