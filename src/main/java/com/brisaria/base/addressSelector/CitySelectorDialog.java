package com.brisaria.base.addressSelector;

import android.content.Context;

/**
 * The province / city picker as the profile-completion screen calls it.
 */
public class CitySelectorDialog extends AddressSelectorDialog {

    public interface OnCityPickedListener {
        void onCitySelected(String city);
    }

    public CitySelectorDialog(Context context) {
        super(context);
    }

    public void setLocation(String province, String city, String area) {
        setAddress(province, city, area);
    }

    public void setOnCityPickedListener(final OnCityPickedListener listener) {
        setOnAddressSelectListener(new AddressSelectListener() {
            @Override
            public void onAddressSelected(String address) {
                listener.onCitySelected(address);
            }
        });
    }
}
