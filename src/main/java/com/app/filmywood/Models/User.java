/*
 * Immutable pair of user id and username; SharedPreferenceManager saves it and rebuilds it, with
 * an empty id meaning nobody is logged in.
 */
package com.app.filmywood.Models;

/**
 * The logged-in user as SharedPreferenceManager keeps it.
 */
public class User {
    private final String user_id;
    private final String username;

    public User(String user_id, String username) {
        this.user_id = user_id;
        this.username = username;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }
}
