/*
 * Shows the logged-in organisation's QR code image, using a cached JPEG when one decodes and
 * otherwise fetching it on a worker thread. getCodeImg POSTs to a URL built from the org number,
 * plus the WeChat id when one is set. It joins the text response, decodes it through
 * BitMapConvert, saves any bitmap to the cache, and reports to StatHandler. Message 0 blanks the
 * image and shows the spinner; message 1 hides the spinner and shows the bitmap or a failure note.
 * The refresh text runs the same fetch again.
 */
package com.melnovio.fc.doctor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

/**
 * 二维码界面
 * 
 * */
public class RqCodeImageActivity extends BaseActivity {

	/**
	 * The org number is appended to this query string as is, with no URL encoding.
	 */
	private static final String CODE_URL = "http://qrcode.example/WxHys/WeiXinAPI.php?type=TICKET&OrgNo="; 
	/**
	 * The two %s slots take the org number first and then the WeChat id.
	 */
	private static final String WC_CODE_URL = "http://qrcode.example/WeiXinAPI.php?type=TICKET&OrgNo=%s&wechatid=%s"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rq_code_image);
		// This must be assigned before either fetch thread starts, because getCodeImg sends both
		// of its messages through it.
		handler = new StatHandler(this);
		// The cache file is keyed by org number, so an org number "A1" gives rq_code_A1.jpg, and
		// each organisation keeps its own image.
		final String fileName = "rq_code_" + session.loginOrgInfo.getOrg_no() + ".jpg" ;  //二维码图片文件
		String path = null ; //路径
		try {
			// The path ends with a separator, so fileName can be appended directly in both the
			// lookup and the save.
			path = FileCacheManage.getRootPath() + File.separator + "ico_org" + File.separator ;
		} catch (IOException e) {}
		
		final String codeUrl;
		// The WeChat form is chosen only when the org has a non-blank WeChat id; otherwise only
		// the org number is sent.
		if (StringUtils.isNotBlank(session.loginOrgInfo.getOrg_wechat())) {
			codeUrl = String.format(WC_CODE_URL, session.loginOrgInfo.getOrg_no(), session.loginOrgInfo.getOrg_wechat());
		} else {
			codeUrl = CODE_URL + session.loginOrgInfo.getOrg_no();
		}
		// This copy is final so the anonymous Thread subclasses below can capture it.
		final String imgPath = path ; //为final类型
		// true means the image must be downloaded; it starts false and is set when the cache
		// cannot be used.
		boolean getFile = false ; //默认文件存在
		File file = new File(path + fileName) ;
		// Any existing cache file whose bitmap fails to decode also falls through to a download.
		if(file.exists() && file.getName().contains(".")){
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if(bmp != null){
				// The cached bitmap is resized through BitMapConvert with 430 as its size argument
				// before display.
				bmp = BitMapConvert.getBitmapAutoSize(bmp, 430);
				findViewById(R.id.pgb_wait).setVisibility(View.INVISIBLE);
				ImageView iv = (ImageView) findViewById(R.id.rci_img) ;
				iv.setImageBitmap(bmp);
			}else{
				getFile = true ;  //文件不存在为 true ;
			}
		}else{
			getFile = true ;
		}
		if(getFile){ //获取二维码信息进行缓存到本地
			// A download starts only when org info is present and its org id is not blank.
			if(session.loginOrgInfo != null && !StringUtils.isBlank(session.loginOrgInfo.getOrg_id())){
				new Thread(){
					@Override
					public void run() {
						try {
							// Exceptions are only printed, so after a failure no message 1 is sent
							// and the spinner shown by message 0 stays visible.
							getCodeImg(codeUrl, imgPath , fileName) ;
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}}.start();
			}
		}
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Despite the variable name, this refresh always downloads again, skipping the cache
		// check, and overwrites the saved file when decoding succeeds.
		TextView txt_save_img = (TextView) findViewById(R.id.txt_refresh);
		txt_save_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(session.loginOrgInfo != null && !StringUtils.isBlank(session.loginOrgInfo.getOrg_id())){
					new Thread(){
						@Override
						public void run() {
							try {
								getCodeImg(codeUrl, imgPath , fileName) ;
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}}.start();
				}

			}
		});
	
	}
	/**
	 * 获取二维码信息
	 * @param link 请求地址
	 * @param fileName 保存文件名称
	 * @param path 保存路径
	 * */
	private void getCodeImg(String link , String path , String fileName) throws Exception{
		// This is sent before any network work so the old image is cleared and the spinner shows
		// while the request runs.
		Message msg = new Message();
		msg.what = 0 ;
		handler.sendMessage(msg);
		
		String imgLink = "" ;
		URL url = new URL(link);  
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		// No body is written; getInputStream is what sends the POST and reads the reply.
		conn.setDoOutput(true);  
		conn.setRequestMethod("POST"); 
		// The reply is read as UTF-8 text, and its lines are joined with no separators into
		// imgLink.
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		String line = null ;  
		while((line=in.readLine())!=null){  
			imgLink+=line ;
		} 
		in.close();
		//格式转换
		Bitmap bmp = BitmapFactory.decodeStream(BitMapConvert.getImageStream(imgLink));
		if(bmp != null){
			// The file is saved only on success, so a failed fetch leaves any earlier cached image
			// untouched.
			BitMapConvert.saveFile(bmp, path, fileName); //保存到本地
		}
		Message msg1 = new Message();
		msg1.what = 1 ;
		// A null bitmap is still sent, which makes the handler show its failure text.
		msg1.obj = bmp ;
		handler.sendMessage(msg1);
	}
	
	/**
	 * The activity is held through a WeakReference, so pending messages do not keep it strongly
	 * reachable.
	 */
	static class StatHandler extends Handler {

		WeakReference<RqCodeImageActivity> mActivity;

		StatHandler(RqCodeImageActivity activity) {
			mActivity = new WeakReference<RqCodeImageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RqCodeImageActivity activity = mActivity.get();
			TextView txtWarn = (TextView) activity.findViewById(R.id.txt_warn);
			// Every message clears the warning, so an earlier failure note does not stay visible.
			txtWarn.setText("");
			if (msg.what == 1) {	
				activity.findViewById(R.id.pgb_wait).setVisibility(
						View.INVISIBLE);
				if (msg.obj != null){
					ImageView iv = (ImageView) activity.findViewById(R.id.rci_img);
					iv.setImageBitmap((Bitmap) msg.obj);
				}else{
					txtWarn.setText("图片加载失败");
				}
			} else if (msg.what == 0) {
				ImageView iv = (ImageView) activity.findViewById(R.id.rci_img);
				iv.setImageBitmap(null);
				activity.findViewById(R.id.pgb_wait).setVisibility(
						View.VISIBLE);
			}
		}

	}

}
