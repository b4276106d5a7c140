/*
 * Binds each Film of a list to a grid cell with its title and release date. The adapter keeps the
 * caller's list itself rather than a copy, so the owner fills or clears that list and then calls
 * notifyDataSetChanged, as NowRunningFilmsFragment does.
 */
package com.app.filmywood.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.Film;
import com.app.filmywood.R;
import com.app.filmywood.util.Util;

import java.util.ArrayList;

/**
 * Grid cells of films: title and release date.
 */
public class PreviousFilmsAdapter extends RecyclerView.Adapter<PreviousFilmsAdapter.FilmViewHolder> {
    private final ArrayList<Film> films;

    public PreviousFilmsAdapter(ArrayList<Film> films) {
        this.films = films;
    }

    @NonNull
    @Override
    public FilmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the cell itself, while the parent's layout
        // params still apply.
        return new FilmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilmViewHolder holder, int position) {
        holder.title.setText(films.get(position).getTitle());
        holder.release.setText(films.get(position).getRelease_date());
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    static class FilmViewHolder extends RecyclerView.ViewHolder {
        TextView title, release;

        /**
         * Views are looked up and fonts set once per holder, not on every bind; recycled holders
         * keep them.
         */
        FilmViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.film_title_txt);
            release = itemView.findViewById(R.id.film_release_txt);
            Util.CustomFontRegular(itemView.getContext(), title);
            Util.CustomFontLight(itemView.getContext(), release);
        }
    }
}
