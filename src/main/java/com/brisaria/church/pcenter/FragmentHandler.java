/*
 * Dispatches Message.what codes to a SubWorkCorrectFragment on the handler's thread: code 0
 * attaches the fragment's player, code 1 copies the player from the host activity, and other codes
 * are ignored.
 */
package com.brisaria.church.pcenter;

import android.os.Handler;
import android.os.Message;

import com.brisaria.church.MainActivity;

final class FragmentHandler extends Handler {
    private SubWorkCorrectFragment fragment;

    FragmentHandler(SubWorkCorrectFragment subWorkCorrectFragment) {
        this.fragment = subWorkCorrectFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.attachPlayer();
                break;
            case 1:
                // The cast requires the fragment's activity field to hold a MainActivity; any
                // other activity throws ClassCastException.
                fragment.player = ((MainActivity) fragment.activity).getPlayer();
                break;
            default:
                break;
        }
    }
}
