/*
 * Shows the list of free tutorials and drives everything around it: loading the list from the
 * server, opening a chosen tutorial, the lock popup for locked items, and the toolbar share
 * button. onCreate creates the adapter around the items list and starts the load, or a network
 * prompt that triggers it later; the subscriber then refills that same list in place. Tapping an
 * unlocked row animates it and, through AnimationEndListener, calls openTutorial, which records
 * selectedId and shareTitle for the share link. The share view is added to the toolbar in onCreate
 * and removed in onDestroy.
 */
package com.brisaria.church.tutofree;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.constant.MenuItem;
import com.brisaria.church.tutofree.model.TutorialFreeResponse;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class TutorialFreeFragment extends Fragment {
    /**
     * Checked and cleared in onResume; when set, trailing locked items are unlocked.
     */
    public static boolean unlockPending;
    ProgressDialog loadingDialog;
    TutorialFreeAdapter adapter;
    /**
     * Backing list of the adapter; it is only changed in place so the adapter keeps seeing it.
     */
    List<TutorialFreeResponse> items;
    String shareTitle;
    /**
     * Tutorial id used in the share link; set when the list loads and again when a tutorial is
     * opened.
     */
    long selectedId;
    Context activity;
    PopupWindow lockPopup;

    private ListView listView;
    private TutorialFreeInterface api;
    private View shareView;
    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // Reset on each creation, since the static flag outlives any single fragment instance.
        unlockPending = false;
        items = new ArrayList<TutorialFreeResponse>();
        adapter = new TutorialFreeAdapter(activity, R.layout.tutorial_free_list_adapter, items);
        loadingDialog = com.brisaria.base.AppUtils.createProgressDialog(activity, "正在加载请稍候...");
        api = com.brisaria.base.AppUtils.createRestAdapter("http://app.example").create(TutorialFreeInterface.class);
        // Without a network the prompt keeps polling, and LoginCallback loads the list once it is
        // ready.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadTutorialList();
        } else {
            NetworkPromptDialog dialog = new NetworkPromptDialog(activity);
            dialog.polling = true;
            dialog.callback = new LoginCallback(this);
            dialog.show();
        }

        // The share button lives in the activity's toolbar, so it is added here and removed in
        // onDestroy.
        AppUtils.addToolbarView(activity, getShareView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tutorial_free_list_fragment, container, false);
        // The screen title is the navigation drawer entry at this menu item's ordinal.
        String title = getResources().getStringArray(R.array.navigation_drawer_array)[MenuItem.体验教程.ordinal()];
        AppUtils.setTitleText(activity, title);
        listView = (ListView) rootView.findViewById(R.id.tutorial_free_list);
        listView.setAdapter(adapter);
        // Built once and reused when the view is recreated.
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener(this);
        }
        listView.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    /**
     * Starts a 400 ms property animation on the view chosen by animationType: 0 and 3 slide right
     * by w, 1 and 4 shrink to nothing, 2 and 5 slide down by h. Any other type sets up no
     * animation and the listener is never attached, so it never fires.
     */
    public static void animateView(View view, int w, int h, int duration, int animationType, AnimatorListenerAdapter listener) {
        ViewPropertyAnimator propertyAnimator = view.animate();
        switch (animationType) {
            case 0:
                propertyAnimator.translationX(w).setDuration(400L).setListener(listener);
                break;
            case 1:
                propertyAnimator.scaleX(0).scaleY(0).setDuration(400L).setListener(listener);
                break;
            case 2:
                propertyAnimator.translationY(h).setDuration(400L).setListener(listener);
                break;
            case 3:
                propertyAnimator.translationX(w).setDuration(400L).setListener(listener);
                break;
            case 4:
                propertyAnimator.scaleX(0).scaleY(0).setDuration(400L).setListener(listener);
                break;
            case 5:
                propertyAnimator.translationY(h).setDuration(400L).setListener(listener);
                break;
        }
    }

    final void loadTutorialList() {
        // TutorialFreeListSubscriber dismisses this dialog on both success and error.
        loadingDialog.show();
        SharedPreferences prefs = PreferenceHelper.getPreferences(activity);
        // When no gender is stored, a fixed default is sent; the user id and a timestamp go with
        // it.
        String gender = prefs.getString("gender", "男");
        api.getTutorialFreeList(gender, PreferenceHelper.getUserId(activity), AppUtils.timestamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TutorialFreeListSubscriber(this));
    }

    void showLockPopup(View view) {
        // Built once and reused; later calls only show it again.
        if (lockPopup == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.tutorial_free_list_pop_view, null);
            TextView popText = (TextView) popView.findViewById(R.id.tutorial_free_pop_text);
            popText.setText("亲，你还没有这个教程的权限额！\n点击分享即可解锁所有教程");
            int w = com.brisaria.base.AppUtils.getDisplayMetrics2(activity).widthPixels;
            int h = com.brisaria.base.AppUtils.getDisplayMetrics2(activity).heightPixels;
            int buffer = com.brisaria.base.AppUtils.dpToPx(activity, 25);
            int actionBarHeight = ((MainActivity) activity).getSupportActionBar().getHeight();
            // Height leaves room for the action bar and a 25 dp buffer, e.g. a 1920 px screen, a
            // 168 px bar and a 75 px buffer give 1677 px.
            lockPopup = new PopupWindow(popView, w, h - (actionBarHeight + buffer));
            lockPopup.setFocusable(true);
            lockPopup.setTouchable(true);
            // Outside touchable plus a background drawable lets a touch outside the popup dismiss
            // it; touches inside go to PopupTouchListener.
            lockPopup.setOutsideTouchable(true);
            lockPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.half_gray));
            lockPopup.update();
            popView.setOnTouchListener(new PopupTouchListener(this));
        }
        lockPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    final View getShareView() {
        // Inflated once, so the same view is added to and removed from the toolbar.
        if (shareView == null) {
            shareView = LayoutInflater.from(activity).inflate(R.layout.share_image, null);
            shareView.setOnClickListener(new ShareClickListener(this));
        }
        return shareView;
    }

    void shareTutorial(View v) {
        // A fixed code is used when no fcode is stored.
        String fcode = PreferenceHelper.getPreferences(activity).getString("fcode", "yJgn4R1d");
        // The count value falls in 3000 to 5999, since Math.random() returns at least 0 and less
        // than 1.
        String shareLink = "http://app.example/share/freelesson_share.do?id=" + selectedId + "&fcode=" + fcode + "&count=" + (int) (3000 * (1 + Math.random()));
        ShareDialog dialog = new ShareDialog(this, (Activity) activity,
                shareLink, "简单学几招、K歌露两手", shareTitle, "http://app.example/img/logo_icon.png",
                R.drawable.logo, "sharefcode");
        dialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the toolbar share button added in onCreate.
        View sharedView = getShareView();
        AppUtils.removeFromParent(sharedView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses listView, so onCreateView must have run before resume.
        listView.setDivider(null);
        if (unlockPending) {
            unlockPending = false;
            // Unlock locked items from the end of the list, stopping at the first unlocked one.
            for (int i = items.size() - 1; i > 2; i--) {
                if (!items.get(i).isLocked()) {
                    break;
                } else items.get(i).setLocked(false);
            }
            // Redraws the rows so the lock icons disappear.
            adapter.notifyDataSetChanged();
        }
    }

    void openTutorial(TutorialFreeResponse rsp) {
        FragmentManager fragmentManager = getFragmentManager();
        // Reuses the tagged tutorial fragment if the manager still holds one.
        Fragment fragment = fragmentManager.findFragmentByTag("TutorialFree");
        if (fragment == null) {
            fragment = new TutorialFreeTabFragment();
        }
        // An added fragment means the tutorial is already showing, so repeated taps do nothing.
        if (!fragment.isAdded()) {
            selectedId = rsp.getId();
            shareTitle = "【K歌小技巧】" + rsp.getTitle();
            Bundle arguments = new Bundle();
            // The id key is the one TutorialFreeVideoFragment reads.
            arguments.putLong("TutorialFreeId", rsp.getId());
            arguments.putString("TutorialFreeTitle", rsp.getTitle());
            fragment.setArguments(arguments);
            // Replaces the list in the shared container; the back stack entry lets Back return to
            // it.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "TutorialFree")
                    .addToBackStack(null).commit();
        }
    }
}
