/*
 * Android control bar that inflates a layout with play and pause buttons and a seek bar and turns
 * user input into Handler messages. A play tap sends code 103, a pause tap shows play, hides pause
 * and sends 102, and a user drag sends 401 with the progress; each send is skipped while handler
 * is null.
 */
package com.brisaria.base.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brisaria.base.R;

public class SimplePlayerView extends LinearLayout implements View.OnClickListener {
	private Context context;
	

	private ImageButton playButton;

	private ImageButton pauseButton;

	private SeekBar seekBar;

	/**
	 * Read from the seek styleable attribute, defaulting to true; when false, user drags still
	 * move the bar but send no message.
	 */
	boolean seekEnabled = true;

	private Handler handler;

	public SimplePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = this.context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.SimplePlayerView,
				0, 0);

		try {
			seekEnabled = a.getBoolean(R.styleable.SimplePlayerView_seek, true);
		} finally {
			a.recycle();
		}
		View.inflate(this.context, R.layout.simple_player_view, this);
		playButton = (ImageButton) findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageButton) findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		// A fixed max of 1000 sets the progress scale, e.g. 250 is a quarter of the bar's range.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekListener());
		findViewById(R.id.time_played);
		findViewById(R.id.time_remain);
		findViewById(R.id.loading_txt);
	}

	/**
	 * Only calls the superclass: no layout is inflated and the child fields stay null, so a view
	 * built this way has no controls.
	 */
	public SimplePlayerView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_play) {
			if (handler != null) {
				handler.sendEmptyMessage(103);
			}
		} else if (id == R.id.btn_pause) {
			playButton.setVisibility(VISIBLE);
			pauseButton.setVisibility(GONE);
			if (handler != null) {
				handler.sendEmptyMessage(102);
			}
		}
	}

	class SeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
									  boolean fromuser) {
			// fromuser filters out progress set by code, so programmatic setProgress calls do not
			// echo back as seek messages.
			if (fromuser && seekEnabled) {
				// report the user's seek position to the player
				Message msg = new Message();
				msg.what = 401;
				msg.obj = progress;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}
	}
}
