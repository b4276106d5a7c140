/*
 * Logs a user in against URLS.url_login. The two fields are checked for text, then a form POST
 * sends mobile and password through the shared Volley queue. On status "1", the user id and name
 * go into SharedPreferenceManager and the profile fields into SharedPreferencesUtility, then
 * MainActivity starts and this screen finishes. Any other status, a JSON error or a network error
 * only shows a message and leaves the user here.
 */
package com.app.filmywood;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Models.User;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.util.SharedPreferenceManager;
import com.app.filmywood.util.SharedPreferencesUtility;
import com.app.filmywood.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with mobile and password (a new mobile registers on the server), saves the user and
 * returns to MainActivity.
 */
public class SignupActivity extends AppCompatActivity {
    EditText mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mobile = findViewById(R.id.edit_mobile);
        password = findViewById(R.id.edit_password);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    private void login() {
        // The mobile number is trimmed, but the password is sent exactly as typed, spaces
        // included.
        String mobileText = mobile.getText().toString().trim();
        String passwordText = password.getText().toString();
        // Only emptiness is checked here; whether the number and password are valid is left to the
        // server's reply.
        if (mobileText.isEmpty()) {
            mobile.setError("Enter your mobile number");
            return;
        }
        if (passwordText.isEmpty()) {
            password.setError("Enter your password");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_login, response -> {
            try {
                JSONObject object = new JSONObject(response);
                // getString also turns a numeric 1 into "1", so either form of the status counts
                // as success.
                if (!object.getString("status").equals("1")) {
                    Util.showError(this, object.getString("message"));
                    return;
                }
                JSONObject data = object.getJSONObject("data");
                // Both stores are filled before MainActivity starts, because ProfileFragment and
                // the plan adapter read SharedPreferencesUtility.
                SharedPreferenceManager.getInstance(this).userLogin(new User(data.getString("user_id"), data.getString("name")));
                SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(this);
                utility.put(SharedPreferencesUtility.Key.id, data.getString("user_id"));
                utility.put(SharedPreferencesUtility.Key.name, data.getString("name"));
                utility.put(SharedPreferencesUtility.Key.email, data.getString("email"));
                utility.put(SharedPreferencesUtility.Key.mobile, data.getString("mobile"));
                utility.put(SharedPreferencesUtility.Key.password, passwordText);
                // The response field is ticket_booked, but it is saved under the key ticket_bookd,
                // the same name the update_profile route uses.
                utility.put(SharedPreferencesUtility.Key.ticket_bookd, data.getString("ticket_booked"));
                startActivity(new Intent(this, MainActivity.class));
                // finish removes the login screen, so pressing back in MainActivity does not
                // return here.
                finish();
            } catch (JSONException e) {
                Util.showError(this, e.getMessage());
            }
        }, error -> Util.showError(this, "Login failed, please try again")) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileText);
                params.put("password", passwordText);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
