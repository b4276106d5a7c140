package com.app.filmywood.Models;

/**
 * Element type of BookingFragment's booking list; nothing reads a booking's fields.
 */
public class MyBookingModel {
}
