/*
 * Records microphone audio to AMR files and plays audio files back. Progress goes to a TextView
 * updated through the supplied Handler, or to a Toast when no view is given. startVoice creates a
 * uniquely named file under PATH and starts a MediaRecorder; stopVoice stops and releases it and
 * returns that file name to the caller. isRecording is set during both recording and playback, and
 * is cleared when either one ends or fails.
 */
package com.melnovio.fc.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.tool.GeneralUtil;

import java.io.File;
import java.io.IOException;

/**
 * SoundRecording录音工具类
 * 
 */
public class SoundRecordingTool {
	/**
	 * Static, so each new instance replaces the context and PATH used by every instance.
	 */
	private static Context con;
	// 声音录音文件存储的硬件上的位置
	private static String PATH = "";
	// 文件名称
	private String mFileName = null;
	private static final String LOG_TAG = "SoundRecording";

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private Handler handler;
	
	// 录音状态
	public boolean isRecording = false;

	/**
	 * 初始化数据
	 */
	public SoundRecordingTool(Context c, String path, Handler handler) {
		SoundRecordingTool.con = c;
		SoundRecordingTool.PATH = path;
		this.handler = handler;
		initData();
	}

	/**
	 * 播放语音
	 * 
	 * @param path
	 */
	public void showSound(String path) {
		if (path != null && !path.isEmpty()) {
			try {
				isRecording = true;
				// A new player is made on each call. Its completion listener releases it, so after
				// playback mPlayer refers to a released player.
				mPlayer = new MediaPlayer();
				mPlayer.reset();// 重置为初始状态
				mPlayer.setDataSource(path);
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isRecording = false;
						mp.release();
					}
				});
			} catch (Exception e) {
				Toast.makeText(con, "播放失败", Toast.LENGTH_SHORT).show();
				isRecording = false;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// This player is replaced by the first call to showSound.
		mPlayer = new MediaPlayer();
	}

	/**
	 * 开始录制语音
	 */
	public void startVoice(final TextView tv) {
		isRecording = true;
		// 1.创建录音文件。
		mFileName = (PATH + GeneralUtil.getUUID() + ".amr");
		File path = new File(mFileName).getParentFile();
		// 判断父路径是否存在，不存在则可能手机内存或者sd卡不够或不存在
		if (!path.exists()) {
			if (!path.mkdirs()) {
				if (tv != null) {
					// Posting through handler changes the TextView on the handler's thread; the
					// Toast branch does not post and runs on the caller's thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							tv.setText("创建语音文件失败，请检查存储.");
						}
					});
				} else {
					Toast.makeText(con, "创建语音文件失败，请检查存储.",
							Toast.LENGTH_SHORT).show();
				}
				isRecording = false;
				return;
			}
		}

		// 2.开始录制声音。
		if (tv != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					tv.setText("正在录音");
				}
			});
		} else {
			Toast.makeText(con, "正在录音", Toast.LENGTH_SHORT).show();
		}

		mRecorder = new MediaRecorder();
		// MediaRecorder needs the audio source, then the output format, then the file and encoder,
		// all set before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			// If prepare fails, the recorder is released, the empty file is deleted and the flag
			// is reset, which leaves mRecorder null for stopVoice.
			mRecorder.release();
			mRecorder = null;
			new File(mFileName).delete();
			isRecording = false;
			return;
		}
		mRecorder.start();
	}

	/**
	 * 停止录制，并返回路径
	 */
	public String stopVoice(final TextView tv) {
		// mRecorder is null when startVoice could not create the file or prepare the recorder;
		// the returned file then does not exist.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();// 释放录制器。
			mRecorder = null;
		}

		if (tv != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					tv.setText("正在发送");
				}
			});
		} else {
			Toast.makeText(con, "正在发送", Toast.LENGTH_SHORT).show();
		}
		isRecording = false;
		// Returns the file name even when recording never started.
		return mFileName;
	}

}
