/*
 * Receives one tutorial's details on the main thread and hands them to TutorialFreeVideoFragment,
 * storing the effect, full advert address and video URL in its fields. When the fragment's view
 * already exists, the text, advert image and player are updated at once. A failed request only
 * shows a short toast.
 */
package com.brisaria.church.tutofree;

import android.widget.Toast;

import com.brisaria.church.tutofree.model.TutorialFreeItemResponse;
import com.squareup.picasso.Picasso;

import rx.Subscriber;

final class TutorialFreeVideoSubscriber extends Subscriber<TutorialFreeItemResponse> {
    private TutorialFreeVideoFragment fragment;

    TutorialFreeVideoSubscriber(TutorialFreeVideoFragment f) {
        fragment = f;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.activity, "教程加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(TutorialFreeItemResponse response) {
        fragment.effect = response.getEffect();
        // The advert path from the response is appended to the server base address.
        fragment.adUrl = "http://app.example" + response.getAdUrl();
        fragment.videoUrl = response.getVideo().getUrl();
        // Without a view (not yet built, or gone) onCreateView applies the fields set above.
        if (fragment.getView() == null) {
            return;
        }
        fragment.effectText.setText(fragment.effect);
        Picasso.with(fragment.activity).load(fragment.adUrl).into(fragment.adImage);
        // Uses the player that onCreateView built along with the current view.
        fragment.player.loadVideoUrl(response.getVideo().getUrl(), fragment.activity, fragment.churchService);
    }
}
