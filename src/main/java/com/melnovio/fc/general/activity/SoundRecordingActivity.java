/*
 * Press-and-hold voice recorder. Pressing the button starts SoundRecordingTool and a thread that
 * makes the button blink. Releasing it stops recording, and if the returned file exists, finish
 * hands its path back to the caller. The blink loop runs only while soundRecordingTool.isRecording
 * is true, and finish sets that flag to false.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.view.SoundRecordingTool;

import java.io.File;
import java.io.IOException;

public class SoundRecordingActivity extends BaseActivity  {
	private SoundRecordingTool soundRecordingTool;
	 
	private Button sr_img;
	private TextView sr_text;
	 
	/**
	 * Non-empty only after a release produced an existing file; finish uses it to decide whether
	 * to set a result.
	 */
	private String soundPath = ""; 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_recording);
		try{
		initHandler();
		initView();}catch(Exception e){
			soundRecordingTool.isRecording = false;
			 
		}
	} 
 
	
	 /**
	  * Every 300 ms while recording, flips sr_img's tag between "0" and "1" and swaps its
	  * background to match. It needs a non-null tag on sr_img before the first press. After the
	  * loop ends, the button is reset to tag "0".
	  */
	 private void startChangeImg(){
		 new Thread(new Runnable() {
				@Override
				public void run() {
					while(soundRecordingTool.isRecording){
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
					if(sr_img.getTag().toString().equals("0")){
						// View changes are posted through the handler because this loop runs off
						// the UI thread.
						handler.post(new Runnable(){
							@Override
							public void run() {
								sr_img.setTag("1");
								sr_img.setBackgroundResource(R.drawable.a71);
							}});
					}else{
						handler.post(new Runnable(){
							@Override
							public void run() {
								sr_img.setTag("0");
								sr_img.setBackgroundResource(R.drawable.a73);
							}});
					}
				}
					handler.post(new Runnable(){
						@Override
						public void run() {
							sr_img.setTag("0");
							sr_img.setBackgroundResource(R.drawable.a73);
						}});
				}}).start(); 
	 }
	/**
	 * A plain Handler bound to the UI thread, passed to SoundRecordingTool and used by the blink
	 * thread.
	 */
	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg); 
			}
		};
	}
	
	private void initView() throws IOException{
		// Recordings go under FileCacheManage's root in temp/voices/.
		String path = FileCacheManage.getRootPath()+ File.separator+"temp"  + File.separator+"voices"  +File.separator;
		soundRecordingTool = new SoundRecordingTool(getApplicationContext(),path,handler);
		sr_img = (Button) findViewById(R.id.sr_img);
		sr_text = (TextView) findViewById(R.id.sr_text);
		sr_img.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				switch (event.getAction()) {
		             case MotionEvent.ACTION_DOWN: 
		                 // Clears any earlier path so that a failed recording cannot return a
		                 // stale result.
		                 soundPath ="";
		            	 soundRecordingTool.startVoice(sr_text);
		                 startChangeImg();
		                break;
		             case MotionEvent.ACTION_UP: 
		                // stopVoice returns a path; whether the file exists there is what decides
		                // success or failure.
		                String path = soundRecordingTool.stopVoice(sr_text);
		                File f = new File(path);
		                if(f.exists()){
		                	Toast.makeText(getApplicationContext(), "录制成功，正在发送.", Toast.LENGTH_SHORT).show();
		                	soundPath  = path;
		                	finish();
		                }else{
		                	Toast.makeText(getApplicationContext(), "录制失败", Toast.LENGTH_SHORT).show();
		                }
		             break;
				}
				// Returns false, so the touch event is not marked as consumed.
				return false;
			} }); 
	 }
	 
	
	@Override
	public void finish() {
		// Stops the blink thread's loop even when the activity closes without a release.
		soundRecordingTool.isRecording = false;
		if(soundPath!=null &&!soundPath.isEmpty()){
			Bundle bun = new Bundle();
			bun.putString("soundPath",soundPath);
			Intent it = new Intent();
			it.putExtras(bun);
			 // The caller receives result code 3 with the "soundPath" extra only after a
			 // successful recording; otherwise no result is set here.
			 setResult(3, it);
		}
		super.finish();
	}
}
