/*
 * Fetches films from URLS.url_playvideo and shows them three per row in a PreviousFilmsAdapter
 * grid. The adapter is attached to the films list before the request starts, and the response
 * refills that same list, so one notifyDataSetChanged shows the new rows. Each movie link arrives
 * encrypted and is decrypted with CryptLib and Constant.SECRET_KEY, and each release date is
 * reformatted for display. The loader hides when any reply or error arrives, and the empty view
 * appears only when a reply parses with no films.
 */
package com.app.filmywood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.app.filmywood.Film;
import com.app.filmywood.R;
import com.app.filmywood.VolleyPacks.URLS;
import com.app.filmywood.VolleyPacks.VolleySingleton;
import com.app.filmywood.adapters.PreviousFilmsAdapter;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.CryptLib;
import com.app.filmywood.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The films running now (the now_running route) in the same grid as the previous films.
 */
public class NowRunningFilmsFragment extends Fragment {
    ArrayList<Film> films = new ArrayList<>();
    RecyclerView rvFilm;
    ProgressBar progressBar;
    View nodataLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_film_frag, container, false);
        rvFilm = view.findViewById(R.id.rvFilm);
        progressBar = view.findViewById(R.id.progress_loader);
        nodataLinearLayout = view.findViewById(R.id.nodataLinearLayout);
        // 3 is the number of grid columns.
        rvFilm.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvFilm.setAdapter(new PreviousFilmsAdapter(films));
        loadFilms();
        return view;
    }

    private void loadFilms() {
        // No form parameters are sent with this POST.
        StringRequest request = new StringRequest(Request.Method.POST, URLS.url_playvideo, response -> {
            progressBar.setVisibility(View.GONE);
            try {
                JSONArray data = new JSONObject(response).getJSONArray("data");
                CryptLib cryptLib = new CryptLib();
                // onCreateView runs again when the view is rebuilt, while the fragment and its
                // films list survive, so clearing first keeps the rows from doubling.
                films.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // The date arrives in the dd-MM-yyyy pattern and is shown as the day, the full
                    // month name in the device locale, and the year.
                    String released = new SimpleDateFormat("dd MMMM yyyy").format(
                            new SimpleDateFormat("dd-MM-yyyy").parse(object.getString("release_on")));
                    // The episode list is always empty here, even for a series;
                    // multi_episode_movie is kept as the series flag.
                    films.add(new Film(object.getString("tot_booked"), object.getString("id"), object.getString("title"),
                            object.getString("detail"), object.getString("poster_2"), released,
                            object.getString("button_name"),
                            cryptLib.decryptCipherTextWithRandomIV(object.getString("movie"), Constant.SECRET_KEY),
                            object.getString("sinopsis"), object.getString("movie_type"), new ArrayList<>(),
                            object.getInt("multi_episode_movie")));
                }
                // A bad item, date or ciphertext jumps straight to the catch, so the films parsed
                // before it stay in the list, but this refresh and the empty-view update are
                // skipped.
                rvFilm.getAdapter().notifyDataSetChanged();
                nodataLinearLayout.setVisibility(films.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> progressBar.setVisibility(View.GONE));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Shows the one-time hint for this page; after it, MainActivity starts full screen.
     */
    public void showSpotLight() {
        // The toast and the flag update run only when Util reports that the hint is still due.
        if (Util.getShowSpotLight(getContext())) {
            Util.showSuccessToast(getContext(), "Films running now are listed here");
            Util.setShowSpotLight(getContext());
        }
    }
}
