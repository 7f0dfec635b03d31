/*
 * Receives the address chosen in an AddressSelectorDialog and writes it both into
 * EditInfoFragment's city label and into the cityName field that submit sends.
 */
package com.brisaria.church.pcenter;

import com.brisaria.base.addressSelector.AddressSelectorDialog;

final class CityPickListener implements AddressSelectorDialog.AddressSelectListener {
    private EditInfoFragment fragment;
    CityPickListener(EditInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAddressSelected(String address) {
        fragment.city.setText(address);
        fragment.cityName = address;
    }
}
