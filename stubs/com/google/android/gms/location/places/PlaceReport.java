// Stand-in for Google Play services places (not served here): present so that the Google path stays on.
package com.google.android.gms.location.places;

public class PlaceReport {
}
