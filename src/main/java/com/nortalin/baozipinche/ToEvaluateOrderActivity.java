/*
 * Shows the route of an order awaiting evaluation. onCreate inflates the layout, sets up the
 * custom action bar and finds the route TextViews. onStart copies the order from
 * PersonCenterOrderActivity's static sChooseOrderInfo into its own static field and fills the
 * cities, places and start time. It does this only when the launching Intent carries the
 * from-person-center flag, and it relies on onCreate having found the views first.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class ToEvaluateOrderActivity extends Activity {
		
	// 动作条
	private ActionBar mActionBar;
	
	// 左边返回布局
	private View mActionItemBackLayout;
	// 状态文字
	private TextView mActionItemStatusTv;
	
	// 出发城市
	private TextView mFromCityTv;
	// 出发地点
	private TextView mFromPlaceTv;
	// 目的城市
	private TextView mToCityTv;
	// 目的地点
	private TextView mToPlaceTv;
	// 出发时间
	private TextView mStartTimeTv;
	
	// 订单信息
	public static SubmitOrderInfo sChooseOrderInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置结构视图
		setContentView(R.layout.activity_book_car_order_to_evaluate);
		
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
		// Back finishes without a result, returning to the launching screen.
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 状态文字
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("评价");
		
		// 出发城市
		mFromCityTv = (TextView) findViewById(R.id.activity_book_car_order_to_evaluate_from_city_tv);
		// 出发地点
		mFromPlaceTv = (TextView) findViewById(R.id.activity_book_car_order_to_evaluate_from_place_tv);
		// 目的城市
		mToCityTv = (TextView) findViewById(R.id.activity_book_car_order_to_evaluate_to_city_tv);
		// 目的地点
		mToPlaceTv = (TextView) findViewById(R.id.activity_book_car_order_to_evaluate_to_place_tv);
		// 出发时间
		mStartTimeTv = (TextView) findViewById(R.id.activity_book_car_order_to_evaluate_start_time_tv);
	}
	
	/**
	 * Runs after onCreate and again on each return to the foreground, so the route fields are
	 * refilled from the shared order every time it becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// 重点获取Intent参数，需要刷新界面布局
		Intent intent = getIntent();
		boolean isFromPersonCenterOrderActivity =
				intent.getBooleanExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, false);
		
		// Without the flag the views keep their layout text and sChooseOrderInfo keeps its
		// previous value, null if never set.
		if ( isFromPersonCenterOrderActivity ) {
			// Shares the same SubmitOrderInfo reference with PersonCenterOrderActivity; a null
			// there makes the setText calls below throw a NullPointerException.
			sChooseOrderInfo = PersonCenterOrderActivity.sChooseOrderInfo;
			
			// 出发城市
			mFromCityTv.setText(sChooseOrderInfo.from_city);
			// 出发地点
			mFromPlaceTv.setText(sChooseOrderInfo.from_place);
			// 目的城市
			mToCityTv.setText(sChooseOrderInfo.to_city);
			// 目的地点
			mToPlaceTv.setText(sChooseOrderInfo.to_place);
			// 出发时间
			mStartTimeTv.setText(sChooseOrderInfo.start_time);
		}
	}
	
	/**
	 * Returns true with no items added, so the menu may show but stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
