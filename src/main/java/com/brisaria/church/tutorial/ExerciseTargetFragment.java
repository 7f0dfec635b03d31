/*
 * Shows the title and description of DataShare.lesson and plays that lesson's target audio through
 * a PlayerView. The audio is cached under the app's external music folder. The player is stopped
 * on pause, and page start and end are reported to MobclickAgent.
 */
package com.brisaria.church.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.player.PlayerUtils;
import com.brisaria.church.player.PlayerView;
import com.umeng.analytics.MobclickAgent;

public class ExerciseTargetFragment extends Fragment implements ExerciseFragment.AudioCache {

    private Context context;
    private PlayerView player;

    /**
     * The audio URL is the lesson's relative path appended to a fixed host. The duration is
     * converted from the lesson's stored form by PlayerUtils.
     */
    private void initPlayer() {
        String AudioUrl = "http://medialib.example" + DataShare.lesson.getTargetAudioUrl();
        int duration = PlayerUtils.duration2int(DataShare.lesson.getTargetDuration());
        long size = DataShare.lesson.getTargetAudioSize();
        // The file is named by lesson period and a hash of the audio URL, e.g. lesson_3_1a2b3c.mp3,
        // so lessons sharing a period but not audio get separate files.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/lesson_" + DataShare.lesson.getPeriod() + "_" + Integer.toHexString(AudioUrl.hashCode()) + ".mp3";
        player.setAudio(AudioUrl, 44100, -1, path, (int) size, duration, 0L, false, null);
    }

    public PlayerView getPlayer() {
        return player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is set here rather than in onCreate, so initPlayer and onPause depend on the
        // view having been created.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_exercise_target, container, false);
        TextView tvDescription = (TextView) view.findViewById(R.id.target_content_detail);
        TextView tvTitle = (TextView) view.findViewById(R.id.lesson_title);

        if (getArguments() != null) {
            System.out.println("===");
        }
        // CRLF pairs become <br/> before Html.fromHtml, which would otherwise collapse them into
        // spaces.
        tvDescription.setText(Html.fromHtml(DataShare.lesson.getDescription().replaceAll("\r\n", "<br/>")));
        tvTitle.setText(DataShare.lesson.getFullTitle());

        // The player must be looked up before initPlayer runs, because that method configures it.
        player = (PlayerView) view.findViewById(R.id.exercise_list_player);
        initPlayer();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("练习说明页面");
        MobclickAgent.onPause(context);
        // ExerciseFragment.onPause also stops this player, so stop can run twice in one pause.
        player.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("练习说明页面");
        MobclickAgent.onResume(context);
    }
}
