package com.app.filmywood;

import java.util.ArrayList;

/**
 * One film of the grid, with its decrypted movie link and, for a series, its episode links. Only
 * what the grid shows and the player needs is kept.
 */
public class Film {
    private final String total_booked, id, title, release_date, movie_url;
    private final ArrayList<String> seriesUrls;
    private final int multiSeries;

    public Film(String total_booked, String id, String title, String details, String poster,
                String release_date, String button_name, String movie_url, String sinopsis,
                String movie_type, ArrayList<String> seriesUrls, int multiSeries) {
        this.total_booked = total_booked;
        this.id = id;
        this.title = title;
        this.release_date = release_date;
        this.movie_url = movie_url;
        this.seriesUrls = seriesUrls;
        this.multiSeries = multiSeries;
    }

    public String getTotal_booked() {
        return total_booked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getMovie_url() {
        return movie_url;
    }

    public ArrayList<String> getSeriesUrls() {
        return seriesUrls;
    }

    public int getMultiSeries() {
        return multiSeries;
    }
}
