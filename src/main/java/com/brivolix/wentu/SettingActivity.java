/*
 * Lets the user pick a text colour, a size and a character group, then writes them into
 * MyApplication and returns result code 999, which MainActivity treats as a saved setting. The
 * current colour choice lives only in view alpha: tapping a swatch dims it to 0.2 and restores the
 * other four to 1.0. Saving reads those alpha values back.
 */
package com.brivolix.wentu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * 
 * @说明 设置
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	public ImageView red;
	public FrameLayout green;
	public ImageView blue;
	public ImageView yellow;
	public ImageView black;
	public RadioGroup textSize;
	public RadioGroup textGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		red = (ImageView) findViewById(R.id.red);
		red.setOnClickListener(this);
		green = (FrameLayout) findViewById(R.id.green);
		green.setOnClickListener(this);
		blue = (ImageView) findViewById(R.id.blue);
		blue.setOnClickListener(this);
		yellow = (ImageView) findViewById(R.id.yellow);
		yellow.setOnClickListener(this);
		black = (ImageView) findViewById(R.id.black);
		black.setOnClickListener(this);
		textSize = (RadioGroup) findViewById(R.id.textSize);
		textGroup = (RadioGroup) findViewById(R.id.textGroup);

		findViewById(R.id.saveSetting).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveSetting:
			MyApplication ma = (MyApplication) getApplicationContext();

			// Black is the fallback when no swatch is dimmed. The checks run in the order red,
			// green, blue, yellow, black, and the first dimmed one wins; the click handlers dim
			// only one swatch at a time. The == test matches because the alpha is set from the
			// same 0.2f literal.
			ma.setColor(Color.BLACK); // 默认黑色
			// 获取文字颜色
			if (red.getAlpha() == 0.2f) {
				ma.setColor(Color.RED);
				ma.setColors(false);
			} else if (green.getAlpha() == 0.2f) {
				ma.setColor(Color.GREEN);
				// Only green turns isColors on; the other colours clear it, and with no swatch
				// dimmed it keeps its previous value.
				ma.setColors(true);
			} else if (blue.getAlpha() == 0.2f) {
				ma.setColor(Color.BLUE);
				ma.setColors(false);
			} else if (yellow.getAlpha() == 0.2f) {
				ma.setColor(Color.YELLOW);
				ma.setColors(false);
			} else if (black.getAlpha() == 0.2f) {
				ma.setColor(Color.BLACK);
				ma.setColors(false);
			}
			// 获取文字大小

			int mode = 90;
			// Buttons b, c and d give widths 70, 60 and 50, and any other checked id, or none,
			// leaves 90; a larger mode means more pixels across in WenTuThread.
			if (textSize.getCheckedRadioButtonId() == R.id.b) {
				mode = 70;
			} else if (textSize.getCheckedRadioButtonId() == R.id.c) {
				mode = 60;
			} else if (textSize.getCheckedRadioButtonId() == R.id.d) {
				mode = 50;
			}
			ma.setMode(mode);

			// 获取选择的文字组合

			int group = 1;
			// An unchecked group, or any other id, falls back to group 1.
			if (textGroup.getCheckedRadioButtonId() == R.id.group2) {
				group = 2;
			} else if (textGroup.getCheckedRadioButtonId() == R.id.group3) {
				group = 3;
			} else if (textGroup.getCheckedRadioButtonId() == R.id.group4) {
				group = 4;
			}
			ma.setTextGroup(group);

			// MainActivity checks for code 999 on request 5 before it reruns the analysis.
			setResult(999);
			finish();
			break;
		case R.id.red:
			red.setAlpha(0.2f);
			green.setAlpha(1.0f);
			blue.setAlpha(1.0f);
			yellow.setAlpha(1.0f);
			black.setAlpha(1.0f);
			break;
		case R.id.blue:
			blue.setAlpha(0.2f);
			green.setAlpha(1.0f);
			red.setAlpha(1.0f);
			yellow.setAlpha(1.0f);
			black.setAlpha(1.0f);
			break;
		case R.id.yellow:
			yellow.setAlpha(0.2f);
			green.setAlpha(1.0f);
			blue.setAlpha(1.0f);
			red.setAlpha(1.0f);
			black.setAlpha(1.0f);
			break;
		case R.id.black:
			black.setAlpha(0.2f);
			green.setAlpha(1.0f);
			blue.setAlpha(1.0f);
			yellow.setAlpha(1.0f);
			red.setAlpha(1.0f);
			break;
		case R.id.green:
			green.setAlpha(0.2f);
			red.setAlpha(1.0f);
			blue.setAlpha(1.0f);
			yellow.setAlpha(1.0f);
			black.setAlpha(1.0f);
			break;
		default:
			break;
		}
	}
}
