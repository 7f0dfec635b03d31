package com.brisaria.church.forum;

import android.view.Gravity;

final class ShowPopupRunnable2 implements Runnable
{
    private ForumEditFragment owner;

    ShowPopupRunnable2(ForumEditFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // The guard prevents showing the popup twice.
        if (!owner.popup.isShowing())
        {
            // Anchored to the bottom, raised by the question layout's height so it sits above that
            // layout.
            owner.popup.showAtLocation(owner.editLayout, Gravity.BOTTOM, 0, owner.questionLayout.getHeight());
        }
    }
}
