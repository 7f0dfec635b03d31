/*
 * Acts on a dialog button by asking for write access to external storage through the fragment's
 * own requestPermissions. The result therefore comes back to that fragment. The button index is
 * ignored, so any button this listener is attached to starts the request.
 */
package com.brisaria.church.recorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener
{
    private BaseExerciseFragment owner;

    StoragePermissionListener(BaseExerciseFragment exerciseFragment)
    {
        this.owner = exerciseFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int pos)
    {
        // Request code 12 identifies this request when the permission result comes back.
        owner.requestPermissions(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 12);
    }
}
