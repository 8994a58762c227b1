/*
 * Shows the two license pictures of the logged-in account and lets the user open either one full
 * size. For each picture, setMyViewImage first looks for a cache file named after the last segment
 * of its server path, then at the in-memory map, and otherwise starts a worker thread that gets a
 * bitmap from FileCacheManage and posts it back through handler. Tapping a picture passes both the
 * local cache path and the full remote address to ShowImageActivity. The back image closes the
 * screen.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.ShowImageActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.PublicMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyInfoAuthenicationOkActivity extends BaseActivity{
	/**
	 * Bitmaps keyed by full image address, filled by worker threads; a lookup only hits after a
	 * worker has stored a non-null bitmap.
	 */
	Map<String,Bitmap> imgmap=new HashMap<String, Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_authentication_ok);
		// Created on the main thread before setMyViewImage runs, so worker threads can post view
		// updates back to the UI thread.
		handler=new Handler();
		ImageView img_testz=(ImageView) findViewById(R.id.img_testz);
		ImageView img_testf=(ImageView) findViewById(R.id.img_testf);
		setMyViewImage("http://www.clinic-portal.example"+session.loginAdmin.getLicense_pic1(),img_testz);
		setMyViewImage("http://www.clinic-portal.example"+session.loginAdmin.getLicense_pic2(),img_testf);
		final String value1=session.loginAdmin.getLicense_pic1();
		final String value2=session.loginAdmin.getLicense_pic2();
		img_testz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Same cache naming as setMyViewImage: "/a/b/lic1.jpg" gives "lic1.jpg" under
					// the cache root. If the path is null, the exception is swallowed and the tap
					// does nothing.
					File imgfile=new File(FileCacheManage.getRootPath()+File.separator+value1.substring(value1.lastIndexOf("/")+1, value1.length()));
					Bundle bun=new Bundle();
					bun.putString("imgFilePath", imgfile.getAbsolutePath());
					bun.putString("httpImgFilePath", "http://www.clinic-portal.example"+session.loginAdmin.getLicense_pic1());
					bun.putString("mark", "");
					Intent it=new Intent(MyInfoAuthenicationOkActivity.this,ShowImageActivity.class);
					it.putExtras(bun);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
		img_testf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					File imgfile=new File(FileCacheManage.getRootPath()+File.separator+value2.substring(value2.lastIndexOf("/")+1, value2.length()));
					Bundle bun=new Bundle();
					bun.putString("imgFilePath", imgfile.getAbsolutePath());
					bun.putString("httpImgFilePath", "http://www.clinic-portal.example"+session.loginAdmin.getLicense_pic2());
					bun.putString("mark", "");
					Intent it=new Intent(MyInfoAuthenicationOkActivity.this,ShowImageActivity.class);
					it.putExtras(bun);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
		ImageView back=(ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//优先使用本地缓存的图片，否则在后台下载
	private void setMyViewImage(String value,ImageView img_hand) {
		WindowManager wm=(WindowManager) getSystemService(WINDOW_SERVICE);
		// Target decode width is the screen width less 20 pixels; a 1080-pixel display gives 1060.
		int widt = wm.getDefaultDisplay().getWidth()-20;
		final String imgpath=value;
		final FileCacheManage fm=new FileCacheManage(this);
		try {
			File imgfile=new File(FileCacheManage.getRootPath()+File.separator+value.substring(value.lastIndexOf("/")+1, value.length()));
			// A cached file is used only if it exists and its name has an extension; otherwise the
			// method falls through to the memory map and the worker.
			if(imgfile.exists()&&imgfile.getName().contains(".")){
				img_hand.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(), null, imgfile.getAbsolutePath(), widt));
				return;
			}
		} catch (Exception e) {
		}
		Bitmap s=imgmap.get(imgpath);
		if(s!=null){
			img_hand.setImageBitmap(s);
		}
		else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Object obj=imgmap.get(imgpath);
						File f=new File(FileCacheManage.getRootPath()+File.separator+value.substring(value.lastIndexOf("/")+1, value.length()));
						if(obj==null){
							imgmap.put(imgpath, null);
							if(imgpath.contains(".")){
								// Gets the bitmap from FileCacheManage using the address, the
								// cache file, the display-based width and 120, then records it in
								// imgmap.
								final Bitmap b = fm.writeSdCard(imgpath,f,widt,120);
								imgmap.put(imgpath, b);
								// The view is set on the UI thread; a null bitmap leaves the image
								// unchanged.
								handler.post(new Runnable() {									
									@Override
									public void run() {
										if(b!=null){
											img_hand.setImageBitmap(b);
										}
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}).start();
		}
		
	}

}
