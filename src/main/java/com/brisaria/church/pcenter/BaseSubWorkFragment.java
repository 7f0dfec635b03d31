/*
 * Shows one submitted sub-assignment. Subclasses supply the data through getResponse, and onCreate
 * unpacks it into the assignment, its teacher comment and its audio before any view exists.
 * onCreateView fills the header from the shared PCenterWorkInfo, fills the date, submission count,
 * score, status and comment fields from the unpacked objects, and replaces the loading text with a
 * WorkPlayer view built from the audio. The later lifecycle methods pause the player on stop,
 * release it on destroy, and report the page's start and end to the analytics agent.
 */
package com.brisaria.church.pcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.model.PCenterWorkInfo;
import com.brisaria.church.Util;
import com.brisaria.church.WorkPlayer;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Comment;
import com.brisaria.church.model.SubAssignment;
import com.brisaria.church.response.SubAssignmentResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * 子作业内容
 */
public abstract class BaseSubWorkFragment extends Fragment {
    private Activity context;
    private TextView titleText;
    private TextView nameText;
    private TextView createTimeText;
    private TextView submitText;
    private TextView scoreText;
    private TextView statusText;
    private TextView teacherText;
    private TextView commentText;


    private SubAssignmentResponse response;
    private SubAssignment assignment;
    private Comment comment;
    private Audio audio;
    private LinearLayout layout;
    private TextView loadText;
    private View mediaView;
    private WorkPlayer workPlayer;

    private Handler mediaHandler = new Handler();
    /**
     * Drawables picked by the status enum's ordinal, in the order green, blue, colorful, red. Only
     * ordinals 0 to 3 have an entry.
     */
    private int[] background;

    /**
     * Called once, from onCreate. The result must carry a sub-assignment with an audio, because
     * onCreate and onCreateView dereference them without null checks.
     */
    abstract SubAssignmentResponse getResponse();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        background = new int[]{R.drawable.green, R.drawable.blue, R.drawable.colorful, R.drawable.red};
        // onCreate runs before onCreateView, so these fields are filled before the views read
        // them.
        response = getResponse();
        assignment = response.getSubAssignment();
        comment = response.getComment();
        audio = assignment.getAudio();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subwork, container, false);
        titleText = (TextView) view.findViewById(R.id.title_text);
        nameText = (TextView) view.findViewById(R.id.name_text);

        titleText.setText(PCenterWorkInfo.get().getTitleText());
        nameText.setText(PCenterWorkInfo.get().getNameText());

        createTimeText = (TextView) view.findViewById(R.id.create_time_text);
        createTimeText.setText(Util.formatDate(assignment.getCreateTime(), false));

        submitText = (TextView) view.findViewById(R.id.submit_text);
        // For example, period 3 gives "第3次提交", meaning the third submission.
        submitText.setText("第" + assignment.getPeriod() + "次提交");

        scoreText = (TextView) view.findViewById(R.id.score_text);
        // Concatenating with "" turns the number into text, so a score of 85 shows "85". Passing
        // the int to setText directly would be taken as a string resource id.
        scoreText.setText("" + assignment.getScore());

        statusText = (TextView) view.findViewById(R.id.status_text);
        statusText.setText(assignment.getStatus().toString());
        // A status with ordinal 1 gets the blue background.
        statusText.setBackgroundResource(background[assignment.getStatus().ordinal()]);

        teacherText = (TextView) view.findViewById(R.id.teacher_text);
        commentText = (TextView) view.findViewById(R.id.comment_text);
        // Without a comment, the teacher line is blanked and a fixed notice says the work will be
        // graded within 24 hours of submission.
        if (comment != null) {
            teacherText.setText(response.getTeacherName());
            commentText.setText(comment.getContent());
        } else {
            teacherText.setText("");
            commentText.setText("您的作业老师会在提交后24小时内为您批改，请耐心等待。经常提交作业可以帮助你及时判断练习的准确性，提高训练质量。");
        }

        loadText = (TextView) view.findViewById(R.id.load_media_text);
        layout = (LinearLayout) view.findViewById(R.id.container);

        workPlayer = new WorkPlayer();
        // The audio URL from the model is a path, appended to the fixed host prefix.
        mediaView = workPlayer.init(context, "http://api.example" + audio.getUrl(),audio.getDuration());

        // Removing the loading text first means the container then holds the player view in its
        // place.
        layout.removeView(loadText);
        layout.addView(mediaView);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the player.
        if (workPlayer != null) {
            workPlayer.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must be the same string in onPause and onResume so the analytics agent can
        // pair the end with its start.
        MobclickAgent.onPageEnd("单项子作业内容");
        MobclickAgent.onPause(context);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("单项子作业内容");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (workPlayer != null) {
            // Stopping only pauses the player; it is released in onDestroy.
            workPlayer.pause();
        }
    }
}
