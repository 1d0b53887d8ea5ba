/*
 * Lets the user compose a note for an order and hands it back to the activity that started this
 * one for a result. Tapping a suggestion TextView appends its text to the input. Submit returns
 * the input text under the ExtraMsg Intent key with resultCode_OrderExtraMsg and closes the
 * screen. The back layout and the right-hand cancel text both close the screen without a result.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SingleBookCarExtraMsgActivity extends Activity {
	
	// 动作条
	private ActionBar mActionBar;
	
	// 左边返回布局
	private View mActionItemBackLayout;
	// 状态文字
	private TextView mActionItemStatusTv;
	// 右边简单菜单层
	private TextView mActionItemRightTv;
	
	// 输入文本框
	private TextView mExtraMsgTv;
	// 推荐文本
	private TextView mExtraMsg_1_Tv;
	private TextView mExtraMsg_2_Tv;
	private TextView mExtraMsg_3_Tv;
	private TextView mExtraMsg_4_Tv;
	// 提交按钮
	private Button mSubmitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置结构视图
		setContentView(R.layout.activity_single_book_car_extra_msg);
		
		// 设置自定义动作条
		mActionBar = this.getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		// 返回布局view
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 状态文字
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("留言");
		
		// 右边文字提示,例如[取消订单]
		mActionItemRightTv = (TextView) findViewById(R.id.my_action_bar_left_return_right_tv);
		mActionItemRightTv.setText("取消");
		// Like the back layout, this finishes without calling setResult, so the caller gets
		// Activity.RESULT_CANCELED and no message extra.
		mActionItemRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 输入文本框
		mExtraMsgTv = (TextView) findViewById(R.id.activity_single_book_car_extra_msg_input_tv);
		
		// 推荐文本
		mExtraMsg_1_Tv = (TextView) findViewById(R.id.activity_single_book_car_extra_msg_1_tv);
		// Each tap appends the suggestion to the end of the current input with no separator, e.g.
		// input 请 plus suggestion 准时 gives 请准时; tapping the same one twice adds it twice.
		mExtraMsg_1_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempStr = mExtraMsgTv.getText().toString();
				mExtraMsgTv.setText(tempStr + mExtraMsg_1_Tv.getText());
			}
		});
		
		mExtraMsg_2_Tv = (TextView) findViewById(R.id.activity_single_book_car_extra_msg_2_tv);
		mExtraMsg_2_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempStr = mExtraMsgTv.getText().toString();
				mExtraMsgTv.setText(tempStr + mExtraMsg_2_Tv.getText());
			}
		});
		
		mExtraMsg_3_Tv = (TextView) findViewById(R.id.activity_single_book_car_extra_msg_3_tv);
		mExtraMsg_3_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempStr = mExtraMsgTv.getText().toString();
				mExtraMsgTv.setText(tempStr + mExtraMsg_3_Tv.getText());
			}
		});
		
		// 提交按钮
		mSubmitBtn = (Button) findViewById(R.id.activity_single_book_car_extra_msg_submit_btn);
		// Returns resultCode_OrderExtraMsg (2003), which is neither RESULT_OK nor RESULT_CANCELED,
		// so the caller must compare against that constant; an empty input still comes back as an
		// empty string.
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_ExtraMsg_MESSAGE, mExtraMsgTv.getText().toString());
				setResult(UniformEnum.resultCode_OrderExtraMsg, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns true for every item, marking each selection as handled so no default handling runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
