/*
 * Wraps the filmywood_user preferences file, which holds the user id, username and subscribe flag
 * as strings. getInstance builds a new wrapper on each call, but every wrapper reads the same
 * file, so a value applied through one is seen by the next. logout clears the whole file, the
 * subscribe flag included.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.User;

import java.util.HashMap;

/**
 * The logged-in user and the saved subscription flag ("subscribe": "1" when the plan is active).
 */
public class SharedPreferenceManager {
    private static final String PREFS = "filmywood_user";
    private final SharedPreferences prefs;

    private SharedPreferenceManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager getInstance(Context context) {
        return new SharedPreferenceManager(context);
    }

    public void userLogin(User user) {
        prefs.edit().putString("user_id", user.getUser_id()).putString("username", user.getUsername()).apply();
    }

    /**
     * The user id is "" when nobody is logged in.
     */
    public User getUser() {
        return new User(prefs.getString("user_id", ""), prefs.getString("username", ""));
    }

    public boolean isLoggedIn() {
        // Logged-in status depends only on a non-empty saved id.
        return !getUser().getUser_id().isEmpty();
    }

    public void logout() {
        prefs.edit().clear().apply();
    }

    public HashMap<String, String> getSubscribes() {
        HashMap<String, String> subscribes = new HashMap<>();
        // A user whose flag was never saved reads as "0".
        subscribes.put("subscribe", prefs.getString("subscribe", "0"));
        return subscribes;
    }

    public void setSubScribe(String subscribe) {
        prefs.edit().putString("subscribe", subscribe).apply();
    }
}
