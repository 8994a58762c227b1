/*
 * Fills SimpleAdapter rows and replaces its image binding with one that handles two kinds of
 * value. Strings longer than 500 characters are treated as encoded picture bytes and decoded on
 * the handler's thread. Shorter values are treated as image paths. A copy in the local cache
 * directory is used at once, and a bitmap already held in imgmap is reused. Otherwise a background
 * thread fetches the picture through FileCacheManage and posts it back through the handler.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookFinallFriendAdapter extends SimpleAdapter {

Handler handler;
/**
 * Supplied by the caller; its writeSdCard produces a 120x120 bitmap for a path and the cache file
 * that the path maps to.
 */
FileCacheManage filemanage;
	
	public AddressBookFinallFriendAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,FileCacheManage fm,Handler han) {
		super(context, data, resource, from, to);
		filemanage=fm;
		this.handler=han;
	}

	// written by the download threads, read on the UI thread
	Map<String, Bitmap> imgmap = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * 創建一個新的方法用於改寫父類為img加載圖片的方法
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		// The view's current picture: a download that ends after the row is recycled leaves it be.
		v.setTag(value);
		if (value != null && value.length() > 500) {
			setByteImg(v, value);
		} else {
			// The parent first tries the value as a resource id or URI; the no_pic placeholder set
			// next then replaces whatever the parent showed.
			super.setViewImage(v, value);
			setMyViewImage(v, value);
		}
	}

	/**
	 * Decoding runs inside the posted Runnable, so it happens on the handler's thread rather than
	 * in the caller's frame.
	 */
	private void setByteImg(final ImageView v, final String value) {
		handler.post(new Runnable(){
        	public void run() {
        		byte[] picByte = GeneralUtil.getBytesFromStr(value);
    			Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(picByte));
    			v.setImageBitmap(bitMap);
            }
        });	
	}

	final private void setMyViewImage(final ImageView v, final String value) {
		v.setImageResource(R.drawable.no_pic);
		final String imgpath=value;
		try{
        	File imgfile = new File(FileCacheManage.getRootPath() + File.separator + value.substring(value.lastIndexOf("/") + 1, value.length()));
        	if(imgfile.exists() && imgfile.getName().contains(".")){
        		//在本地正确的路径中找得到文件 可直接用
        		v.setImageBitmap(BitMapConvert.getConvert(imgfile.getAbsolutePath(),120, 120));
        		return;
        	}
    	}catch(Exception e){}
		Bitmap bitmap = imgmap.get(imgpath);
		if (bitmap != null) {
			if (bitmap != null) {
				v.setImageBitmap(bitmap);
			}
		} else {
			new Thread(new Runnable() {// 开启一个线程用于联网
						public void run() {
							try {
								Object obj = imgmap.get(imgpath);
								// 检查sd卡中是否已经存在改文件
								final File f = new File(FileCacheManage.getRootPath()
										+ File.separator
										+ value.substring(value
												.lastIndexOf("/") + 1, value.length()));
								// 不存在先去联网取数据
								if (obj == null) { 
									imgmap.put(imgpath, null); 
									if (imgpath.contains(".")) {
										// Only paths containing a dot are fetched. The result,
										// which can be null when fetching fails, is stored under
										// the path before it is posted.
										final Bitmap b = filemanage.writeSdCard(imgpath,f,120, 120);
										imgmap.put(imgpath, b);
										handler.post(new Runnable() {
													public void run() {
														// A null bitmap leaves the no_pic placeholder in
														// place.
														if(b!=null && imgpath.equals(v.getTag())){ 
															//为空则可能是网络未连接哦
															v.setImageBitmap(b);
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
