/*
 * Shows a user's avatar in an ImageView: first a placeholder, then a cached JPEG named after the
 * user id if one exists, otherwise a download on a background thread. After a successful download,
 * the same method runs again on the handler's thread to display the file. A static concurrent map
 * of URLs keeps repeated calls for one URL from starting another download, and callers that pass a
 * message code also get a click listener that sends the cached file path to the handler.
 */
package com.melnovio.fc.tool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.melnovio.fc.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class UserIconUtils {
		/**
		 * Maps each URL to itself; a non-blank entry means that URL is being or has been
		 * downloaded, and it is removed only when the download returns no bitmap, which allows a
		 * later retry.
		 */
		static Map<String, String> existsFileMap = new ConcurrentHashMap<String, String>(); 
		
		/**
		 * Public entry that allows downloading and sends "what" to the handler when the avatar is
		 * clicked.
		 */
		public static void setIconImage(Handler handler,ImageView view,String userId,String urlPath,int what){
			setIconImage(handler,view,userId,urlPath, what, true);
		}
		
		/**
		 * Passes a null message code, so no click listener is attached.
		 */
		public static void setIconImage(Handler handler,ImageView view,String userId,String urlPath){
			setIconImage(handler,view,userId,urlPath, null,true);
		}
		
		/**具体实现机制：
		 * 1.判断在本地是否存在化身图片数据.
		 * ①存在则直接显示;
		 *  ②不存在走第2步.
		 *  2.需要获取的头像图片数据下载到本地，
		 *  并存在existsFileMap中，
		 *  更新view的化身.
		 * 注意：流程2里面进行调用时，
		 * 参数getFile为false，否则会出现递归调用.
		 */
		static void  setIconImage(final Handler handler,final ImageView view,final String userId,final String urlPath,final Integer what,final boolean getFile){
			int width = StaticParams.ico_width_px;
			int height = StaticParams.ico_height_px;
			// The placeholder is set before any early return, so a blank URL or an unusable cache
			// directory leaves the view showing no_pic.
			view.setImageResource(R.drawable.no_pic);
			if(StringUtils.isBlank(urlPath)){
				return;
			}
			final String filePath;
			try{	
					// getRootPath can throw IOException; returning here keeps the placeholder and
					// skips both the cache lookup and the download.
					filePath = FileCacheManage.getRootPath() + File.separator+"cache"+File.separator+"icon"+File.separator;
					new File(filePath).mkdirs();
			}catch(IOException e){		
				return;
			}
			// The cache file is named by user id, not by URL, so once a file exists for a user it
			// is shown whatever urlPath is passed later.
			final String fileName = userId + ".jpg";			
			try{				
				final File imgfile = new File(filePath + fileName);	
				if (imgfile.exists()&&imgfile.getName().contains(".")) {
					Bitmap bitmap = BitMapConvert
							.getConvert(imgfile.getAbsolutePath(), width, height);
					view.setImageBitmap(bitmap);
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if(what!=null){
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								// The handler receives the cached file's absolute path under the
								// "imgFilePath" key of the message data.
								Message msg = new Message();
								msg.what = what;
								Bundle bun = new Bundle();
								bun.putString("imgFilePath",imgfile.getAbsolutePath());
								msg.setData(bun);
								handler.sendMessage(msg);
							}
						});				
					}
				}else if(getFile){
					// Network and file work runs off the calling thread; the view is touched again
					// only inside the handler.post callback.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								String ex= existsFileMap.get(urlPath);
								if(StringUtils.isBlank(ex)){
									existsFileMap.put(urlPath, urlPath);
									// Only URLs containing a dot are fetched; for other URLs the
									// map entry set just above stays in place, so later calls for
									// that URL do nothing.
									if(urlPath.contains(".")){													
										Bitmap bmp = FileCacheManage.writeSdCard(urlPath, imgfile);	
											if(bmp==null){
												// A null bitmap counts as a failed download;
												// dropping the entry lets the next call for this URL
												// try again.
												existsFileMap.remove(urlPath);
											}else{		
												handler.post(new Runnable() {
		
													@Override
													public void run() {
														existsFileMap.put(urlPath,urlPath);
														// Re-entering with getFile false shows the newly
														// written file, and if the file is still missing it
														// cannot start another download thread.
														setIconImage(handler, view, userId,urlPath,what, false);
													}
												});
											}
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}					
						}
					}).start();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
}
