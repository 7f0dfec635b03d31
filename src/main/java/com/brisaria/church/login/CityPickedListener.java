/*
 * Receives the city chosen in the dialog InfoCompleteFragment opens and writes it to both the city
 * label and the fragment's city field, which the submit check reads.
 */
package com.brisaria.church.login;

import com.brisaria.base.addressSelector.CitySelectorDialog;

final class CityPickedListener implements CitySelectorDialog.OnCityPickedListener {
    private InfoCompleteFragment fragment;

    CityPickedListener(InfoCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCitySelected(String city) {
        fragment.cityView.setText(city);
        fragment.city = city;
    }
}
