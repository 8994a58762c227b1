/*
 * Shows a bundled drawable, chosen by the "imgId" int extra, in the same touch-controlled layout
 * that ShowImageActivity uses. It has only the optional caption and no source link or loading
 * step.
 */
package com.melnovio.fc.general.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.view.MulitPointTouchListener;

import java.util.HashMap;
import java.util.Map;

public class ShowImageSimpleActivity extends BaseActivity {
	ImageView img;
	LinearLayout si_div_loading;
	/**
	 * Nothing in this class reads or writes this map.
	 */
	Map<String,String> existsFileMap = new HashMap<String,String>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		
		handler = new Handler();
		img = (ImageView) findViewById(R.id.si_img);
		img.setOnTouchListener(new MulitPointTouchListener(img));
		img.setScaleType(ScaleType.CENTER_INSIDE);
		int imgId =  getIntent().getExtras().getInt("imgId");
		// The id comes straight from the extras, so it must be a valid drawable resource id.
		img.setImageResource(imgId); 
		String mark = "";
		if(getIntent().getExtras().getString("mark") != null){
			mark =  getIntent().getExtras().getString("mark");
		}
		  si_div_loading = (LinearLayout) findViewById(R.id.si_div_loading);
		  // Hidden because this screen never loads anything in the background.
		  si_div_loading.setVisibility(View.INVISIBLE);
		  
		    TextView si_txt_text = (TextView) findViewById(R.id.si_txt_text);
		    if(mark!=null &&!mark.isEmpty()){
		    	 si_txt_text.setText(mark);
		    }else{
		    	si_txt_text.setVisibility(View.GONE);
		    }
		 
		  
		    TextView si_txt_sourse = (TextView) findViewById(R.id.si_txt_sourse);
		    // The source link is always hidden, since there is no larger version to load.
		    si_txt_sourse.setVisibility(View.INVISIBLE); 
	}  
}
