package com.brisaria.church.forum;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.PurchasePopup;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.model.Goods;

import java.util.List;

import rx.Subscriber;

/**
 * Raw Subscriber; onNext expects a List<Goods>.
 */
final class GenderGoodsSubscriber extends Subscriber
{
    private ForumEditFragment owner;

    GenderGoodsSubscriber(ForumEditFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNext(final Object o)
    {

        final List<Goods> goodses = (List<Goods>) o;
        // Close the open popup before starting a purchase.
        if (owner.popup.isShowing())
        {
            owner.popup.dismiss();
        }
        for (Goods goods : goodses)
        {
            // Saved gender defaults to 男, and Gender.valueOf throws if the stored value is not a
            // constant name. Every matching goods starts a purchase, so several matches start
            // several.
            if (Gender.valueOf(UserSessionHolder.PreferenceHelper.getPreferences(owner.context).getString("gender", "男")) == goods.getSexType())
            {
                PurchasePopup.instance.setContext(owner.context);
                PurchasePopup.instance.setGoods(goods);
                PurchasePopup.instance.setAnchorView(owner.editLayout);
                PurchasePopup.instance.setContext(owner.context);
                PurchasePopup.instance.startPurchase();
            }
        }
    }

    @Override
    public final void onCompleted()
    {
    }

    @Override
    public final void onError(Throwable throwable)
    {
    }
}
