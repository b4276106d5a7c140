/*
 * Checks the home film grid against the seeded films: titles and release dates, the bundle a tap
 * passes to RunMovieFragment, each series' episode list and playback, the empty-list layout, and
 * the pager's now-running page with its one-time hint. Taps go through real touch events in open,
 * which then reads the arguments of whatever fragment the host container holds.
 */
package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.adapters.PagerAdapter;
import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.RunMovieFragment;
import com.app.filmywood.util.Util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FilmsTest extends AppTest {
    /**
     * Prefix of every media URL the film bundles are expected to carry.
     */
    private static final String MEDIA = "http://localhost:8085/media/";

    @Test
    public void gridShowsTheFilmsAndATapOpensThatFilmOnce() {
        MainActivity activity = startMain();
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        // Three films are seeded, and the grid fills only after the server reply, hence the wait.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Monsoon Diaries", text(grid.getChildAt(0), R.id.film_title_txt));
        assertEquals("14 February 2023", text(grid.getChildAt(0), R.id.film_release_txt));
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The count is kept because opening a film must add exactly one back-stack entry.
        int backStack = fragments.getBackStackEntryCount();

        Bundle film = open(activity, 2);
        assertEquals(backStack + 1, fragments.getBackStackEntryCount());
        // Position 2 is the third film: id "103", a single video, isSeries 0.
        assertEquals("103", film.getString("movieid"));
        assertEquals(MEDIA + "last-letter.mp4", film.getString("movie"));
        assertEquals(0, film.getInt("isSeries"));
    }

    @Test
    public void eachSeriesKeepsItsOwnEpisodesAndPlaysTheOneTapped() {
        MainActivity activity = startMain();
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        waitFor(() -> grid.getChildCount() == 3);
        // Position 1 is a series with two episodes. Its list must not carry over into the next
        // series opened.
        Bundle desertRun = open(activity, 1);
        assertEquals(Arrays.asList(MEDIA + "desert-run-e1.mp4", MEDIA + "desert-run-e2.mp4"),
                desertRun.getStringArrayList("seriesUrl"));
        // Popping back rebuilds home with a new grid, so the next wait looks the grid up afresh.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // home makes its grid anew and asks the server for the films again
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvFilm)).getChildCount() == 3);
        Bundle monsoon = open(activity, 0);
        // The first film is a series with three episodes, and playback starts at the first.
        assertEquals(3, monsoon.getStringArrayList("seriesUrl").size());

        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals(MEDIA + "monsoon-diaries-e1.mp4", shadowOf(video).getVideoURIString());
        ListView episodes = activity.findViewById(R.id.episodes_list);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertEquals("Episode 3", episodes.getAdapter().getItem(2));
        // Tapping position 2 of the episode list plays the third episode in the same VideoView.
        episodes.performItemClick(null, 2, 2);
        assertEquals(MEDIA + "monsoon-diaries-e3.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void anEmptyFilmListShowsTheNoDataLayout() {
        // With the films cleared, the server returns an empty list, which must show the no-data
        // layout.
        server.films.clear();
        MainActivity activity = startMain();
        View noData = activity.findViewById(R.id.nodataLinearLayout);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pagerGivesBothPagesAndNowRunningListsItsFilmsWithAOneTimeHint() {
        MainActivity activity = startMain();
        // The adapter gives PreviousFilmsFragment at 0 and NowRunningFilmsFragment at 1. The
        // fragment is loaded by hand to test the second page alone.
        PagerAdapter pager = new PagerAdapter(activity.getSupportFragmentManager(), 2);
        assertTrue(pager.getItem(0) instanceof PreviousFilmsFragment);
        NowRunningFilmsFragment nowRunning = (NowRunningFilmsFragment) pager.getItem(1);
        activity.loadFragment(nowRunning, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = nowRunning.getView().findViewById(R.id.rvFilm);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Night Shift", text(grid.getChildAt(1), R.id.film_title_txt));

        // The hint is a toast shown only the first time. After that Util's flag reads false and a
        // second call shows nothing.
        nowRunning.showSpotLight();
        assertEquals("Films running now are listed here", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        nowRunning.showSpotLight();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(!Util.getShowSpotLight(activity));
        // A fresh MainActivity window is expected to carry FLAG_FULLSCREEN.
        assertNotEquals(0, startMain().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Taps the grid cell as a finger would and returns the bundle of the film it opened. */
    private static Bundle open(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        View cell = grid.getChildAt(position);
        // The touch lands at the cell's centre in grid coordinates. A DOWN followed 10 ms later by
        // an UP counts as a tap, not a long press.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the transaction the tap commits. The cast fails if the host container then
        // holds anything other than RunMovieFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RunMovieFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getArguments();
    }
}
