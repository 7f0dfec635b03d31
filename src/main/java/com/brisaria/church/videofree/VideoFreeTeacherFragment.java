/*
 * Shows a teacher's name, rank and description above an intro video, inside a parent
 * VideoFreeFragment whose tab host and container layout it also resizes. onCreate reads teacherId
 * from the arguments, loads the Teacher from the local database and picks the video URL.
 * onCreateView forces portrait, builds a BaseTutorialVideo in the frame and sizes it to 16:9. On
 * an orientation change, togglePortrait restores the margins, header and tabs. toggleHorizontal
 * hides them, goes full screen and hands the player to MainActivity. The player is destroyed in
 * onPause.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaria.church.BaseTutorialVideo;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.Validate;
import com.brisaria.church.model.Teacher;
import com.umeng.analytics.MobclickAgent;

public class VideoFreeTeacherFragment extends Fragment {

    /**
     * Stays 0 when no arguments are given, and that id is then looked up.
     */
    long teacherId;
    private FragmentTabHost tabHost;
    Teacher teacher;
    Activity context;
    View view;

    DBChurchManager manager;

    TextView teacherNameText;
    TextView teacherRankText;
    TextView teacherDescriptionText;
    LinearLayout allLinear;
    LinearLayout nameLinear;
    LinearLayout backGroundLinear;
    ScrollView desScroll;
    FrameLayout layout;

    BaseTutorialVideo videoPlayer;
    View videoView;
    private LinearLayout parentLinear;
    /**
     * 5dp converted to pixels, used as the margin around parentLinear in portrait.
     */
    int px;
    String url;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the activity's resources rather than from newConfig. Any
        // value other than portrait or landscape leaves the layout as it is.
        int mOrientation = context.getResources().getConfiguration().orientation;
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                togglePortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                toggleHorizontal();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            teacherId = bundle.getLong("teacherId");
        }
        context = getActivity();
        px = Util.dp2px(context, 5);
        manager = new DBChurchManager(context);
        // The next line dereferences the result, so the teacher must exist in the local database.
        teacher = manager.getTeacher(teacherId);

        // A local video's relative path is appended to a fixed host prefix; otherwise the external
        // URL is used as is.
        url = teacher.isUseLocalVideo() ? "http://medialib.example" + teacher.getLocalVideoUrl() :
                        teacher.getExternalVideoUrl();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the layout is built, so the first layout is always the portrait one.
        if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //设置竖屏显示
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((MainActivity) context).getSupportActionBar().show();
        // The parent must be a VideoFreeFragment, or these casts throw.
        tabHost = ((VideoFreeFragment) getParentFragment()).getTabHost();
        parentLinear = ((VideoFreeFragment) getParentFragment()).getLinearLayout();
        view = inflater.inflate(R.layout.video_teacher_layout, container, false);
        teacherNameText = (TextView) view.findViewById(R.id.teacher_name_text);
        teacherRankText = (TextView) view.findViewById(R.id.teacher_rank_text);
        teacherDescriptionText = (TextView) view.findViewById(R.id.teacher_description_text);
        allLinear = (LinearLayout) view.findViewById(R.id.all_teacher_linear);
        nameLinear = (LinearLayout) view.findViewById(R.id.teacher_name_linear);
        backGroundLinear = (LinearLayout) view.findViewById(R.id.video_teacher_linear);
        desScroll = (ScrollView) view.findViewById(R.id.teacher_scroll);
        layout = ((FrameLayout) view.findViewById(R.id.video_layout_tutorial));
        teacherNameText.setText(teacher.getName());
        teacherRankText.setText(teacher.getRank());
        teacherDescriptionText.setText(teacher.getDescription());
        videoPlayer = new BaseTutorialVideo(context, url);
        videoPlayer.setNeedValidate(Validate.不验证);
        // initView places the player inside the frame and returns its view, which is sized below.
        videoView = videoPlayer.initView(layout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Uses the same margins that togglePortrait restores.
        lp.setMargins(px, px, px, px);
        parentLinear.setLayoutParams(lp);

        // Leaves 12dp of side space. For example, a video width of 1080 px at density 3 gives 1080
        // − 36 = 1044 wide and 1044 * 9 / 16 = 587 high, because integer division drops the
        // fraction.
        int widthPx = videoPlayer.getVideoWidth() - Util.dp2px(context, 12);
        int heightPx = widthPx * 9 / 16;
        videoView.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx, 1));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导师介绍");
        MobclickAgent.onPause(context);
        // Releases the player each time the fragment pauses. The null check covers a pause before
        // onCreateView has run.
        if (null != videoPlayer) {
            videoPlayer.onPlayerDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导师介绍");
        MobclickAgent.onResume(context);
    }

    public void toggleHorizontal() {
        ((MainActivity) context).getSupportActionBar().hide();
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
        ((MainActivity) context).setFullScreen(true);
        ((MainActivity) context).setmVideoPlayer(videoPlayer);
        // Leaves only the video visible: the header, description and parent tabs are hidden.
        nameLinear.setVisibility(View.GONE);
        desScroll.setVisibility(View.GONE);
        tabHost.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                        .LayoutParams.MATCH_PARENT);
        // Drops the portrait margins so the video can span the screen.
        parentLinear.setLayoutParams(lp);
        backGroundLinear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT));

        // Uses the full width with no 12dp inset. For example, 1920 px gives 1920 * 9 / 16 = 1080
        // high.
        int widthPx = videoPlayer.getVideoWidth();
        int heightPx = widthPx * 9 / 16;
        videoView.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx, 1));

    }

    /**
     * Undoes every change made by toggleHorizontal and returns to the sizes set in onCreateView.
     */
    public void togglePortrait() {
        ((MainActivity) context).getSupportActionBar().show();
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((MainActivity) context).setFullScreen(false);
        nameLinear.setVisibility(View.VISIBLE);
        desScroll.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT);
        lp.setMargins(px, px, px, px);
        parentLinear.setLayoutParams(lp);
        // Wrap content undoes the match-parent background used in landscape.
        backGroundLinear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));

        // Same 16:9 sizing with a 12dp inset as in onCreateView, so rotating back reproduces the
        // first layout.
        int widthPx = videoPlayer.getVideoWidth() - Util.dp2px(context, 12);
        int heightPx = widthPx * 9 / 16;
        videoView.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx, 1));
    }
}
