/*
 * Shows and edits the logged-in doctor's basic profile. initView collects the layout's TextViews
 * into listMap and fills each one by reflection from the HysUserInfo field with the same name.
 * Edits either change user in place (sex) or start an editor, area picker, camera or gallery, and
 * onActivityResult writes what comes back into both the view and user. Because user is the same
 * object as session.loginAdmin, edits reach the session at once. Saving sends user as JSON through
 * ws on the session thread pool. On success the UI thread starts a logo upload, stores user in the
 * session and finishes.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.AreaCodeActivity;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.GeneralEditViewActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.PublicMethod;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.ws.entity.HysUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.me.JSONException;
import org.json.me.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyInfoBaseActivity extends BaseActivity{
	ImageView img_hand;
	LinearLayout div_picture;
	/**
	 * Avatar bitmaps keyed by full image address, filled by the worker in setMyViewImage.
	 */
	Map<String,Bitmap> imgmap=new HashMap<String, Bitmap>();
	/**
	 * Keys are the names getAllTextView reports, used as HysUserInfo field names; the linked map
	 * keeps layout order.
	 */
	LinkedHashMap<String, TextView> listMap=new LinkedHashMap<String, TextView>();
	HysUserInfo user=null;
	String imgPath="";
	/**
	 * New avatar from the camera or gallery; it stays null unless one of those results arrives,
	 * and the save's upload thread encodes it.
	 */
	Bitmap bitmapHand;
	/**
	 * Name of the field being edited in GeneralEditViewActivity; set on tap and read back in
	 * onActivityResult.
	 */
	String tag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_base);
		handler=new Handler();
		// A reference, not a copy, so every setter on user also changes session.loginAdmin.
		user=session.loginAdmin;
		initView();
	}
	private void initView() {
		ImageView back=(ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final LinearLayout div_info=(LinearLayout) findViewById(R.id.div_info);
		getAllTextView(div_info, listMap);//获取所有需要填写的Element
		
		for (String key : listMap.keySet()) {//获取用户所有填写的信息
			try {
				HysUserInfo u=session.loginAdmin;
				// The key must be a declared field; otherwise, or if the value is null, the
				// exception is skipped and the view keeps its layout text.
				Field f=u.getClass().getDeclaredField(key);
				f.setAccessible(true);
				if(f.getType().getSimpleName().equals(Date.class.getSimpleName())){//根据属性类型获取日期数据
					// Date fields are shown as year-month-day through the %tF conversion.
					listMap.get(key).setText(String.format("%tF", f.get(session.loginAdmin)));
				}else if(f.getName().equals("user_sex")){//性别字段显示为文字
					// A stored 1 shows as male; any other value shows as female.
					if(f.get(session.loginAdmin).toString().equals("1")){
						listMap.get(key).setText("男");	
					}else{
						listMap.get(key).setText("女");
					}
				}
				else{
					listMap.get(key).setText(f.get(session.loginAdmin).toString());//获取字符数据
				}
			} catch (Exception e) {
			}

		}
		// Joins province, city and district with no separator, skipping null or empty parts, so
		// "A", "" and "C" give "AC". The result goes into the view keyed "user_city".
		String area="";
		//如果区域第一级省份不是""或者null就取第一级省份。下面第2、第3级类推
		if(user.getUser_province()!=null&&!user.getUser_province().isEmpty()){
			area+=user.getUser_province();
		}
		if(user.getUser_city()!=null&&!user.getUser_city().isEmpty()){
			area+=user.getUser_city();
		}
		if(user.getUser_district()!=null&&!user.getUser_district().isEmpty()){
			area+=user.getUser_district();
		}
		listMap.get("user_city").setText(area);
		
		img_hand=(ImageView)findViewById(R.id.img_hand);
		String imgpath="http://www.clinic-portal.example"+SessionIo.getInstance().loginAdmin.getUser_logo();
		setMyViewImage(imgpath);//通过路径获取用户的头像图片
		div_picture=(LinearLayout)findViewById(R.id.div_picture);
		// Starts hidden; the click handlers below treat tag "1" as hidden and "0" as shown, so the
		// layout must give this view a tag.
		div_picture.setVisibility(View.GONE);//设置隐藏照片上传
		
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		LinearLayout div_heand=(LinearLayout) findViewById(R.id.div_heand);
		div_heand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(div_picture.getTag().toString().equals("1")){
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}else{
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
		TextView txt_picture_cancel=(TextView) findViewById(R.id.txt_picture_cancel);
		txt_picture_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(div_picture.getTag().toString().equals("1")){
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}else{
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
		
		div_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(div_picture.getTag().toString().equals("1")){
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}else{
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
		//点击昵称出现可以输入内容的窗口
		LinearLayout div_nice_name=(LinearLayout) findViewById(R.id.div_nice_name);
		div_nice_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(MyInfoBaseActivity.this,GeneralEditViewActivity.class);
				it.putExtra("hint", "请输入昵称");
				it.putExtra("value", listMap.get("user_name").getText().toString());
				// onActivityResult matches this screen by result code, so the editor must return
				// R.id.result_general_edit_view as its result code. Setting tag after the launch
				// is fine because the result arrives later.
				startActivityForResult(it, R.id.result_general_edit_view);
				tag="user_name";
			}
		});
		//点击职称出现可以输入内容的窗口
		LinearLayout div_doctor_title=(LinearLayout) findViewById(R.id.div_doctor_title);
		div_doctor_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(MyInfoBaseActivity.this,GeneralEditViewActivity.class);
				it.putExtra("hint", "请输入医生头衔");
				it.putExtra("value", listMap.get("user_title").getText().toString());
				startActivityForResult(it, R.id.result_general_edit_view);
				tag="user_title";
			}
		});
		//点击性别填写性别
		LinearLayout div_sex=(LinearLayout) findViewById(R.id.div_sex);
		div_sex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any value other than 2 becomes 2 (female), and 2 becomes 1 (male). If
					// reading the value throws, it falls back to male.
					if(user.getUser_sex()!=2){
						listMap.get("user_sex").setText("女");
						user.setUser_sex(2); 
					}else{
						listMap.get("user_sex").setText("男");
						user.setUser_sex(1);
					}
				} catch (Exception e) {
					listMap.get("user_sex").setText("男");
					user.setUser_sex(1);
				}


			}
		});
		//点击区域填写区域
		LinearLayout div_area=(LinearLayout) findViewById(R.id.div_area);
		div_area.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(MyInfoBaseActivity.this,AreaCodeActivity.class);
				it.putExtra("type", "1");
				it.putExtra("code", "");
				startActivityForResult(it, R.id.result_get_area_data);
			}
		});
		//点击拍照
		TextView txt_carame=(TextView) findViewById(R.id.txt_carame);
		txt_carame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file = null;
				try {
					// The camera writes to temp.jpg in external storage; onActivityResult reads
					// that same path back.
					file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ "temp.jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Uri u=Uri.fromFile(file);  
				Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra("orientation",0);
				i.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(i, R.id.result_carame);
				// Launching the camera also toggles the picture panel, closing it when it was
				// open.
				if(div_picture.getTag().toString().equals("1")){
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}else{
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
		//点击照片 
		TextView txt_photo=(TextView) findViewById(R.id.txt_photo);
		txt_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用相册
				Intent it=new Intent();
				it.setType("image/*");  
				it.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(it, R.id.result_photo);
				if(div_picture.getTag().toString().equals("1")){
					div_picture.setVisibility(View.VISIBLE);
					div_picture.setTag("0");
				}else{
					div_picture.setVisibility(View.GONE);
					div_picture.setTag("1");
				}
			}
		});
		//点击保存保存用户填写的信息和图片
		ImageView img_save=(ImageView) findViewById(R.id.img_save);
		img_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The nickname is the only field checked before saving.
				if(user.getUser_name().isEmpty()){
					Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
				}else{
					showWaiting("正在保存，请稍候");
					session.getThreadService().execute(new Runnable(){
						@Override
						public void run() {
							JSONObject result=null;
							LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
							// Positional arguments for GetQueryData: service name, method name,
							// user as JSON with second-precision dates, and the constant 1.
							paramsMap.put("arg0", "PhoneBusinessService");
							paramsMap.put("arg1", "doUpLoadUserInfo");									
							paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(user, "yyyy-MM-dd HH:mm:ss"));
							paramsMap.put("arg3", 1);
							Runnable failed=new Runnable() {
								@Override
								public void run() {
									hideWaiting();
									Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
								}
							};
							try {
								result=ws.getWebService("http://www.clinic-portal.example:8082/QueryService/QueryService?wsdl",
						                "http://mobile.api.vendor.example/",
						                "GetQueryData", paramsMap);
								// Only a reply whose "success" flag is true counts as saved; a
								// null reply or false flag runs failed.
								if(result!=null&&result.getBoolean("success")){
									handler.post(new Runnable() {										
										@Override
										public void run() {
											//资料保存成功后在后台上传头像
											new Thread(new Runnable() {
												
												@Override
												public void run() {
													try {
														byte[] bs=Bitmap2Bytes(bitmapHand);
														HttpTransportSE ht=null;
														SoapSerializationEnvelope envelope = null;
														
															ht = new HttpTransportSE("http://www.clinic-portal.example/ws/phonebusinessservice?wsdl", 10000);
															envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
															
														
														envelope.dotNet=false;
														ht.debug=true;
														SoapObject request = new SoapObject("http://service.vendor.example/", "uploadDoctorLogo");
														// Sends the PNG bytes of bitmapHand as a hex string
														// together with the user id.
														request.addProperty("arg1", PublicMethod.getBytesToHexString16(bs));
														request.addProperty("arg2", user.getUser_id());	
														envelope.bodyOut = request;
														ht.call(null, envelope);
														if(envelope.getResponse() != null){
									                        SoapObject result = (SoapObject)envelope.bodyIn;
									                        SoapPrimitive msg = (SoapPrimitive)result.getProperty(0);
									                        // A non-empty first response property becomes the
									                        // new logo path in the session.
									                        if(msg.toString()!=null&&!msg.toString().isEmpty()){
									                        	session.loginAdmin.setUser_logo(msg.toString());
									                        }
									                    }
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
											hideWaiting();
											// Stores the edited user in the session before
											// closing, so screens opened later read the saved
											// values.
											session.loginAdmin=user;
											Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();		
											finish();
										}
									});
								}else{
									handler.post(failed);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.post(failed);
							}
						}
					});
				}
			}
		});
	}
	public byte[] Bitmap2Bytes(Bitmap bm) {
		  
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   // PNG is lossless, so the quality value 100 has no effect on the output.
		   bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		   return baos.toByteArray();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor result is matched by resultCode, not requestCode; tag selects both the view
		// and the field.
		if(resultCode==R.id.result_general_edit_view){//获取编辑后的文字信息
			listMap.get(tag).setText(data.getExtras().getString("value"));
			
			try {
				Field f=user.getClass().getDeclaredField(tag);
				f.setAccessible(true);
				// Writing a String by reflection only works for String fields; for any other type
				// the error is swallowed and only the view changes.
				f.set(user, data.getExtras().getString("value"));
			} catch (Exception e) {
			}

		}
		if(resultCode==R.id.result_get_area_data){//获取选择的区域信息
			
			String s=data.getExtras().getString("s");
			String c=data.getExtras().getString("c");
			String q=data.getExtras().getString("q");
			String code=data.getExtras().getString("code");//区域编号
			user.setUser_province(s);
			user.setUser_city(c);
			user.setUser_district(q);
			user.setUser_areacode(code);
			// Only the district is shown here, whereas initView shows province, city and district
			// joined together.
			listMap.get("user_city").setText(q);
		}
		// The camera result is checked by request code and RESULT_OK, then decoded from temp.jpg
		// at width 150.
		if(requestCode==R.id.result_carame&&resultCode==RESULT_OK){//拍照
			try {
				imgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ "temp.jpg";
				bitmapHand=PublicMethod.getRevitionImageSize(getContentResolver(),null,imgPath,150);
				img_hand.setImageBitmap(bitmapHand);
			} catch (Exception e) {
			}
		}
		if(requestCode==R.id.result_photo&&resultCode==RESULT_OK){//相册
			try {
				Uri uri=data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				     // Resolves the gallery Uri to a file path by reading the DATA column of the
				     // first row.
				     Cursor cursor = managedQuery(uri, proj, null, null, null);
				     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				     cursor.moveToFirst();
				     imgPath = cursor.getString(column_index);
				     bitmapHand=PublicMethod.getRevitionImageSize(getContentResolver(),null,imgPath,150);
				     img_hand.setImageBitmap(bitmapHand);
				} catch (Exception e) {
		}
	}
	}

	//优先使用本地缓存的头像，否则在后台下载
	private void setMyViewImage(String value) {
		
		final String imgpath=value;
		final FileCacheManage fm=new FileCacheManage(this);
		try {
			// Same cache naming as elsewhere: the file name after the last '/' under the cache
			// root.
			File imgfile=new File(FileCacheManage.getRootPath()+File.separator+value.substring(value.lastIndexOf("/")+1, value.length()));
			if(imgfile.exists()&&imgfile.getName().contains(".")){
				// Cached avatars are decoded at 120 by 120, the same size the worker requests.
				img_hand.setImageBitmap(BitMapConvert.getConvert(imgfile.getAbsolutePath(),120, 120));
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
							// Stores a null entry for the address before fetching.
							imgmap.put(imgpath, null);
							if(imgpath.contains(".")){
								// Gets the bitmap at 120 by 120 and posts it to the UI thread; a
								// null result leaves the current avatar.
								final Bitmap b = fm.writeSdCard(imgpath,f,120,120);
								imgmap.put(imgpath, b);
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
