/*
 * Builds the personal-center hub. onCreateView fills the photo and name from the user's
 * preferences and draws the unread homework already in the static noReadList. It then calls
 * loadNoReadWorks, whose main-thread result replaces the list and redraws it. Tapping an unread
 * row stores the split title and name in PCenterWorkInfo, reports the row as read without waiting,
 * and opens SubWorkNoReadFragment with the row's index. Every other entry swaps this screen for
 * another through open(), which pushes onto the back stack.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人中心: the student's photo and name (tap → 编辑资料), the newly marked homework not yet read,
 * and the ways into 全部作业, 我的收藏, 待上传录音, 我的收益 (F码) and 设置.
 */
public final class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * 未查看的子作业; SubWorkNoReadFragment shows the one at its "NoReadPosition" argument.
     */
    public static final List<SubAssignmentResponse> noReadList = new ArrayList<>();
    /**
     * The same list under the name the older detail screen uses.
     */
    public static final List<SubAssignmentResponse> noReadWorks = noReadList;
    /**
     * A photo just chosen on this device; shown instead of the stored photo path when set.
     */
    public static Bitmap photoBitmap;

    /**
     * Set in onCreate to the hosting activity. It is used for preferences, Picasso, inflation and
     * the analytics calls.
     */
    private Context context;
    private PcenterDownInterface api;
    private LinearLayout noReadLayout;
    private TextView noReadTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Created once per fragment instance. The same interface serves both the unread-list
        // request and the read report.
        api = BaseUtils.createRestAdapter("http://app.example").create(PcenterDownInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setTitleText(getActivity(), "个人中心");
        View view = inflater.inflate(R.layout.personal_center_fragment, container, false);

        SharedPreferences prefs = PreferenceHelper.getPreferences(context);
        ImageView photoView = (ImageView) view.findViewById(R.id.pcenter_photo);
        String photoPath = prefs.getString("photoPath", null);
        // photoBitmap is static, so a photo chosen anywhere in the process takes precedence over
        // photoPath. With neither set, the view keeps the image from the layout.
        if (photoBitmap != null) {
            photoView.setImageBitmap(photoBitmap);
        } else if (photoPath != null) {
            // A path without the http scheme is taken as relative to the server, and the server
            // base is prepended. A stored "/p/1.jpg", for example, becomes that base followed by
            // "/p/1.jpg".
            if (!photoPath.contains("http://")) {
                photoPath = "http://server.example" + photoPath;
            }
            Picasso.with(context).load(photoPath).placeholder(R.drawable.photo_default).into(photoView);
        }
        TextView nameView = (TextView) view.findViewById(R.id.pcenter_name);
        // A missing name shows as empty text, not as "null".
        nameView.setText(prefs.getString("name", ""));
        photoView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        noReadTitle = (TextView) view.findViewById(R.id.pcenter_no_read_title);
        noReadLayout = (LinearLayout) view.findViewById(R.id.pcenter_no_read_list);
        // Draws whatever noReadList already holds, for example from an earlier visit, so the
        // section has content while the request below runs.
        showNoReadWorks();

        view.findViewById(R.id.pcenter_all_work).setOnClickListener(this);
        view.findViewById(R.id.pcenter_collect).setOnClickListener(this);
        view.findViewById(R.id.pcenter_upload_record).setOnClickListener(this);
        view.findViewById(R.id.pcenter_fcode).setOnClickListener(this);
        view.findViewById(R.id.pcenter_setting).setOnClickListener(this);

        // Called only after noReadTitle and noReadLayout are bound, because onNext may redraw into
        // them.
        loadNoReadWorks();
        return view;
    }

    /**
     * 请求未查看的作业
     */
    private void loadNoReadWorks() {
        // Subscribes on an io thread and observes on the main thread, so onNext may touch views.
        // onError is empty, so a failed request leaves both the list and the screen unchanged.
        api.getNoReadWork(PreferenceHelper.getUserId(context), AppUtils.timestamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SubAssignmentResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<SubAssignmentResponse> list) {
                        // The list is refilled in place rather than reassigned, because the final
                        // static field is shared as noReadWorks and read by SubWorkNoReadFragment.
                        noReadList.clear();
                        noReadList.addAll(list);
                        // noReadLayout is null after onDestroyView. A reply that arrives after the
                        // view is gone therefore only updates the list.
                        if (noReadLayout != null) {
                            showNoReadWorks();
                        }
                    }
                });
    }

    private void showNoReadWorks() {
        // Clearing first lets each reload redraw the section without duplicating rows.
        noReadLayout.removeAllViews();
        noReadTitle.setText("未查看的作业(" + noReadList.size() + ")");
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < noReadList.size(); i++) {
            SubAssignmentResponse response = noReadList.get(i);
            View row = inflater.inflate(R.layout.pcenter_no_read_item, noReadLayout, false);
            TextView nameText = (TextView) row.findViewById(R.id.pcenter_no_read_name);
            TextView timeText = (TextView) row.findViewById(R.id.pcenter_no_read_time);
            nameText.setText(response.getName());
            SubAssignment subAssignment = response.getSubAssignment();
            // For example, a submission with period 2 ends with "  第2次提交" after its formatted
            // date.
            timeText.setText(AppUtils.formatDate(subAssignment.getCreateTime(), false)
                    + "  第" + subAssignment.getPeriod() + "次提交");
            // Copied to a final local so the anonymous listener can capture it. The value indexes
            // noReadList as it was drawn.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNoReadWork(position);
                }
            });
            noReadLayout.addView(row);
        }
    }

    /**
     * 打开未查看的作业, and tell the server it has been read.
     */
    private void openNoReadWork(int position) {
        SubAssignmentResponse response = noReadList.get(position);
        // Same split as the homework list: "AB男CD" gives title "AB男" and name "CD".
        String name = response.getName() == null ? "" : response.getName();
        // If the name contains 男, the split is at its last 男; otherwise it is at the last 女. With
        // neither character, lastIndexOf returns -1, index + 1 is 0, the title is "" and the name
        // is the whole string.
        int index = name.lastIndexOf(name.contains("男") ? "男" : "女");
        PCenterWorkInfo.get().setTitleText(name.substring(0, index + 1));
        PCenterWorkInfo.get().setNameText(name.substring(index + 1));
        // Fired on an io thread with every callback empty. The detail screen below opens at once,
        // whatever the server answers.
        api.postNoReadResult(response.getSubAssignment().getId(), "")
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
        SubWorkNoReadFragment fragment = new SubWorkNoReadFragment();
        Bundle args = new Bundle();
        // The detail screen reads noReadList at this index, so it shows this row only while the
        // list keeps the same order.
        args.putInt("NoReadPosition", position);
        fragment.setArguments(args);
        open(fragment);
    }

    @Override
    public void onClick(View v) {
        // Tapping the photo or the name opens the same editor. A view id not listed here does
        // nothing.
        switch (v.getId()) {
            case R.id.pcenter_photo:
            case R.id.pcenter_name:
                open(new EditInfoFragment());
                break;
            case R.id.pcenter_all_work:
                open(new WorkCorrectListFragment());
                break;
            case R.id.pcenter_collect:
                open(new CollectListFragment());
                break;
            case R.id.pcenter_upload_record:
                open(new UploadRecordListFragment());
                break;
            case R.id.pcenter_fcode:
                open(new FCodeTableFragment());
                break;
            case R.id.pcenter_setting:
                open(new WorkSettingFragment());
                break;
        }
    }

    /**
     * Shows the screen in place of the hub; Back returns here.
     */
    private void open(Fragment fragment) {
        // replace removes this fragment's view, so onDestroyView runs and noReadLayout stays null
        // until Back recreates the view.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AppUtils.applySlideAnimation(transaction);
        transaction.replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells a still-pending onNext that no view is left to draw into.
        noReadLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as an analytics page. It is paired with onPageEnd and onPause in
        // onPause.
        MobclickAgent.onPageStart("个人中心页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人中心页面");
        MobclickAgent.onPause(context);
    }
}
