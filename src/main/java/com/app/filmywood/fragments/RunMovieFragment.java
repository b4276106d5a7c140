/*
 * Sets up a VideoView with a media controller and starts the film link from its arguments. For a
 * series it also fills a list labelled Episode 1, Episode 2 and so on, and tapping a label
 * replaces the playing video with that episode.
 */
package com.app.filmywood.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.app.filmywood.R;

import java.util.ArrayList;

/**
 * Plays the film's "movie" link; a series (isSeries 1) also lists its "seriesUrl" episodes and
 * plays the one tapped.
 */
public class RunMovieFragment extends Fragment {
    VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_run_movie, container, false);
        videoView = view.findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(getContext()));
        // The caller must set the arguments; with none, bundle is null and the next line throws.
        Bundle bundle = getArguments();
        // getInt returns 0 when isSeries is missing, so only an explicit 1 shows the episode list.
        if (bundle.getInt("isSeries") == 1) {
            ArrayList<String> episodes = bundle.getStringArrayList("seriesUrl");
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < episodes.size(); i++) {
                // Labels count from 1, so index 0 shows as Episode 1, and a tap at position p
                // plays episodes.get(p).
                names.add("Episode " + (i + 1));
            }
            ListView list = view.findViewById(R.id.episodes_list);
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, item, position, id) -> play(episodes.get(position)));
            list.setVisibility(View.VISIBLE);
        }
        // The main link starts playing in both cases; for a series it plays until an episode is
        // picked.
        play(bundle.getString("movie"));
        return view;
    }

    private void play(String url) {
        // setVideoURI replaces any current source, so tapping another episode switches playback.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
