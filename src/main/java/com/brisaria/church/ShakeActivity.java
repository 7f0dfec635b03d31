/*
 * A thin host activity whose screen behaviour lives entirely in the single ShakeFragment it adds
 * to the shake container.
 */
package com.brisaria.church;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brisaria.church.redpacket.ShakeFragment;

/**
 * Hosts the shake-for-a-red-packet screen; the extras (goodsId) become its arguments.
 */
public class ShakeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        // On recreation the fragment manager restores the earlier ShakeFragment with its saved
        // arguments, and a new one here would replace it and lose its state.
        if (savedInstanceState == null) {
            Fragment fragment = new ShakeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.shake_container, fragment).commit();
        }
    }
}
