/*
 * Builds the "my" page panel inside a view the host supplies. It shows the logged-in user's name,
 * clinic name and logo from the shared SessionIo session. Taps on the sign-out, clinic QR code and
 * personal info rows become Handler messages that the host must handle. One instance lives in a
 * static field: the three-argument getInstand creates and wires it once, and clearOver() drops it
 * so the next call rebuilds it against a new root.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyActivity {

	public View root;
	/**
	 * Holds the only instance; it stays null until the three-argument getInstand runs, and again
	 * after clearOver().
	 */
	private static MyActivity myActivity;
	private Handler handler;
	public static void clearOver(){

		myActivity=null;
	}
	private MyActivity(){
		
	}
	/**
	 * Returns null before the first three-argument call or after clearOver(), so callers cannot
	 * assume an instance exists.
	 */
	public static MyActivity getInstand(){
		
		return myActivity;
	}
	public static MyActivity getInstand(View root,Handler handler, Context con){
		// The arguments are ignored once an instance exists, so a new root, handler or context
		// only takes effect after clearOver().
		if(myActivity==null){
			myActivity=new MyActivity();
			myActivity.root=root;
			myActivity.handler=handler;
			myActivity.con=con;
			myActivity.initView();
		}
		
		return myActivity;
	}
	ImageView my_img_logo;
    Context con;
	public void initView(){
		
		LinearLayout my_div_out=(LinearLayout) root.findViewById(R.id.my_div_out);
		my_div_out.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The click does no work itself; the host's handler decides what to do by matching
				// msg.what.
				android.os.Message msg=new android.os.Message();
				msg.what=StaticParams.hand_sign_out;
				handler.sendMessage(msg);
			}
			
		});
		TextView name=(TextView) root.findViewById(R.id.my_txt_name);
		name.setText(SessionIo.getInstance().loginAdmin.getUser_name());
		
		
		
		my_img_logo=(ImageView) root.findViewById(R.id.my_img_logo);

		if(StringUtils.isNotBlank(SessionIo.getInstance().loginAdmin.getUser_logo())){
			// The stored logo is a path that is appended to a fixed server base before loading.
			String value="http://www.clinic-portal.example"+SessionIo.getInstance().loginAdmin.getUser_logo();
			this.setMyViewImage(value);
		}	
	
		LinearLayout my_div_rqcode=(LinearLayout) root.findViewById(R.id.my_div_rqcode);
		my_div_rqcode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//机构二维码
				if(SessionIo.getInstance().loginOrgInfo!=null && 
						SessionIo.getInstance().loginOrgInfo.getOrg_id()!=null && !SessionIo.getInstance().loginOrgInfo.getOrg_id().isEmpty()){
					
					// This message is sent only when the session has a clinic with a non-empty org
					// id; otherwise a short toast is shown instead.
					android.os.Message msg=new android.os.Message();
					msg.what=StaticParams.hand_get_org_rqcode;
					handler.sendMessage(msg);
				}else{
					Toast.makeText(con, "未开通诊所，无法构建机构二维码", Toast.LENGTH_SHORT).show();
				}

				
				
			}
			
		});
		
		
		TextView txt_org_name=(TextView) root.findViewById(R.id.txt_org_name);
		if(SessionIo.getInstance().loginOrgInfo!=null){
			
			txt_org_name.setText(SessionIo.getInstance().loginOrgInfo.getOrg_name());
		}
		
		// 个人信息
		LinearLayout div_my_info=(LinearLayout) root.findViewById(R.id.div_my_info);
		div_my_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				android.os.Message msg=new android.os.Message();
				msg.what=StaticParams.hand_open_my_info_list;
				handler.sendMessage(msg);
			}
		});
		
		
	}
	/**
	 * Caches decoded logos by full URL for the life of this instance, so later setMyViewImage
	 * calls for the same URL skip the download.
	 */
	Map<String,Bitmap> imgmap=new HashMap<String,Bitmap>();
	
	private void setMyViewImage(String value){
		
		final String imgpath=value;
		FileCacheManage fm=new FileCacheManage(con);
		try{
			
			// The cache file name is the text after the last slash, so "/img/u7.png" maps to
			// u7.png under the cache root. A cached file with no dot in its name falls through to
			// the memory and download paths.
			File imgfile=new File(FileCacheManage.getRootPath()+File.separator+
					value.substring(value.lastIndexOf("/")+1, value.length()));
			
			if(imgfile.exists() && imgfile.getName().contains(".")){
				
				my_img_logo.setImageBitmap(BitMapConvert.getConvert(imgfile.getAbsolutePath(), 120, 120));
				
				return;
			}
		}catch(Exception e){}

		//装载图片
		Bitmap s=imgmap.get(imgpath);
		if(s!=null){
			
			my_img_logo.setImageBitmap(s);
		}
		else{
			
			// The download runs off the UI thread. Its result reaches the ImageView only through
			// handler.post, because views must be touched on the UI thread.
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{

						Bitmap obj=imgmap.get(imgpath);
						File f=new File(FileCacheManage.getRootPath()+File.separator+
								value.substring(value.lastIndexOf("/")+1, value.length()));
						if(obj==null){
							
							imgmap.put(imgpath, null);
							
							// A path with no dot is never downloaded, so the logo stays unset.
							if(imgpath.contains(".")){
								
								// The bitmap returned for cache file f is stored in imgmap even
								// when it is null; the posted callback sets only non-null results.
								final Bitmap b=fm.writeSdCard(imgpath, f, 120, 120);
								imgmap.put(imgpath, b);
								handler.post(new Runnable(){

									@Override
									public void run() {
										
										if(b!=null){
											
											my_img_logo.setImageBitmap(b);	
										}
										
									}
								});
							}	
						}
					}catch(Exception e){
						
						e.printStackTrace();
					}
				}
			}).start();
		}
	}


}
