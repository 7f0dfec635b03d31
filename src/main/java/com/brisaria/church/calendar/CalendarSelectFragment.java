/*
 * Chooses and installs the real content of the shared fragment container while a rotating image
 * plays. onCreate captures the activity and builds the error dialog. onCreateView then picks a
 * path: a student id of 0 goes straight to the advertisement web page. Any other student runs the
 * franchisee lookup, either now if the network is up or later from the network dialog's callback.
 * The lookup result and MainActivity.curPos decide the replacement, and a failed lookup shows the
 * error dialog, whose dismissal sends a back press to the activity.
 */
package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brisaria.base.DataShare;
import com.brisaria.church.WebViewFragment;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.OfflineFranchiseeLoader;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.offlineassign.OfflineLessonFragment;
import com.brisaria.church.response.OfflineFranchisee;

import retrofit.RetrofitError;

/**
 * Entry screen for this section: it shows a spinning image while deciding which fragment replaces
 * it in R.id.fragment_container, based on the current student and the franchisee lookup.
 */
public class CalendarSelectFragment extends Fragment {

    /**
     * Assigned in onCreateView before any lookup can start; every replace in this class goes
     * through it.
     */
    FragmentManager manager;
    private ImageView myImage;
    private Animation myRotation;
    /**
     * Built once in onCreate so onLoadFailed can show it without rebuilding it.
     */
    AlertDialog dialog;
    Context context;

    /**
     * With cancelable set, the dialog can close from the button or the back key, and both paths
     * end in the dismiss listener, so every close leads back.
     */
    public void initAlterDialog() {//加载出错对话框,关闭后返回
        dialog = new AlertDialog.Builder(context).setTitle("抱歉,出错了").setMessage("很抱歉,出错了,请返回重试").setCancelable(true).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).onBackPressed();
            }
        });
    }

    public void judgeStudentChangeFragment() {
        // Starts the franchisee lookup; the spinner stays up until one of the callbacks below
        // replaces this fragment.
        new OfflineFranchiseeLoader() {
            @Override
            public void onLoaded(OfflineFranchisee franchisee) {
                // A non-null franchisee routes by MainActivity.curPos: 5 opens the calendar screen
                // and 6 the offline lesson screen. Any other value replaces nothing, leaving the
                // spinner in place. A null franchisee goes to the advertisement page.
                if (franchisee != null) {
                    switch (MainActivity.curPos) {
                        case 5:
                            // Looks up by tag first so an instance the manager still holds is
                            // reused rather than duplicated; the replace uses the same tag so the
                            // next lookup finds it.
                            Fragment calendarModifyFragment = manager.findFragmentByTag("CalendarList");
                            if (calendarModifyFragment == null) {
                                calendarModifyFragment = new CalendarModifyFragment();
                            }
                            manager.beginTransaction().replace(R.id.fragment_container, calendarModifyFragment, "CalendarList").commit();
                            break;
                        case 6:
                            Fragment offlineLesson = manager.findFragmentByTag("OffLinear");
                            if (offlineLesson == null) {
                                offlineLesson = new OfflineLessonFragment();
                            }
                            manager.beginTransaction().replace(R.id.fragment_container, offlineLesson, "OffLinear").commit();
                            break;
                    }
                } else {
                    // Same reuse-by-tag pattern as the branch in onCreateView for a student id of
                    // 0.
                    Fragment c = manager.findFragmentByTag("AdvertisementFragment");
                    if (c == null) {
                        c = WebViewFragment.newInstance("http://app-host.example/app/ad.html", "广告界面");
                    }
                    manager.beginTransaction().replace(R.id.fragment_container, c, "AdvertisementFragment").commit();
                }
            }

            @Override
            public void onLoadFailed() {
                // Relies on the dialog having been built in onCreate.
                dialog.show();
            }
        }.load(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initAlterDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_launch, container, false);
       myImage = (ImageView)mainView.findViewById(R.id.imageView_ad);
       myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_set);
       myImage.startAnimation(myRotation);
        // Must be assigned before judgeStudentChangeFragment runs, since its callbacks use the
        // manager.
        manager = getFragmentManager();
        // An id of 0 skips the lookup entirely and shows the advertisement page directly.
        if (DataShare.curStudent.getId() == 0L) {
            Fragment c = manager.findFragmentByTag("AdvertisementFragment");
            if (c == null) {
                c = WebViewFragment.newInstance("http://app-host.example/app/ad.html", "广告界面");
            }
            manager.beginTransaction().replace(R.id.fragment_container, c, "AdvertisementFragment").commit();

        } else {
            if (Util.isNetConnection(context)) {
                judgeStudentChangeFragment();
            } else {
                // While offline, the lookup waits for the dialog to report that a connection is
                // back.
                NetAlterDialog netAlterDialog = new NetAlterDialog(context);
                netAlterDialog.setSetListener(true);
                netAlterDialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                    @Override
                    public void netIsConnection() {
                        // The callback can arrive after the user has moved on; the isVisible check
                        // keeps a hidden or detached fragment from replacing the container.
                        if (isVisible()) {
                            judgeStudentChangeFragment();
                        }
                    }
                });
                netAlterDialog.showDialog();
            }
        }
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
       // Can be null if onPause runs before a view was created; onResume restarts the animation.
       if (myImage != null ){
        myImage.clearAnimation();
      }
    }

    @Override
    public void onResume() {
        super.onResume();
       if(myImage!=null &&myRotation!=null){
        myImage.startAnimation(myRotation);
       }
    }
}
