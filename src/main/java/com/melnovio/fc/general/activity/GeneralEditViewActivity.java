/*
 * Edits one text value passed in through the "value" and "hint" extras and returns it to the
 * caller. Save sends the current text back under "value", while the clear button only empties the
 * field and back finishes without setting any result.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnovio.fc.R;

public class GeneralEditViewActivity extends BaseActivity {
	EditText edit_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_edit_view);
		String hint = getIntent().getStringExtra("hint");
		String value = getIntent().getStringExtra("value");
		edit_view = (EditText) findViewById(R.id.edit_view);
		edit_view.setText(value);
		edit_view.setHint(hint);
		showKeyBord();
		ImageView img_clean = (ImageView) findViewById(R.id.img_clean);
		img_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_view.setText("");
			}
		});
		ImageView img_save = (ImageView) findViewById(R.id.img_save);
		img_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle bun = new Bundle();
				bun.putString("value", edit_view.getText().toString());
				it.putExtras(bun);
				// The caller detects a save by comparing the result code with
				// R.id.result_general_edit_view rather than RESULT_OK.
				setResult(R.id.result_general_edit_view, it);
				GeneralEditViewActivity.this.finish();
				hideKeyBord();
			}
		});
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralEditViewActivity.this.finish();
				hideKeyBord();
			}
		});
	}
}
