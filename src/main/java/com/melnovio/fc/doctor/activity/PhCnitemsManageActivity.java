/*
 * Reads the OldCnCheck from the object extra and shows its three result texts. On save it returns
 * that same object unchanged under data, with GalleryCnitemsActivity.resultCodeSuccess as the
 * result code.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.ws.entity.OldCnCheck;

/**
 * 体质辨识结果：显示 GalleryCnitemsActivity 传来的测试结果（"object"），确认后以 resultCodeSuccess
 * 连同结果（"data"）返回，由 GalleryCnitemsActivity 保存；返回则不保存。
 */
public class PhCnitemsManageActivity extends BaseActivity {

	/**
	 * The object extra must be present, or c is null and the first showText call throws.
	 */
	OldCnCheck c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_cnitems_manage);

		c = (OldCnCheck) getIntent().getExtras().getSerializable("object");

		// 主要体质、兼有体质、倾向体质，没有时显示"无"
		showText(R.id.txt_final_text1, c.getFinalText1());
		showText(R.id.txt_final_text2, c.getFinalText2());
		showText(R.id.txt_final_text3, c.getFinalText3());

		// Back closes without setResult, so the caller receives the default canceled result.
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle bun = new Bundle();
				bun.putSerializable("data", c);
				it.putExtras(bun);
				setResult(GalleryCnitemsActivity.resultCodeSuccess, it);
				finish();
			}
		});
	}

	/**
	 * Null or empty text shows 无; otherwise every comma becomes 、, so A,B,C is shown as A、B、C.
	 */
	private void showText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null || text.isEmpty() ? "无" : text.replace(",", "、"));
	}
}
