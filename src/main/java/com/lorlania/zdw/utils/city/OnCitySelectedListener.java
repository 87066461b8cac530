/*
 * Receives the city name of the tapped row in CityPickerDialog, once per tap, just before the
 * dialog closes.
 */
package com.lorlania.zdw.utils.city;

public interface OnCitySelectedListener {

    void onCitySelected(String cityName);
}
