/*
 * Lets a doctor submit front and back photos of a practising licence for verification. Tapping
 * either preview sets zf to pick the side and toggles the picture-source panel. The camera or
 * gallery result in onActivityResult then stores the file path in p1 or p2, a 2000-sized bitmap
 * for upload and a smaller one for preview. Submit uploads both bitmaps on two threads to a SOAP
 * service and waits for both with a latch; only when both return a stored value does it mark the
 * user confirmed and finish with a result code.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.ShowImageSimpleActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.PublicMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyInfoAuthenicationActivity extends BaseActivity {

	LinearLayout div_picture;
	// 1: 正面, -1: 反面
	int zf=1;
	ImageView img_zhengmian;
	ImageView img_fumian;
	/**
	 * Local file paths of the chosen front and back images; both must be non-empty before submit
	 * starts any upload.
	 */
	String p1;
	String p2;
	/**
	 * Keyed by full image URL, so a licence image downloaded once is reused on later calls in this
	 * activity.
	 */
	Map<String,Bitmap> imgmap=new HashMap<String,Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_authentication);
		// The Handler is created on the main thread, so runnables posted from the upload and
		// download threads run on the UI thread. It must exist before initView, which may start
		// downloads.
		handler=new Handler();
		
		
		this.initView();
	}
	
	private void initView(){
		
		ImageView back=(ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		div_picture=(LinearLayout) findViewById(R.id.div_picture);
		// The source panel starts hidden. Its tag tracks state, with "1" meaning hidden and "0"
		// shown, and every toggle below flips visibility and tag together. getTag() must already
		// be non-null before the first click.
		div_picture.setVisibility(View.GONE);
		
		div_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(div_picture.getTag().toString().equals("1")){
				
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
			
		});
		
		TextView txt_picture_cancel=(TextView) findViewById(R.id.txt_picture_cancel);
		txt_picture_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(div_picture.getTag().toString().equals("1")){
					
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
				
			}
		});
		
		img_zhengmian=(ImageView) findViewById(R.id.img_zhengmian);
		img_zhengmian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// zf records which side the next camera or gallery result belongs to;
				// onActivityResult treats any value above 0 as front.
				zf=1;
				if(div_picture.getTag().toString().equals("1")){
					
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
				
			}
		});
		
		img_fumian=(ImageView) findViewById(R.id.img_fumian);
		img_fumian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zf=-1;
				if(div_picture.getTag().toString().equals("1")){
					
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
				
			}
		});	
		
		// These sample views only open ShowImageSimpleActivity with a bundled example drawable and
		// caption; they change no state.
		ImageView img_testz=(ImageView) findViewById(R.id.img_testz);
		ImageView img_testf=(ImageView) findViewById(R.id.img_testf);
		img_testf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bun=new Bundle();
				bun.putInt("imgId", R.drawable.certi_ex2);	
				bun.putString("mark", "《医师执业证书》反面照");
				Intent it=new Intent(MyInfoAuthenicationActivity.this, ShowImageSimpleActivity.class);
				it.putExtras(bun);
				startActivity(it);
			}
		});
		img_testz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bun=new Bundle();
				bun.putInt("imgId", R.drawable.certi_ex1);
				bun.putString("mark", "《医师执业证书》正面照");
				Intent it=new Intent(MyInfoAuthenicationActivity.this, ShowImageSimpleActivity.class);
				it.putExtras(bun);
				startActivity(it);
			}
		});
		TextView txt_carame=(TextView) findViewById(R.id.txt_carame);
		txt_carame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				File file=null;
				try {
					
					// The side picks a fixed temp file, tempz.jpg for front and tempf.jpg for
					// back, so onActivityResult can rebuild the same path from zf alone. A new
					// shot of the same side overwrites the earlier file.
					if(zf>0){
						
						file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tempz.jpg");
					}
					else{
						
						file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tempf.jpg");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				Uri u=Uri.fromFile(file);
				Intent i=new Intent("android.media.action.IMAGE_CAPTURE");
				i.putExtra("orientation", 0);
				i.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// The request code is a resource id, so onActivityResult can tell camera results
				// from gallery results.
				startActivityForResult(i, R.id.result_carame);
				
				if(div_picture.getTag().toString().equals("1")){
					
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});	
		
		TextView txt_photo=(TextView) findViewById(R.id.txt_photo);
		txt_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setType("image/*");
				it.setAction("android.intent.action.GET_CONTENT");
				// The gallery returns a content Uri, which onActivityResult resolves to a file
				// path.
				startActivityForResult(it, R.id.result_photo);
				
				if(div_picture.getTag().toString().equals("1")){
					
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}
				else{
					
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
	
		
		LinearLayout div_submit=(LinearLayout) findViewById(R.id.div_submit);
		div_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both sides are required; if either is missing, a toast is shown and nothing is
				// uploaded.
				if(p1!=null && p2!=null && !p1.isEmpty() && !p2.isEmpty()){
					
					showWaiting("正在提交审核，请稍候");
					// The latch counts the two upload threads, while stored counts only uploads
					// whose response carried a non-empty value. Success therefore needs stored to
					// reach 2.
					final CountDownLatch uploads=new CountDownLatch(2);
					final AtomicInteger stored=new AtomicInteger();
					for(int i=1;i<=2;i++){
						
						if(i==1){
							
							// The local paths go into the session first; each is replaced by the
							// server value when that side's upload succeeds.
							session.loginAdmin.setLicense_pic1(p1);
						}
						else{
							
							session.loginAdmin.setLicense_pic2(p2);
						}
						// ti copies the loop index because the anonymous Runnable can only capture
						// an effectively final value. 1 is front and 2 is back, and the same
						// number is sent as arg3.
						final int ti=i;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// countDown sits in finally, so the latch still reaches zero when
								// a call throws and the waiting thread never blocks forever on a
								// failed upload.
								try{
									
									byte[] bs=null;
									if(ti==1){
										
										bs=Bitmap2Bytes(bitmapz);
									}
									else{
										
										bs=Bitmap2Bytes(bitmapf);
									}
									
									HttpTransportSE ht=new HttpTransportSE("http://www.clinic-portal.example/ws/phonebusinessservice?wsdl", 15 * 1000);
									SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
									envelope.dotNet = false;
									ht.debug = true;
									SoapObject request = new SoapObject("http://service.vendor.example/", "uploadDoctorLicensePic");
									// arg1 carries the bitmap's PNG bytes passed through
									// PublicMethod.getBytesToHexString16, arg2 the user id and
									// arg3 the side number.
									request.addProperty("arg1", PublicMethod.getBytesToHexString16(bs));
									request.addProperty("arg2",session.loginAdmin.getUser_id());
									request.addProperty("arg3",ti+"");
									envelope.bodyOut = request;
									ht.call(null, envelope);
									if (envelope.getResponse() != null) {
										SoapObject so = (SoapObject) envelope.bodyIn;
										SoapPrimitive msg = (SoapPrimitive) so.getProperty(0);
										// Only a non-empty returned value counts as stored; it
										// replaces that side's local path in the session.
										if(msg.toString()!=null && !msg.toString().isEmpty()){
											
											if(ti==1){session.loginAdmin.setLicense_pic1(msg.toString());}else{session.loginAdmin.setLicense_pic2(msg.toString());}
											stored.incrementAndGet();
										}
									}
									
								}catch(Exception e){e.printStackTrace();
								}finally{uploads.countDown();}
								
							}
						}).start();
					}
					
					// A separate thread waits on the latch so the UI thread is not blocked, then
					// hands the outcome back to the UI thread through handler.post.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try{
								
								uploads.await();
								handler.post(new Runnable() {
									
									@Override
									public void run() {

										hideWaiting();
										// With fewer than two stored uploads, the activity stays
										// open for a retry and the confirmed flag is left
										// unchanged.
										if(stored.get()<2){
											Toast.makeText(getApplicationContext(), "实名认证提交失败，请重试", Toast.LENGTH_SHORT).show();
											return;
										}
										// Sets the confirmed flag to 1 and returns
										// result_my_info_authentication_done to the caller before
										// closing.
										session.loginAdmin.setUser_confirmed(1);
										Toast.makeText(getApplicationContext(), "实名认证已提交审核，请耐心等待审核通过", Toast.LENGTH_SHORT).show();
										setResult(R.id.result_my_info_authentication_done);
										finish();	
									}
								});
								
							}catch(Exception e){}
							
						}
					}).start();
				
				}
				else{
					
					Toast.makeText(getApplicationContext(), "请上传《医师执业证》正反面照", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		
		// Existing licence pictures are stored as server paths; each is prefixed with the server
		// base and shown in its preview.
		if(session.loginAdmin.getLicense_pic1()!=null && !session.loginAdmin.getLicense_pic1().isEmpty()){
			String value=session.loginAdmin.getLicense_pic1();
			value="http://www.clinic-portal.example"+value;
			this.setMyViewImage(value,img_zhengmian);
		}
		if(session.loginAdmin.getLicense_pic2()!=null && !session.loginAdmin.getLicense_pic2().isEmpty()){
			String value=session.loginAdmin.getLicense_pic2();
			value="http://www.clinic-portal.example"+value;
			this.setMyViewImage(value,img_fumian);
		}

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A camera result carries no path, so the path is rebuilt from zf, matching the temp file
		// chosen when the camera was launched.
		if(requestCode==R.id.result_carame && resultCode==RESULT_OK){
			
			try{
				
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				// The preview width is half the screen minus 40 pixels, so a 1080-wide screen
				// gives 500. The upload copy is sized with 2000 instead.
				int widt=wm.getDefaultDisplay().getWidth()/2-40;
				if(zf>0){
					
					String path=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tempz.jpg";
					p1=path;
					// The image is decoded twice: bitmapz keeps the larger copy for upload, and
					// the preview gets the widt-sized copy.
					bitmapz=PublicMethod.getRevitionImageSize(getContentResolver(),null,path, 2000);
					img_zhengmian.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(),null,path, widt));
				}
				else{
					
					String path=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tempf.jpg";
					p2=path;
					bitmapf=PublicMethod.getRevitionImageSize(getContentResolver(),null,path, 2000);
					img_fumian.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(),null,path, widt));
				}
			}catch(Exception e){}
		}
		if(requestCode==R.id.result_photo && resultCode==RESULT_OK){
			
			try{
				
				Uri uri=data.getData();
				String[] proj= {MediaStore.Images.Media.DATA};
				// Resolves the gallery Uri to a file path through the MediaStore DATA column on
				// the first row. Any exception here is swallowed, so a failed pick shows no
				// message.
				Cursor cursor=managedQuery(uri,proj,null,null,null);
				int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				int widt=wm.getDefaultDisplay().getWidth()/2-40;
				
				if(zf>0){
					
					p1=cursor.getString(column_index);
					bitmapz=PublicMethod.getRevitionImageSize(getContentResolver(),null,cursor.getString(column_index), 2000);
					img_zhengmian.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(),null,cursor.getString(column_index), widt));
				}
				else{
					
					p2=cursor.getString(column_index);
					bitmapf=PublicMethod.getRevitionImageSize(getContentResolver(),null,cursor.getString(column_index), 2000);
					img_fumian.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(),null,cursor.getString(column_index), widt));
				}
				
			}catch(Exception e){}
		}
	}
	
	Bitmap bitmapz;
	Bitmap bitmapf;
	/**
	 * Encodes as PNG, which is lossless, so the quality argument of 100 has no effect on the
	 * output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	
	/**
	 * Uses the same three-step lookup as the logo loader: first the cached file named after the
	 * last URL segment, then imgmap, then a background download posted back to img_hand. The
	 * cached-file branch decodes at the preview width widt.
	 */
	private void setMyViewImage(String value,ImageView img_hand){
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int widt=wm.getDefaultDisplay().getWidth()/2-40;
		final String imgpath=value;
		FileCacheManage fm=new FileCacheManage(MyInfoAuthenicationActivity.this);
		try{
			
			File imgfile=new File(FileCacheManage.getRootPath()+File.separator+
					value.substring(value.lastIndexOf("/")+1, value.length()));
			
			if(imgfile.exists() && imgfile.getName().contains(".")){
				
				img_hand.setImageBitmap(PublicMethod.getRevitionImageSize(getContentResolver(),null,imgfile.getAbsolutePath(), widt));
				
				return;
			}
		}catch(Exception e){}

		//装载图片
		Bitmap s=imgmap.get(imgpath);
		if(s!=null){
			
			img_hand.setImageBitmap(s);
		}
		else{
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{

						Bitmap obj=imgmap.get(imgpath);
						File f=new File(FileCacheManage.getRootPath()+File.separator+
								value.substring(value.lastIndexOf("/")+1, value.length()));
						if(obj==null){
							
							imgmap.put(imgpath, null);
							
							if(imgpath.contains(".")){
								
								// The download is requested at widt by 120. Its bitmap is kept in
								// imgmap even when null, and only a non-null one reaches the view.
								final Bitmap b=fm.writeSdCard(imgpath, f, widt, 120);
								imgmap.put(imgpath, b);
								handler.post(new Runnable(){

									@Override
									public void run() {
										
										if(b!=null){
											
											img_hand.setImageBitmap(b);	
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
