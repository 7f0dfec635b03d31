/*
 * Plays an MP3 backing track while AudioRecorder records the microphone to an MP3 file, plays that
 * recording back, and plays the source track alone with seeking. The source comes from a complete
 * downloaded file, a complete cache file or the network. Each source is passed byte by byte
 * through decryptStream, then decoded frame by frame into 16-bit PCM and written to one of three
 * AudioTracks. Background AsyncTasks run the decode loops, and shared flags end them. Results
 * reach the UI only as Handler messages, so setHandler must be called before any method that
 * reports.
 */
package com.brisaria.church.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brisaria.church.Util;
import com.brisaria.church.service.PlayerService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 一次播放/暂停中包括的资源： 1,源数据流：包括网络流和本地缓存文件流,解码为PCM数据写入soundTrack.
 * 
 * 2,录音：聆听时录音，保存为mp3文件
 * 
 * 3,录音演奏：录制完成后，mp3格式文件可以随时演奏或暂停，封装了PCM播放
 * 
 * 4,记录当前进度：以毫秒为单位
 * 
 * 
 */
public class ChurchRecorder {

	/**
	 * Status codes are kept in recordingStatus or playingStatus and also sent as Message.what.
	 * None of them equals a MESSAGE_ code below, so a handler can switch on what alone.
	 */
	public static final int STATUS_PLAYING_PAUSED = 22;
	public static final int STATUS_PLAYING = 21;
	public static final int STATUS_COMPLETED = 14;
	public static final int STATUS_RELEASED = 13;
	public static final int STATUS_STOPPED = 3;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_RECORDING = 1;
	public static final int STATUS_PREPARED = 0;
	public static final int STATUS_PLAYING_STOPPED = 23;

	/**
	 * Event codes used as Message.what; MESSAGE_ERROR carries its text in obj and
	 * MESSAGE_PLAYING_UPDATE_PROGRESS carries milliseconds in arg1.
	 */
	public static final int MESSAGE_PLAYING_UPDATE_PROGRESS = 8;
	public static final int MESSAGE_RECORD_PLAYING_STOP = 7;
	public static final int MESSAGE_DOWNLOAD_START = 4;

	public static final int MESSAGE_ERROR = 12;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 15;
	public static final int MESSAGE_MEDIA_NOT_MOUNTED = 16;
	public static final int MESSAGE_UPLOADING_STOP = 10;
	public static final int MESSAGE_DOWNLOAD_STOP = 9;
	public static final int MESSAGE_LEAVE = 17;
	static String RECORDER_TAG = "RECORDER";

	private File soundFile;
	private File recordFile;
	AudioTrack soundTrack;
	AudioTrack recordTrack;
	private AudioTrack singleSoundTrack;
	Handler handler;
	// 可保存文件标记
	private boolean saveEnable = true;
	// 音频总时长（毫秒）
	int totalMills;
	/**
	 * Expected byte length of the complete source file; a file counts as loaded only when its
	 * length equals this value.
	 */
	int totalSize;
	/**
	 * Set by stop() so decodeRecord ends and reports MESSAGE_LEAVE instead of
	 * MESSAGE_RECORD_PLAYING_STOP; its finally clears it again.
	 */
	boolean leaving;
	// 录音状态标记
	private int recordingStatus;
	// 播放状态标记
	private int playingStatus;
	// 录制mp3录音文件
	AudioRecorder recMic2Mp3;
	// 单次播放可以跳转
	private int startMs;
	// 播放录音标记
	boolean isRecordPlaying;
	// 终止解码
	volatile boolean stopDecode;
	// 终止下载
	boolean stopDownload;
	// 终止解密
	volatile boolean stopDecrypt;
	// 类型
	int mediaType;
	// 保存录音的目标路径
	String recordLocation;
	// 用来保存伴奏的路径
	String cacheLocation;
	// 主播音源路径(可能是网络地址)
	String soundPath;
	/**
	 * Task references are kept so that starting again or stopping can cancel the previous task;
	 * the decode loops themselves end through the stop flags.
	 */
	AsyncTask<Void, Void, Void> playingSoundTask;
	private AsyncTask<Void, Void, Void> singlePlayingTask;
	AsyncTask<Void, Void, Void> playingRecordTask;
	AsyncTask<Void, Void, Void> loadingSoundTask;
	/**
	 * Ends the decodeForPlaying loop at its next frame.
	 */
	boolean stopSinglePlaying;
	/**
	 * True while no decodeForPlaying loop is running; startPlayingTask starts a new loop only when
	 * this is true.
	 */
	private boolean playingStopped;
	// 播放当前位置记录
	private int playingPosition;
	/**
	 * Preferred over cacheLocation whenever it holds a file of exactly totalSize bytes.
	 */
	String downloadLocation;

	public ChurchRecorder(String recordLocation, String cacheLocation, String soundPath, int mediaType,
			int totalMills, int totalSize, int playRate, String downloadPath) {
		stopDecode = false;
		stopDownload = false;
		stopDecrypt = false;
		isRecordPlaying = false;
		leaving = false;
		saveEnable = true;
		startMs = 0;
		stopSinglePlaying = false;
		playingStopped = true;

		this.recordLocation = recordLocation;
		this.cacheLocation = cacheLocation;
		this.soundPath = soundPath;
		this.mediaType = mediaType;
		this.totalMills = totalMills;
		this.totalSize = totalSize;
		this.downloadLocation = downloadPath;
		// One minimum buffer size is shared by all three tracks; the solo track gets twice that
		// size.
		int minBufferSize = AudioTrack.getMinBufferSize(playRate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);

		// 伴奏用的音轨
		soundTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playRate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		// 录音播放用的音轨
		recordTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playRate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		// 原唱单独播放用的音轨
		singleSoundTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playRate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize << 1, AudioTrack.MODE_STREAM);
		// Microphone MP3 output goes to recordLocation at the same sample rate as playback.
		recMic2Mp3 = new AudioRecorder(recordLocation, playRate);
		recordingStatus = STATUS_PREPARED;
		// Recomputed here because isSaveEnable reads cacheLocation, which is only assigned above;
		// the earlier true is just a default.
		saveEnable = isSaveEnable();
	}

	/**
	 * Builds a MESSAGE_ERROR message whose obj is the text for the handler to show.
	 */
	final Message createErrorMsg(String msg) {
		Message errorMsg = new Message();
		errorMsg.what = MESSAGE_ERROR;
		errorMsg.obj = msg;
		return errorMsg;
	}

	/**
	 * Backing-track loop used while recording. Each frame adds ms_per_frame to ms, is decoded to
	 * shorts, is written to soundTrack, and is reported as progress. The loop ends at end of
	 * stream, on stopRecord or release, or when the stream from decryptStream sets stopDecrypt.
	 */
	final void decode(InputStream inputStream) {
		BufferedInputStream bfinBufferedInputStream = new BufferedInputStream(inputStream);
		Decoder decoder = new Decoder();
		Bitstream bitstream = new Bitstream(bfinBufferedInputStream);
		Header frameHeader;
		SampleBuffer sb;
		short[] bufferShorts;
		float ms = 0;
		// 是否已读到流末尾
		boolean streamEnded = false;
		// release() may clear the field while this loop is running.
		final AudioTrack soundTrack = this.soundTrack;

		try {
			while (!stopDecode && !stopDecrypt) {
				// While pause() holds the track, no frame is read, so decoding resumes at the same
				// frame after resume().
				if (soundTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					continue;
				}
				frameHeader = bitstream.readFrame();
				if (null != frameHeader) {
					ms += frameHeader.ms_per_frame();
					sb = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
					bufferShorts = sb.getBuffer();
					soundTrack.write(bufferShorts, 0, bufferShorts.length);
					Message msg = Message.obtain();
					msg.what = MESSAGE_PLAYING_UPDATE_PROGRESS;
					msg.arg1 = (int) ms;
					handler.sendMessage(msg);
				} else {
					// A null header means the stream ran out; streamEnded makes the finally report
					// COMPLETED even if ms differs from totalMills.
					stopDecode = true;
					streamEnded = true;
				}
				bitstream.closeFrame();
			}
		} catch (BitstreamException e) {
			Log.e(RECORDER_TAG, e.getMessage());
			stopDecode = true;
			// With totalMills 180000, a failure at ms 179500 differs by 500 and sends no error; a
			// failure at 120000 does send one.
			if (Math.abs(ms - totalMills) > 1000) {
				// 小于1秒的误差可以忽略
				handler.sendMessage(createErrorMsg(e.getMessage()));
			}
		} catch (DecoderException e) {
			Log.e(RECORDER_TAG, e.getMessage());
			stopDecode = true;
			if (Math.abs(ms - totalMills) > 1000) {
				// 小于1秒的误差可以忽略
				handler.sendMessage(createErrorMsg(e.getMessage()));
			}
		} finally {
			// Whatever ended the loop, the mic recording stops here. A stop at 60000 of 180000 ms
			// reports STATUS_STOPPED, and reaching the end reports STATUS_COMPLETED.
			recMic2Mp3.stop();
			recordingStatus = (Math.abs(ms - totalMills) <= 1000 || streamEnded) ? STATUS_COMPLETED
					: STATUS_STOPPED;
			handler.sendEmptyMessage(recordingStatus);
			// Discards PCM still queued in the track so nothing plays after the loop ends.
			soundTrack.flush();
			try {
				bitstream.close();
			} catch (BitstreamException e) {
				Log.e(RECORDER_TAG, "close bitstream error:" + e.getMessage());
			}
		}
	}

	/**
	 * Solo playback on singleSoundTrack. Frames whose running total is at most startMs are read
	 * but not decoded. With 26 ms frames and startMs 30000, frames 1 to 1153 are skipped, and
	 * frame 1154, ending at 30004 ms, is the first one heard.
	 */
	final void decodeForPlaying(InputStream inputStream) {
		BufferedInputStream bfinBufferedInputStream = new BufferedInputStream(inputStream);
		Decoder decoder = new Decoder();
		Bitstream bitstream = new Bitstream(bfinBufferedInputStream);
		Header frameHeader;
		SampleBuffer sb;
		short[] bufferShorts;
		float ms = 0;
		// Cleared so that a concurrent startPlayingTask waits instead of starting a second loop.
		playingStopped = false;

		try {
			while (!stopSinglePlaying && !stopDecrypt) {

				if (singleSoundTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					continue;
				}
				frameHeader = bitstream.readFrame();
				if (null != frameHeader) {
					ms += frameHeader.ms_per_frame();
					if (ms > startMs) {
						sb = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
						bufferShorts = sb.getBuffer();
						singleSoundTrack.write(bufferShorts, 0, bufferShorts.length);
						playingPosition = (int) ms;
						Message msg = Message.obtain();
						msg.what = MESSAGE_PLAYING_UPDATE_PROGRESS;
						msg.arg1 = (int) ms;
						handler.sendMessage(msg);
					}
				} else {
					// Reaching the end resets the position and startMs, so the next start plays
					// from the beginning.
					stopSinglePlaying = true;
					playingPosition = 0;
					startMs = 0;
					Log.i(RECORDER_TAG, "decode over--------------------------------");
				}
				bitstream.closeFrame();
			}
		} catch (BitstreamException e) {
			Log.e(RECORDER_TAG, "decode error:" + e.getMessage());
			stopSinglePlaying = true;
			playingPosition = 0;
			if (Math.abs(ms - totalMills) > 1000) {
				// 小于1秒的误差可以忽略
				handler.sendMessage(createErrorMsg(e.getMessage()));
			}
		} catch (DecoderException e) {
			Log.e(RECORDER_TAG, "decode error:" + e.getMessage());
			stopSinglePlaying = true;
			playingPosition = 0;
			if (Math.abs(ms - totalMills) > 1000) {
				// 小于1秒的误差可以忽略
				handler.sendMessage(createErrorMsg(e.getMessage()));
			}
		} finally {
			// arg1 carries the last written position, or 0 after the end or an error. This status
			// is what makes seek start a fresh loop.
			playingStatus = STATUS_PLAYING_STOPPED;
			Message msg = Message.obtain();
			msg.what = STATUS_PLAYING_STOPPED;
			msg.arg1 = playingPosition;
			handler.sendMessage(msg);
			singleSoundTrack.flush();
			playingStopped = true;
			try {
				bitstream.close();
			} catch (BitstreamException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays the recorded MP3 on recordTrack. There is no play-state wait here; each write simply
	 * feeds the already playing track. The loop runs until the file ends, stopPlayRecord clears
	 * isRecordPlaying, or stop() sets leaving.
	 */
	final void decodeRecord(InputStream inputStream) {
		BufferedInputStream bfin = new BufferedInputStream(inputStream);
		Decoder decoder = new Decoder();
		Bitstream bitstream = new Bitstream(bfin);
		Header frameHeader;
		SampleBuffer sb;
		short[] bufferShorts;
		float ms = 0;
		try {
			while (isRecordPlaying && !leaving) {
				frameHeader = bitstream.readFrame();
				if (null != frameHeader) {
					ms += frameHeader.ms_per_frame();
					// 无意义的音频起始段跳过
					if (ms > 0) {
						sb = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
						bufferShorts = sb.getBuffer();
						recordTrack.write(bufferShorts, 0, bufferShorts.length);
					}
				} else {
					isRecordPlaying = false;
				}
				bitstream.closeFrame();
			}
		} catch (BitstreamException e) {
			Log.e(RECORDER_TAG, e.getMessage());
		} catch (DecoderException e) {
			Log.e(RECORDER_TAG, e.getMessage());
		} finally {
			try {
				bitstream.close();
			} catch (BitstreamException e) {
				Log.e(RECORDER_TAG, "bitstream close error:" + e.getMessage());
			}

			// Tells apart an exit through stop() from a natural end or stopPlayRecord.
			recordTrack.stop();
			if (leaving) {
				handler.sendEmptyMessage(MESSAGE_LEAVE);
				leaving = false;
			} else {
				handler.sendEmptyMessage(MESSAGE_RECORD_PLAYING_STOP);
			}
		}
	}

	/**
	 * Opens a GET request and returns the open response stream for direct streaming. It returns
	 * null after sending an error message when the status is outside 200–299 or an IOException
	 * occurs.
	 */
	final InputStream downloadAudio(String url) {
		InputStream encryptedInput = null;
		HttpURLConnection connection = null;
		int code;

		try {
			URL headURL = new URL(PlayerUtils.addRandSuffix(url));
			connection = (HttpURLConnection) headURL.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			
			
			code = connection.getResponseCode();
			if (code >= 200 && code < 300) {
				encryptedInput = connection.getInputStream();
			}else{
				handler.sendMessage(createErrorMsg("音频下载失败"));
			}
		} catch (IOException e) {
			handler.sendMessage(createErrorMsg(e.getMessage()));
		}
		return encryptedInput;
	}

	/**
	 * Copies the response into cacheLocation in 10 KB chunks, bytes unchanged, checking
	 * stopDownload before each write. On completion it reports MESSAGE_DOWNLOAD_COMPLETE and calls
	 * record(), which re-checks isSoundLoaded.
	 */
	final void downloadSound(String url) {
		HttpURLConnection connection = null;
		int code;

		try {
			URL headURL = new URL(PlayerUtils.addRandSuffix(url));
			connection = (HttpURLConnection) headURL.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			
			code = connection.getResponseCode();
			if (code >= 200 && code < 300) {
				InputStream encryptedInput = connection.getInputStream();
				BufferedInputStream ins = new BufferedInputStream(encryptedInput);
				File musicFile = new File(cacheLocation);
				BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(musicFile));
				int len;
				byte[] buffer = new byte[10 * 1024];
				Date start = new Date();
				while (-1 != (len = ins.read(buffer))) {
					if (stopDownload) {
						connection.disconnect();
						break;
					}
					outputStream.write(buffer, 0, len);
				}
				encryptedInput.close();
				outputStream.close();

				Date end = new Date();
				Log.i("Count",
						"用时"
								+ String.valueOf(end.getTime() - start.getTime())
								+ "毫秒");
				if (!stopDownload) {
					handler.sendEmptyMessage(MESSAGE_DOWNLOAD_COMPLETE);
					record();
				} else {
					handler.sendEmptyMessage(MESSAGE_DOWNLOAD_STOP);
				}

			} else {
				handler.sendMessage(createErrorMsg("伴奏下载失败"));
			}
		} catch (MalformedURLException e) {
			Log.e(RECORDER_TAG, "伴奏下载地址异常");
			handler.sendMessage(createErrorMsg("伴奏下载地址异常"));
		} catch (IOException e) {
			Log.e(RECORDER_TAG, e.getMessage());
			handler.sendMessage(createErrorMsg(e.getMessage()));
		}
	}

	/**
	 * True only for a non-null path to an existing file whose length is exactly totalSize; any
	 * other length counts as incomplete.
	 */
	final boolean isFileComplete(String path, int totalSize) {

		if (null != path) {
			File file = new File(path);
			return file.exists() && file.length() == totalSize;
		}
		return false;

	}

	/**
	 * Needs mounted external storage and a cache path accepted by PlayerUtils.isFilePathValid.
	 */
	private boolean isSaveEnable() {
		return mediaMounted() && PlayerUtils.isFilePathValid(cacheLocation);
	}

	private boolean mediaMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Recording also needs a valid record path on top of saveEnable.
	 */
	private boolean recordEnable() {
		return saveEnable && PlayerUtils.isFilePathValid(recordLocation);
	}

	/**
	 * Starts a solo-playback loop only once none is running. Otherwise it sets stopSinglePlaying
	 * and retries on a new Timer every 100 ms until the old loop's finally sets playingStopped.
	 */
	final void startPlayingTask() {
		if (playingStopped) {
			stopSinglePlaying = false;
			// The stopped loop's finally marked playback stopped; the new decode plays.
			playingStatus = STATUS_PLAYING;
			if (singlePlayingTask != null) {
				singlePlayingTask.cancel(true);
				singlePlayingTask = null;
			}
			singlePlayingTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {
					if (isSoundLoaded()) {
						String from = isFileComplete(downloadLocation, totalSize) ? "downloaded"
								: "cached";
						Log.i(RECORDER_TAG, "play " + from + " file");

						FileInputStream fin;
						try {
							// Same choice as the log line: a complete download file wins over the
							// cache file.
							fin = new FileInputStream(isFileComplete(downloadLocation, totalSize) ? downloadLocation
									: cacheLocation);
							decodeForPlaying(decryptStream(fin));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

					} else {
						Log.i(RECORDER_TAG, "play network stream");
						// Network branch: the sound is not loaded, so decryptStream also copies
						// the raw bytes into cacheLocation when saving is enabled.
						InputStream inputStream = downloadAudio(soundPath);
						if (null != inputStream) {
							decodeForPlaying(decryptStream(inputStream));
						}
					}
					return null;
				}
			};
			singlePlayingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			stopSinglePlaying = true;
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					startPlayingTask();
				}
			}, 100);

		}
	}

	/**
	 * Maps mediaType to a shift width of 1 to 7 within each block of seven types, for example 3,
	 * 10 and 17 all give 3; type 0 and unknown types give 0.
	 */
	protected int calcBitCount() {
		int bitCount = 0;
		switch (mediaType) {
		case 0:
			bitCount = 0;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// 最高位移到最低---(v<<bitCount|v>>(8-bitCount)) (v<<1|v>>7;v<<2|v>>6;...)
			bitCount = mediaType - 1 + 1;
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			// 异或---(v^(0xff<<(8-bitCount))) (v^(0x80);v^(0xc0);...)
			bitCount = mediaType - 8 + 1;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			// 逆右移并异或---(v^(0xff>>>(8-bitCount)))
			// (v^(0x01);v^(0x03);...)
			bitCount = mediaType - 15 + 1;
			break;
		default:
			break;
		}
		return bitCount;
	}

	/**
	 * Deletes the recording and resets to STATUS_PREPARED, stopping the backing decode if it is
	 * still running. If the delete fails it only logs and the status stays; if there is no file
	 * nothing happens.
	 */
	public void clearRecord() {
		File file = getRecordFile();
		if (file.exists()) {
			if (file.delete()) {
				recordFile = null;
				if (!stopDecode) {
					stopRecord();
				}
				recordingStatus = STATUS_PREPARED;
			} else {
				Log.e(RECORDER_TAG, "清除录音文件失败");
			}
		}
	}

	/**
	 * Per-byte inverse of the stored transform, selected by mediaType; the 0xff mask keeps the
	 * result in 0..255 so it is a valid InputStream.read value.
	 */
	protected int decryptByte(int b, int bitCount) {
		// 低八位的解密
		switch (mediaType) {
		case 0:
			// Type 0 inverts every bit, for example 0x0F becomes 0xF0.
			b = ~b & 0xff;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// Rotate left by bitCount: for mediaType 3, 0x81 gives (0x408 | 0x04) & 0xff = 0x0C.
			b = (b << bitCount | b >> (8 - bitCount)) & 0xff;
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			// XOR with the top bitCount bits: for mediaType 10, bitCount is 3 and the mask is
			// 0xE0.
			b = (b ^ (0xff << (8 - bitCount))) & 0xff;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			// XOR with the low bitCount bits: for mediaType 17 the mask is 0x07.
			b = (b ^ (0xff >>> (8 - bitCount))) & 0xff;
			break;
		default:
			break;
		}
		return b;
	}

	/**
	 * Wraps the source in one of three single-byte streams: transform only for loaded files;
	 * transform plus a raw copy into cacheLocation when not loaded and saving is allowed;
	 * otherwise transform only. stopDecrypt is reset first because the previous stream may have
	 * set it. The result is null for a null source or when the cache file cannot be opened.
	 */
	public InputStream decryptStream(final InputStream originInput) {
		stopDecrypt = false;
		final int bitCount = calcBitCount();
		InputStream input = null;
		if (null != originInput) {
			final BufferedInputStream buffered = new BufferedInputStream(originInput);
			if (isSoundLoaded()) {
				input = new InputStream() {

					@Override
					public int read() throws IOException {
						int value = -1;
						try {
							int b = buffered.read();
							if (b == -1) {
								Log.i("IO", "end of file stream");
								buffered.close();
								stopDecrypt = true;
								return -1;
							}
							// 低八位的解密
							value = decryptByte(b, bitCount);
						} catch (Exception e) {
							Log.e("IO", e.getMessage());
							stopDecrypt = true;
							buffered.close();
						}
						return value;
					}
				};
			} else if (saveEnable) {
				try {
					// Opening the FileOutputStream truncates any partial cache file, so the copy
					// always starts from byte 0.
					final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(
							cacheLocation));
					input = new InputStream() {
						int length = 1024;
						byte[] buff = new byte[length];
						int byteCount = 0;

						@Override
						public int read() throws IOException {
							int b = buffered.read();
							// buff is a 1024-byte ring written out each time it fills. With
							// totalSize 2500, full writes happen at byteCount 1023 and 2047. At
							// byteCount 2500 the remaining 452 bytes are written, giving exactly
							// 2500 bytes so isFileComplete later holds.
							buff[byteCount % length] = (byte) b;
							if ((byteCount + 1) % length == 0 && byteCount != totalSize) {
								output.write(buff);
							}
							if (byteCount == totalSize) {
								output.write(buff, 0, byteCount % length);
								buffered.close();
								output.close();
								stopDecrypt = true;
								Log.i("END_R", "reach end of stream---" + byteCount
										+ "bytes written --- file size=" + totalSize);
							}
							byteCount++;
							// The raw byte was stored before the transform, so the cache holds
							// untransformed bytes, just like downloadSound.
							if (b == -1) return -1;
							// 低八位的解密
							return decryptByte(b, bitCount);
						}
					};
				} catch (FileNotFoundException e) {
					Log.e(RECORDER_TAG, e.getMessage());
					handler.sendMessage(createErrorMsg(e.getMessage()));
				}
			} else {
				// Without caching, the end of stream does not set stopDecrypt; the decode loops
				// end on the null frame header instead.
				input = new InputStream() {
					@Override
					public int read() throws IOException {
						int b = buffered.read();
						if (b == -1) return -1;
						// 低八位的解密
						int value = decryptByte(b, bitCount);
						return value;
					}
				};
			}
		}
		return input;
	}

	public int getPlayingStatus() {
		return playingStatus;
	}

	/**
	 * Built lazily; clearRecord nulls the field so the next call builds a fresh File.
	 */
	public File getRecordFile() {
		if (null == recordFile) {
			recordFile = new File(recordLocation);
		}
		return recordFile;
	}

	public int getRecordingStatus() {
		return recordingStatus;
	}

	public File getSoundFile() {
		if (soundFile == null) {
			soundFile = new File(cacheLocation);
		}
		return soundFile;

	}

	public boolean isRecordPlaying() {
		return isRecordPlaying;
	}

	/**
	 * Either a complete cache file or a complete download file is enough.
	 */
	public boolean isSoundLoaded() {
		return isFileComplete(cacheLocation, totalSize) || isFileComplete(downloadLocation, totalSize);
	}

	/**
	 * Cancels any earlier download task and resets stopDownload before downloading. execute() uses
	 * AsyncTask's default executor, unlike the THREAD_POOL_EXECUTOR used by the playback tasks.
	 */
	public void loadSound() {
		if (null != loadingSoundTask) {
			loadingSoundTask.cancel(true);
		}
		loadingSoundTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				stopDownload = false;
				downloadSound(soundPath);
				return null;
			}
		};
		loadingSoundTask.execute();
	}

	/**
	 * Pausing soundTrack freezes the decode loop at its current frame; the mic recording is
	 * stopped as well.
	 */
	public void pause() {
		soundTrack.pause();
		recMic2Mp3.stop();
		recordingStatus = STATUS_PAUSED;
		handler.sendEmptyMessage(recordingStatus);
	}

	public void pausePlaying() {
		singleSoundTrack.pause();
		playingStatus = STATUS_PLAYING_PAUSED;
	}

	/**
	 * The flag must be set before the task runs, or decodeRecord's loop would exit at once;
	 * recordTrack is started before any write.
	 */
	public void playRecord() {
		isRecordPlaying = true;
		if (null != playingRecordTask) {
			playingRecordTask.cancel(true);
		}
		playingRecordTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				recordTrack.play();
				FileInputStream fin;
				try {
					fin = new FileInputStream(recordLocation);
					decodeRecord(fin);
				} catch (FileNotFoundException e) {
					Log.e(RECORDER_TAG, "录音本地路径未找到" + e.getMessage());
					handler.sendMessage(createErrorMsg(e.getMessage()));
				}

				return null;
			}
		};
		playingRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * stopDecode is reset before the task starts, or a loop after an earlier stopRecord would end
	 * immediately. Only local files are read here, so callers first ensure the sound is loaded.
	 */
	public void playSound() {
		stopDecode = false;
		if (null != playingSoundTask) {
			playingSoundTask.cancel(true);
		}
		playingSoundTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {

				FileInputStream fin;
				try {
					fin = new FileInputStream(isFileComplete(downloadLocation, totalSize) ? downloadLocation
							: cacheLocation);
					decode(decryptStream(fin));
				} catch (FileNotFoundException e) {
					Log.e(RECORDER_TAG, "伴奏本地路径未找到" + e.getMessage());
					handler.sendMessage(createErrorMsg(e.getMessage()));
				}

				return null;
			}
		};
		playingSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * With storage ready and the sound loaded, soundTrack is started before playSound so the
	 * decode loop does not wait, then the mic starts. If the sound is missing, the download path
	 * calls back into record() once it finishes.
	 */
	public void record() {
		if (recordEnable()) {
			if (isSoundLoaded()) {
				recordingStatus = STATUS_RECORDING;
				soundTrack.play();
				playSound();
				recMic2Mp3.start2();
				handler.sendEmptyMessage(recordingStatus);
			} else {
				loadSound();
				handler.sendEmptyMessage(MESSAGE_DOWNLOAD_START);
			}
		} else {
			if (!mediaMounted()) {
				handler.sendEmptyMessage(MESSAGE_MEDIA_NOT_MOUNTED);
			} else {
				handler.sendMessage(createErrorMsg("传入路径错误:sound=" + cacheLocation
						+ ";record=" + recordLocation));
			}
		}
	}

	/**
	 * stopDecode is set first so a running decode exits; it keeps its own reference to the track,
	 * so releasing here does not clear it mid-loop.
	 */
	public void release() {
		stopDecode = true;
		if (soundTrack != null) {
			soundTrack.release();
			soundTrack = null;
		}
		if (recordTrack != null) {
			recordTrack.release();
			recordTrack = null;
		}
		if (null != playingSoundTask) {
			playingSoundTask.cancel(true);
			playingSoundTask = null;
		}
		if (null != loadingSoundTask) {
			loadingSoundTask.cancel(true);
			loadingSoundTask = null;
		}
		handler.sendEmptyMessage(STATUS_RELEASED);
	}

	/**
	 * Counterpart of pause(): restarting the track lets the decode loop read frames again.
	 */
	public void resume() {
		soundTrack.play();
		recMic2Mp3.start2();
		recordingStatus = STATUS_RECORDING;
		handler.sendEmptyMessage(recordingStatus);
	}

	public void resumePlaying() {
		singleSoundTrack.play();
		playingStatus = STATUS_PLAYING;
	}

	/**
	 * Forward seeks inside a running loop need no restart, because the loop skips frames up to
	 * startMs. From position 40000, seeking to 60000 just skips ahead. Seeking to 20000 restarts
	 * from the start of the stream and skips to 20000.
	 */
	public void seek(int ms) {

		setStartMs(ms);

		switch (playingStatus) {

		case STATUS_PLAYING_STOPPED:
			startPlaying();
			break;
		case STATUS_PLAYING_PAUSED:
			resumePlaying();
			if (startMs < playingPosition) {
				startPlayingTask();
			}
			break;
		case STATUS_PLAYING:
			if (startMs < playingPosition) {
				startPlayingTask();
			}
			break;
		default:
			break;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setStartMs(int ms) {
		startMs = ms;
	}

	/**
	 * The track must be playing before the loop starts, or decodeForPlaying would wait.
	 */
	public void startPlaying() {
		playingStatus = STATUS_PLAYING;
		singleSoundTrack.play();
		startPlayingTask();
	}

	/**
	 * Sets every stop flag so each loop ends at its next check. The solo task is not cancelled;
	 * its loop ends through stopSinglePlaying.
	 */
	public void stop() {
		leaving = true;
		stopDecode = true;
		stopDownload = true;
		isRecordPlaying = false;
		stopSinglePlaying = true;
		if (null != playingSoundTask) {
			playingSoundTask.cancel(true);
		}
		if (null != loadingSoundTask) {
			loadingSoundTask.cancel(true);
		}
		if (null != playingRecordTask) {
			playingRecordTask.cancel(true);
		}
	}

	/**
	 * Takes effect at the next frame of decodeRecord.
	 */
	public void stopPlayRecord() {
		isRecordPlaying = false;
	}

	/**
	 * Takes effect at the next frame of decode, whose finally then stops the mic and reports the
	 * status.
	 */
	public void stopRecord() {
		stopDecode = true;
	}

	/**
	 * Uploads the recording as multipart data through Retrofit; getRecordFile() has set recordFile
	 * before TypedFile uses it. Success sends MESSAGE_UPLOADING_STOP with the response map in obj,
	 * and failure sends an error; nothing is sent if the file is missing.
	 */
	public void upload(long musicId, long userId) {
		PlayerService playerService = Util.createRestAdapter().create(PlayerService.class);
		if (getRecordFile().exists()) {
			final TypedFile rec = new TypedFile("multipart/form-data", recordFile);
			playerService.uploadRecord(rec, musicId, rec.length(), userId, new Callback<Map<String, Object>>() {

				@Override
				public void failure(RetrofitError error) {
					handler.sendMessage(createErrorMsg(error.getMessage() + ",上传失败"));
					Log.e(RECORDER_TAG, "error--" + error.getMessage());
				}

				@Override
				public void success(Map<String, Object> liveSinging, Response arg1) {
					Message msg = new Message();
					msg.obj = liveSinging;
					msg.what = MESSAGE_UPLOADING_STOP;
					handler.sendMessage(msg);
				}
			});
		}
	}
}
