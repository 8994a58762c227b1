/*
 * Builds one chat-row view for each message map in a list, choosing the row by the map's
 * "msgType": 0 is text, 1 is an image, 2 is a voice clip, 3 is a video and 4 is a system notice.
 * Each built row is cached by the map's "id", so later getView calls for that message return the
 * same view. Text, image, voice and video rows inflate char_room_item. They put the bubble on the
 * left when the recipient is the logged-in user and on the right otherwise, and setIcon fills the
 * avatar on that side. Image and voice rows read a local file from "contextPath". If it is missing
 * and someone else sent it, a worker thread can ask CmdServer.getFile for it and then re-run the
 * loader with getFile false. Changes to views made from worker threads go through the shared
 * handler.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.UserIconUtils;
import com.melnovio.fc.udp.CmdServer;
import com.melnovio.fc.view.SoundRecordingTool;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Each item is read as a Map of message fields, though the adapter is typed on List.
 */
public class CharRoomAdapter extends ArrayAdapter<List> {
	/**
	 * Used to post view updates from worker threads, to send the show-image message and to pass to
	 * UserIconUtils.
	 */
	Handler handler;
	FileCacheManage filemanage;
	
	/**
	 * Looked up by clip path when a voice bubble is tapped; if it holds a value for that path,
	 * that value is played instead of the path.
	 */
	Map<String,String> existsFileMap=new HashMap<String, String>();
	/**
	 * Avatar source for the other party, taken from the constructor.
	 */
	private String otherIcoPath = "";
	/**
	 * Stays empty unless the logged-in user has a non-blank logo, in which case it is that logo
	 * joined onto the site prefix.
	 */
	private String selfIcoPath = "";
	/**
	 * Cache of built rows keyed by message id; getView ignores convertView and never rebuilds a
	 * cached row.
	 */
	private Map<String,LinearLayout> divMap=new HashMap<String, LinearLayout>();
	public CharRoomAdapter(final Context context, int textViewResourceId,
			List objects, final Handler handler,FileCacheManage filemanage,String leftImgPath) {
		super(context, textViewResourceId, objects);
		this.filemanage=filemanage;
		otherIcoPath = leftImgPath;
		this.handler=handler;
		if(StringUtils.isNotBlank(SessionIo.getInstance().loginAdmin.getUser_logo())){
			selfIcoPath = "http://www.clinic.example"+SessionIo.getInstance().loginAdmin.getUser_logo();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map map = (Map) getItem(position);
		String id=(String) map.get("id");
		// A cached row is returned as is, so its time label and contents are settled when it is
		// first built.
		LinearLayout div=divMap.get(id);
		if(div==null){
			// The value may be any object; its toString is parsed as an int.
			int msgType = Integer.parseInt(map.get("msgType").toString());
			if(msgType == 0){
				div = loadText(map);
			}else if(msgType == 1){
				div = loadImg(map);
			}else if(msgType == 2){
				try {
					div = loadSound(map);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(msgType == 3){
				div = loadVideo(map);
			}else if(map.get("msgType").toString().equals("4")){
				div = loadSystext(map);
			}
			// The time label starts hidden and is shown only when this message was sent at least
			// three whole minutes after the previous one. For example, previous 10:00:00 and this
			// 10:02:59 gives 179000 ms, then 179 s, then 2 minutes, so the label stays hidden; at
			// 10:03:00 it shows the date and time.
			try {
				TextView time = (TextView)div.findViewById(R.id.cri_txt_time);
				time.setVisibility(View.GONE);
				
				String d1 = "";
				String d2 = "";
				// At position 0, getItem(-1) throws, d1 stays empty, and so the first row never
				// shows a time.
				try {
					d1 = ((Map)getItem(position-1)).get("sendTime").toString();
				} catch (Exception e) {}
				try {
					d2 = ((Map)getItem(position)).get("sendTime").toString();
				} catch (Exception e) {}
				
				if(!d1.isEmpty()){
					Date d1d = DateUtil.parseStringToDate(d1, "yyyy-MM-dd HH:mm:ss");
					Date d2d = DateUtil.parseStringToDate(d2, "yyyy-MM-dd HH:mm:ss");
					long d1l = d1d.getTime();
					long d2l = d2d.getTime();
					
					if((d2l-d1l)/1000/60 >= 3){
						String text = DateUtil.formatDate(d2d, "MM月dd日 HH:mm");
						time.setText(text);
						time.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			divMap.put(id, div);
		}		
		return div;
	}
	/**
	 * System notices use their own layout, with no avatar and no side.
	 */
	private LinearLayout loadSystext(Map map){
		LayoutInflater ifter=(LayoutInflater) getContext().getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout div=new LinearLayout(getContext());
		ifter.inflate(R.layout.char_room_sys, div);
		
		TextView tv=(TextView)div.findViewById(R.id.crs_text);
		tv.setText(map.get("context").toString());	
		return div;
	}
	/**
	 * Margins and padding are zeroed so the picture fills the bubble. The image is scaled to a
	 * third of the screen width, for example 360 px on a 1080 px wide display.
	 */
	private LinearLayout loadImg(Map map){
		LayoutInflater ifter=(LayoutInflater) getContext().getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout div=new LinearLayout(getContext());
		ifter.inflate(R.layout.char_room_item, div);
		
		FrameLayout boxDiv =(FrameLayout)div.findViewById(R.id.cri_box_div_contxt);
		
		String myId = SessionIo.getInstance().loginAdmin.getUser_id();
		String toId = map.get("recipientId").toString();
		
		setIcon(map, div);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,0,0);
		boxDiv.setPadding(0, 0, 0, 0);
		// When the recipient is not the logged-in user, both the outer box and the bubble are
		// pushed right.
		if(!toId.equals(myId)){
			lp.gravity = Gravity.RIGHT;
			
			LinearLayout bigBoxDiv =(LinearLayout)div.findViewById(R.id.cri_box_div_contxt_big);
			bigBoxDiv.setLayoutParams(lp);
		}
		boxDiv.setLayoutParams(lp);
		ImageView iv=new ImageView(getContext());
		iv.setScaleType(ScaleType.FIT_CENTER);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		setViewImage(iv, map, width/3, true);
		
		boxDiv.addView(iv);
		return div;
	}
	
	/**
	 * A single instance shared by every voice row; its isRecording flag drives the speaker
	 * animation in each row.
	 */
	SoundRecordingTool soundRecordingTool = new SoundRecordingTool(null, null, null);
	
	/**
	 * The icon's tag holds the side: "1" for left and "2" for right. While the speaker animates, a
	 * negative tag marks the pressed frame, and its absolute value still gives the side.
	 */
	private LinearLayout loadSound(final Map map) throws IOException{
		LayoutInflater ifter=(LayoutInflater) getContext().getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout div=new LinearLayout(getContext());
		ifter.inflate(R.layout.char_room_item, div);
		
		LinearLayout bigBoxDiv =(LinearLayout)div.findViewById(R.id.cri_box_div_contxt_big);
		FrameLayout boxDiv =(FrameLayout)div.findViewById(R.id.cri_box_div_contxt);
		
		String myId = SessionIo.getInstance().loginAdmin.getUser_id();
		String toId = map.get("recipientId").toString();
		
		setIcon(map, div);
		
		int side = 1;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		final ImageView iv=new ImageView(getContext());
		LinearLayout.LayoutParams imgpl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixed at 40 raw pixels each way.
		imgpl.width = 40; imgpl.height = 40;
		if(toId.equals(myId)){
			iv.setImageResource(R.drawable.left_sound_normal);
			boxDiv.setBackgroundResource(R.drawable.border_radius_white_border);
			imgpl.gravity = Gravity.LEFT;
			iv.setTag("1");
		}else{
			lp.gravity = Gravity.RIGHT;
			iv.setImageResource(R.drawable.right_sound_normal);
			iv.setTag("2");
			imgpl.gravity = Gravity.RIGHT;
			side = 2;
		}
		bigBoxDiv.setLayoutParams(lp);
		iv.setScaleType(ScaleType.FIT_CENTER);
		iv.setLayoutParams(imgpl);
		
		
		final String amrPath = (String)map.get("contextPath");
		
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(final View v){
				if(existsFileMap.get(amrPath)!=null){
					soundRecordingTool.showSound(existsFileMap.get(amrPath));	
				}else{
					soundRecordingTool.showSound(amrPath);
				}
				
				// Toggle the speaker icon while the sound is playing
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Polls every 300 ms while isRecording is true. Each tick flips the icon
						// by the sign of its tag: "1" becomes "-1" with the pressed image, and
						// "-1" becomes "1" with the normal image.
						while(soundRecordingTool.isRecording){
							try {
								Thread.sleep(300L);
							} catch (Exception e) {}
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if(Math.abs(Integer.parseInt(v.getTag().toString()))==1){
										if(Integer.parseInt(v.getTag().toString()) > 0){
											v.setTag("-1");
											((ImageView) v).setImageResource(R.drawable.left_sound_press);
										}else{
											v.setTag("1");
											((ImageView) v).setImageResource(R.drawable.left_sound_normal);
										}
									}else{
										if(Integer.parseInt(v.getTag().toString()) > 0){
											v.setTag("-2");
											((ImageView) v).setImageResource(R.drawable.right_sound_press);
										}else{
											v.setTag("2");
											((ImageView) v).setImageResource(R.drawable.right_sound_normal);
										}
									}
								}
							});
						}
						// Once playback ends, the tag and image are reset to the normal frame for
						// the icon's side.
						handler.post(new Runnable() {
							public void run() {
								if(Math.abs(Integer.parseInt(v.getTag().toString()))==1){
									v.setTag("1");
									((ImageView) v).setImageResource(R.drawable.left_sound_normal);
								}else{
									v.setTag("2");
									((ImageView) v).setImageResource(R.drawable.right_sound_normal);
								}
							}
						});
					}
				}).start();
			}
		});
		
		// setVoiceDiv reads this side tag to choose which length label to fill.
		bigBoxDiv.setTag(String.valueOf(side));
		LinearLayout innerBox = new LinearLayout(getContext());
		innerBox.setOrientation(LinearLayout.VERTICAL);
		
		// Passes getFile false, so building a voice row never triggers a download.
		setVoiceDiv(map, bigBoxDiv, false);
		
		if(iv.getTag().toString().equals("1")){
			innerBox.addView(iv);
		}else{
			innerBox.addView(iv);
		}
		boxDiv.addView(innerBox);
		return div;
	}
	/**
	 * When the clip file exists, posts work to the handler that prepares a MediaPlayer only to
	 * read the duration. It then writes the seconds into a length label, sizes the bubble and
	 * releases the player.
	 */
	private void setVoiceDiv(final Map map,final LinearLayout div,final boolean getFile){
		try {
			String userId = SessionIo.getInstance().loginAdmin.getUser_id();
			if(map.get("contextPath")!=null){
				final File file =new File((String)map.get("contextPath"));
				final String path = file.getPath();
				// A file name without a dot is treated as not yet present.
				if(file.exists() && file.getName().contains(".")){
					handler.post(new Runnable() {
						public void run() {
							try {
								MediaPlayer mPlayer=new MediaPlayer();
								mPlayer.reset();
								mPlayer.setDataSource(path);
								mPlayer.prepare();
								
								// Bubble width grows with the clip's length in seconds
								int time = mPlayer.getDuration()/1000;
								int width = 100;
								
								if(time>=3 && time<=4){
									width += 20;
								}else if(time>=5 && time<=6){
									width += 40;
								}else if(time>=7 && time<=8){
									width += 60;
								}else if(time>=9 && time<=10){
									width += 80;
								}else if(time>=10 && time<=11){
									width += 100;
								}
								
								
								int id;
								// Tag "1" (a received clip on the left) fills tv_right_outsize;
								// any other tag fills tv_left_outsize.
								if(div.getTag().toString().equals("1")){
									id = R.id.tv_right_outsize;
								}else{
									id = R.id.tv_left_outsize;
								}
								
								TextView lengthLabel = (TextView)div.findViewById(id);
								lengthLabel.setText(time + "\"");
								
								FrameLayout fl = (FrameLayout) div.findViewById(R.id.cri_box_div_contxt);
								fl.getLayoutParams().width = width;
								
								mPlayer.release();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					// A download is requested only for clips sent by someone else and only when
					// getFile is true.
					if(!userId.equals(map.get("senderId"))&&getFile){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								JSONObject jsonObj=new JSONObject();
								try {
									jsonObj.put("contextType", map.get("msgType"));
									jsonObj.put("context", map.get("context"));
									jsonObj.put("senderId", map.get("senderId"));
									// The message id is sent as "uuid".
									jsonObj.put("uuid", map.get("id"));
									CmdServer.getFile(jsonObj);
									
									// Re-runs with getFile false after the request returns, so at
									// most one request is made per call; the view changes are
									// still posted to the handler.
									setVoiceDiv(map, div, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
							
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message text, with a trailing space added, goes through CharRoomActivity.getBqStringBud
	 * before display. Received messages get the white bordered background and stay left; others
	 * are pushed right.
	 */
	private LinearLayout loadText(Map map){
		LayoutInflater ifter=(LayoutInflater) getContext().getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout div=new LinearLayout(getContext());
		ifter.inflate(R.layout.char_room_item, div);
		
		FrameLayout boxDiv =(FrameLayout)div.findViewById(R.id.cri_box_div_contxt);
		TextView tv=new TextView(getContext());
		
		tv.setTextColor(Color.BLACK);
		tv.setTextAppearance(getContext(), android.R.attr.textAppearanceMedium);
		
		tv.setText(CharRoomActivity.getBqStringBud(map.get("context").toString() + " ", getContext().getResources()));
		
		String myId = SessionIo.getInstance().loginAdmin.getUser_id();
		String toId = map.get("recipientId").toString();
		
		setIcon(map, div);
		
		if(toId.equals(myId)){
			boxDiv.setBackgroundResource(R.drawable.border_radius_white_border);
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT;
			
			LinearLayout bigBoxDiv =(LinearLayout)div.findViewById(R.id.cri_box_div_contxt_big);
			bigBoxDiv.setLayoutParams(lp);
		}
		
		boxDiv.addView(tv);
		
		return div;
	}
	/**
	 * Shows the aa8 placeholder first so the view has an image while loading. If the file decodes,
	 * it is scaled to the given width, and tapping it sends cmd_hand_showimg with the canonical
	 * path under "imgFilePath".
	 */
	private void setViewImage(final ImageView iv,final Map map,final int width,
			final boolean getFile) {
		iv.setImageResource(R.drawable.aa8);

		try {
			String userId = SessionIo.getInstance().loginAdmin.getUser_id();
			if (map.get("contextPath") != null) {
				File imgFile = new  File(map.get("contextPath").toString());
				Bitmap bitmap = null;
				if(imgFile.exists()&& imgFile.getName().contains(".")){
					// decodeFile yields null for an unreadable file, which leads to the
					// missing-file branch below.
					bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				}
				if (bitmap != null) {
					final String path = imgFile.getCanonicalPath();
					bitmap = BitMapConvert.getBitmapAutoSize(bitmap, width);
					iv.setImageBitmap(bitmap);
					iv.setScaleType(ScaleType.FIT_CENTER);
					iv.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = CharRoomActivity.cmd_hand_showimg;
							Bundle bun = new Bundle();
							bun.putString("imgFilePath", path);
							msg.setData(bun);
							handler.sendMessage(msg);
						}
					});
				}else{
					// For the user's own images whose file is missing, the placeholder stays and
					// nothing is fetched.
					if(!userId.equals(map.get("senderId"))){
						if(getFile){
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									JSONObject jsonObj=new JSONObject();
									try {
										jsonObj.put("contextType", map.get("msgType"));
										jsonObj.put("context", map.get("context"));
										jsonObj.put("senderId", map.get("senderId"));
										jsonObj.put("uuid", map.get("id"));
										CmdServer.getFile(jsonObj);
										
										// Retries once with getFile false, on the handler's thread as
										// it sets the view. If the file is still missing, the timeout
										// image is shown, and tapping it starts a new fetch with
										// getFile true.
										handler.post(new Runnable() {
											public void run() {
												setViewImage(iv, map, width, false);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							
						}else{
							// Reached on the retry after a fetch, or when the method is called
							// with getFile false and the file is still absent.
							iv.setImageResource(R.drawable.time_out_img);	
							iv.setScaleType(ScaleType.FIT_CENTER);
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View vv) {
									setViewImage(iv, map, width, true);
								}
							});
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The video starts playing at once when its file is present. A touch restarts it if it has
	 * stopped, and returns false so the touch is not consumed. A missing file hides the view, and
	 * no fetch is made.
	 */
	private LinearLayout loadVideo(Map map){
		LayoutInflater ifter=(LayoutInflater) getContext().getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout div=new LinearLayout(getContext());
		ifter.inflate(R.layout.char_room_item, div);
		
		FrameLayout boxDiv =(FrameLayout)div.findViewById(R.id.cri_box_div_contxt);
		
		String myId = SessionIo.getInstance().loginAdmin.getUser_id();
		String toId = map.get("recipientId").toString();
		
		setIcon(map, div);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,0,0);
		boxDiv.setPadding(0, 0, 0, 0);
		if(!toId.equals(myId)){
			lp.gravity = Gravity.RIGHT;
			
			LinearLayout bigBoxDiv =(LinearLayout)div.findViewById(R.id.cri_box_div_contxt_big);
			bigBoxDiv.setLayoutParams(lp);
		}
		boxDiv.setLayoutParams(lp);
		
		VideoView videoView = new VideoView(getContext());
		
		File file =new File(map.get("contextPath").toString());
		if(file.exists()&& file.getName().contains(".")){
			videoView.setVideoPath(file.getPath());
			videoView.setVisibility(View.VISIBLE);
			videoView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(!((VideoView)v).isPlaying()){
						((VideoView)v).start();
					}
					return false;
				}
			});
			videoView.start();
		}else{
			videoView.setVisibility(View.GONE);
		}
		boxDiv.addView(videoView);
		return div;
	}
	
	/**
	 * A received message shows the sender's avatar on the left from otherIcoPath; any other
	 * message shows the user's own avatar on the right from selfIcoPath. The unused side is made
	 * INVISIBLE rather than GONE, so it keeps its space in the row.
	 */
	private void setIcon(Map map,LinearLayout div){
		String myId = SessionIo.getInstance().loginAdmin.getUser_id();
		String fromId = map.get("senderId").toString();
		String toId = map.get("recipientId").toString();
		ImageView left =(ImageView)div.findViewById(R.id.cri_box_img_left);
		ImageView right =(ImageView)div.findViewById(R.id.cri_box_img_right);
		
		if(toId.equals(myId)){
			UserIconUtils.setIconImage(handler,left, fromId, otherIcoPath,3);
			right.setVisibility(View.INVISIBLE);
		}else{
			UserIconUtils.setIconImage(handler,right,myId, selfIcoPath,3);
			left.setVisibility(View.INVISIBLE);
		}
	}

}
