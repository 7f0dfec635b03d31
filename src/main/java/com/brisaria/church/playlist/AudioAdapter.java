package com.brisaria.church.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.DownloadTaskStatus;
import com.brisaria.church.player.DownloadTask;

import java.util.List;

/**
 * Builds playlist rows. Each row's download icon is read from the fragment's task table on every
 * redraw.
 */
class AudioAdapter extends ArrayAdapter<AudioWithExerciseName> {
  final PlaylistFragment fragment;

  AudioAdapter(PlaylistFragment fragment, Context context, int resource, List<AudioWithExerciseName> objects) {
    super(context, resource, objects);
    this.fragment = fragment;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(R.layout.list_item_play_list, parent, false);
    }

    AudioWithExerciseName item = getItem(position);

    ((TextView) convertView.findViewById(R.id.position)).setText(String.format(fragment.getString(R.string.number), (position + 1)));

    int _index = Util.findNthIndexOf(item.getName(), " ", 4);

    TextView audio_major_title = (TextView) convertView.findViewById(R.id.name_major);
    TextView audio_name = (TextView) convertView.findViewById(R.id.name);

    // For "A B C D E F" with _index 7, the major title is "A B C D" and the name is "E F". Outside
    // this range the major title is the whole name and the name is empty.
    if (_index > 0 && _index < item.getName().length()) {
      audio_major_title.setText(item.getName().substring(0, _index));
      audio_name.setText(item.getName().substring((_index + 1)));
    } else {
      audio_major_title.setText(item.getName());
      audio_name.setText("");
    }

    ImageView download_icon = (ImageView) convertView.findViewById(R.id.download_btn);
    DownloadTask task = fragment.taskDataHelper.queryByAudioId(item.getAudio().getId());
    download_icon.setImageDrawable(null);
    download_icon.setAnimation(null);
    if (task != null) {
      // Waiting and stopped tasks show no icon, as the row is inflated.
      if (task.getStatus() == DownloadTaskStatus.完成) {
        download_icon.setImageResource(R.drawable.ic_done_black_24dp);
      }else if (task.getStatus() == DownloadTaskStatus.进行中){
        download_icon.setImageResource(R.drawable.ic_refresh_black_24dp);
        download_icon.setAnimation(fragment.rotateAnimation);
      }
    }
    return convertView;
  }
}
