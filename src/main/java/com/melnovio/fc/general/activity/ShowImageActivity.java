/*
 * Shows a full-screen, touch-controlled image passed in by file path, with an optional caption and
 * an optional link that loads a larger version. onCreate decodes the local file and fills the
 * caption and link views. The link's click handler shows the loading overlay and calls
 * setMyViewImage. That method first tries the cached copy, and otherwise writes the file on a
 * worker thread and posts decoding and overlay-hiding back through the inherited handler.
 */
package com.melnovio.fc.general.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.view.MulitPointTouchListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowImageActivity extends BaseActivity {
	ImageView img;
	LinearLayout si_div_loading;
	/**
	 * Keyed by remote image path; setMyViewImage skips the write step for any key whose stored
	 * value is non-null.
	 */
	Map<String,String> existsFileMap = new HashMap<String,String>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		
		// The Handler is created on the UI thread, so the Runnables that setMyViewImage's worker
		// thread posts to it run on the UI thread.
		handler = new Handler();
		img = (ImageView) findViewById(R.id.si_img);
		img.setOnTouchListener(new MulitPointTouchListener(img));
		img.setScaleType(ScaleType.CENTER_INSIDE);
		String imgFilePath =  getIntent().getExtras().getString("imgFilePath");
		
		File imgfile = new File(imgFilePath);
		// If the file is missing or its name has no dot, no bitmap is set and the CENTER_INSIDE
		// scale type from above stays in effect.
		if(imgfile.exists()&& imgfile.getName().contains(".")){
			Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
			img.setImageBitmap(bitmap);
			img.setScaleType(ScaleType.FIT_CENTER);
		}

		
		String mark = "";
		String bigPath = "";
		
		if(getIntent().getExtras().getString("mark") != null){
			mark =  getIntent().getExtras().getString("mark");
		}
		if(getIntent().getExtras().getString("httpImgFilePath") != null){
			bigPath =  getIntent().getExtras().getString("httpImgFilePath");
		}
		
		  si_div_loading = (LinearLayout) findViewById(R.id.si_div_loading);
		  si_div_loading.setVisibility(View.INVISIBLE);
		  
		    TextView si_txt_text = (TextView) findViewById(R.id.si_txt_text);
		    if(mark!=null &&!mark.isEmpty()){
		    	 si_txt_text.setText(mark);
		    }else{
		    	si_txt_text.setVisibility(View.GONE);
		    }
		 
		  
		    TextView si_txt_sourse = (TextView) findViewById(R.id.si_txt_sourse);
		    // The link is shown and clickable only when a non-empty httpImgFilePath extra was
		    // passed.
		    if(bigPath!=null &&!bigPath.isEmpty()){
		    	si_txt_sourse.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						si_div_loading.setVisibility(View.VISIBLE);
						String imgFilePath =  getIntent().getExtras().getString("httpImgFilePath");
						// Builds the larger image's path by prefixing the last path segment with
						// "big_", e.g. "/pics/a.jpg" gives name "big_a.jpg" and path
						// "/pics/big_a.jpg".
						String name = "big_" + imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1,imgFilePath.length());
					 	setMyViewImage(img,imgFilePath.replace(imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1,imgFilePath.length()),name));
					}
				}); 
		    }else{
		    	si_txt_sourse.setVisibility(View.INVISIBLE);
		    }
	}
	
	
	
	
	/**
	 * Shows a placeholder drawable, then resolves the image to FileCacheManage's root plus the
	 * last segment of imgpath, so "/pics/big_a.jpg" maps to root/big_a.jpg.
	 */
	private void setMyViewImage(final ImageView v ,final String imgpath) {
		v.setImageResource(R.drawable.aa8);
		try{ 
				final File imgfile = new File(FileCacheManage.getRootPath() 
						+ File.separator
						+ imgpath.substring(imgpath.lastIndexOf("/") + 1,imgpath.length()));
				if(imgfile.exists()&&imgfile.getName().contains(".")){
					// A cache hit is decoded immediately on the UI thread through
					// BitMapConvert.getConvert with 3200 by 3200, and the overlay is hidden.
					Bitmap bitmap = BitMapConvert.getConvert(imgfile.getAbsolutePath(), 3200, 3200);
					v.setImageBitmap(bitmap);
					v.setScaleType(ScaleType.FIT_CENTER);
					si_div_loading.setVisibility(View.INVISIBLE);
					return;
				}
			}catch(Exception e){
				// A failure in the cache check only hides the overlay; execution still falls
				// through to the worker thread below.
				si_div_loading.setVisibility(View.INVISIBLE);
			}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Object obj = existsFileMap.get(imgpath);
					final File fe = new File(FileCacheManage.getRootPath() 
							+ File.separator
							+ imgpath.substring(imgpath.lastIndexOf("/") + 1,imgpath.length()));
					 
					if (obj == null) {
						// Marks the path as requested before writing; only the UI-thread success
						// branch below replaces the value with the path itself.
						existsFileMap.put(imgpath, null);
						if(imgpath.contains(".")){
						    // Runs on the worker thread, so writing fe does not block the UI; the
						    // result is checked afterwards on the UI thread.
						    FileCacheManage.writeSdCard(imgpath,fe);
							handler.post(new Runnable() {
							     @Override
									 public void run() {
									try{
										final File imgfile = new File(FileCacheManage.getRootPath() 
												+ File.separator
												+ imgpath.substring(imgpath.lastIndexOf("/") + 1,imgpath.length()));
									if(imgfile.exists()&& imgfile.getName().contains(".")){
										// Records a successful load, so later calls with this path
										// skip writeSdCard and only hide the overlay.
										existsFileMap.put(imgpath, imgpath);
										Bitmap bitmap = BitMapConvert.getConvert(imgfile.getAbsolutePath(), 3200, 3200);
													v.setImageBitmap(bitmap);
													v.setScaleType(ScaleType.FIT_CENTER);
												}
											} catch (Exception e) {
										 
											}
										 }
							    });
						}
					}
					// Posted after the decode Runnable to the same handler queue, so the overlay
					// is hidden after the image has been set.
					handler.post(new Runnable() {
					     @Override
							 public void run() {
							 si_div_loading.setVisibility(View.INVISIBLE);
						 }
				    });
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure on the worker thread still clears the overlay so it does not
					// stay visible.
					handler.post(new Runnable() {
					     @Override
							 public void run() {
						    si_div_loading.setVisibility(View.INVISIBLE);
						 }
				    });
				}
			}}).start();
	}
	
}
