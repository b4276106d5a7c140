package com.app.filmywood.adapters;

/**
 * Type of BookingFragment's adapter field; the fragment never builds one.
 */
public class BookingAdapter {
}
