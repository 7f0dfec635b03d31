/*
 * Plays audio with play/pause buttons, a SeekBar and labels for time played and time remaining.
 * Play requests audio focus, starts the player and, if no progress thread is running, calls
 * start(). That thread posts message 0 to mHandler about once a second, and the handler moves the
 * bar and labels on the main thread. When playback is within 500 ms of its end, or onStop sets
 * left, the thread posts message 1, and the handler stops and releases the player and abandons
 * focus. The flags start and left are shared between the UI thread and the worker thread.
 */
package com.brisaria.church.tutorial;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.player.PlayerUtils;

import java.io.IOException;

public class TestFragment extends Fragment {
	SeekBar seekBar;
	AudioManager audioManager ;
	MediaPlayer mediaPlay;
	protected boolean seeking = false;

	TextView timePlayed;
	TextView timeRemain;

	
	/**
	 * Set by onStop to end the progress loop; cleared when start() runs and when the loop exits.
	 */
	boolean left = false;

	/**
	 * True while a progress thread runs; the play button checks it so it does not launch a second
	 * thread.
	 */
	boolean start = false;

	/**
	 * Created with no looper argument, so it is bound to the thread that creates the fragment, and
	 * the UI updates run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				int progress = mediaPlay.getCurrentPosition();
				seekBar.setProgress(progress);
				seekBar.refreshDrawableState();
				
				timePlayed.setText(PlayerUtils.milliSecondsToTimer((long) progress));
				// Remaining time is duration minus position; for example, 180000 − 65000 gives
				// 115000 ms.
				timeRemain.setText(PlayerUtils.milliSecondsToTimer((long) (mediaPlay.getDuration() - progress)));
				
			}else {
				// The null check makes a repeated stop message harmless once the player is
				// released.
				if(mediaPlay != null){
					mediaPlay.stop();
					mediaPlay.release();
					mediaPlay = null;
					audioManager.abandonAudioFocus(afChangeListener);
				}
				
			}
		}
	};
	/**
	 * Creates and prepares a player only when none exists, and sets the bar's max to the duration
	 * so progress values are millisecond positions. On IOException the player is left null, and
	 * the play button rechecks for that.
	 */
	final void initMediaPlayer(){
		 AssetFileDescriptor afd=null;
         if(mediaPlay==null){
             mediaPlay = new MediaPlayer();
             mediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
             try {
                       mediaPlay.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                       afd.close();
                       mediaPlay.prepare();
                       seekBar.setMax(mediaPlay.getDuration());
             } catch (IOException e) {
                      e.printStackTrace();
                      mediaPlay=null;
             }
         }
	}
	/**
	 * The loop sleeps 1 s and posts a tick unless left is set. It ends when the position is within
	 * 500 ms of the end or left is true; for example, with a 60000 ms duration, a position of
	 * 59600 ends it, and the stop message follows.
	 */
	final void start(){
		left = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					boolean shouldSendMessage = true;
					do {
						int mediaPosition = mediaPlay.getCurrentPosition();
						int mediaMax = mediaPlay.getDuration();
						if (mediaPosition >= mediaMax) {
							shouldSendMessage = false;
							start = false;
							break;
						}
						if (!left){
							Thread.sleep(1000);
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
						};
					} while (!(mediaPlay.getCurrentPosition() + 500 > mediaPlay.getDuration()) && !left);
					// False only when the position reached the duration at the top of the loop; in
					// that case no stop message is sent and left is not cleared.
					if (shouldSendMessage) {

						start = false;
						left = false;
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						throw new InterruptedException();

					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
		// Set by the calling thread right after launching the worker.
		this.start = true;
	
		
		
	}
	/**
	 * Focus changes are only printed; losing focus does not pause playback.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
	    public void onAudioFocusChange(int focusChange) {
	        System.out.println("----");
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_test, container, false);
		seekBar = (SeekBar)v.findViewById(R.id.sb);
		// Must run after seekBar is found, because it sets the bar's max.
		initMediaPlayer();
		 getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			 final ImageButton playBtn = (ImageButton)v.findViewById(R.id.play);
			 final ImageButton pauseBtn = (ImageButton)v.findViewById(R.id.pause);
			
				audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE); 
				timePlayed = (TextView)v.findViewById(R.id.timePlayed);
				timeRemain = (TextView)v.findViewById(R.id.timeRemain);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				seeking = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Only user drags while playing move the playback position; a drag while paused
				// moves the bar but not the player.
				if(arg2 && mediaPlay != null){
					if(mediaPlay.isPlaying()){
						mediaPlay.pause();
						mediaPlay.seekTo(progress);
						seeking = false ;
						mediaPlay.start() ;
					}
				}
			}
		});
        playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons swap at once, even if focus is denied or no player could be created.
				playBtn.setVisibility(View.GONE);
				pauseBtn.setVisibility(View.VISIBLE);
				
				
				if(mediaPlay==null){
					initMediaPlayer();
				}

				   int result = audioManager.requestAudioFocus(afChangeListener,
					     // Use the music stream.
					     AudioManager.STREAM_MUSIC,
					     // Request permanent focus.
					     AudioManager.AUDIOFOCUS_GAIN);

					   if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					     // Start playback.
						
						if (mediaPlay != null && !mediaPlay.isPlaying()) {
							
							mediaPlay.start();
							if (!start) {
								start();
							}
						}

					   }
			
				
			}


        });
        // Pausing leaves the progress thread running, so it keeps posting ticks with the paused
        // position.
        pauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
				if(mediaPlay != null){
					if (mediaPlay.isPlaying()) {
						mediaPlay.pause();
					}
				}
				 audioManager.abandonAudioFocus(afChangeListener);
			}
        });
		return v;
	}

	
	@Override
	public void onStop() {
		super.onStop();
		// With left set, the loop skips its sleep, exits and posts message 1, which releases the
		// player.
		left = true ;
	}
}
