/*
 * Fragment that inflates fcode_fragment and puts the value returned by AccountUtil.getFcode for
 * the hosting activity into its fcode_code_number text view.
 */
package com.brisaria.church.pcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.util.AccountUtil;

public final class CodeNumberFragment extends Fragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcode_fragment, container, false);
        TextView fcodeNumberView = (TextView) view.findViewById(R.id.fcode_code_number);
        // Read each time the view is created, so a recreated view shows the current value.
        String fcode = AccountUtil.getFcode(getActivity());
        fcodeNumberView.setText(fcode);
        return view;
    }


}
