/*
 * Shows the details of one booked order. onCreate inflates the layout, sets up the custom action
 * bar and looks up the TextViews. onStart then fills those views from the order that
 * PersonCenterOrderActivity left in its static sChooseOrderInfo. onStart does this only when the
 * launching Intent carries the from-person-center flag. The order is shared by reference through
 * the static fields of the two activities, and onCreate must have run first so the views exist.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class SingleBookCarDetailActivity extends Activity {
	
	// 动作条
	private ActionBar mActionBar;
	
	// 左边返回布局
	private View mActionItemBackLayout;
	// 状态文字
	private TextView mActionItemStatusTv;
	// 右边简单菜单层
	private TextView mActionItemRightTv;
	
	// 订单状态(例如[司机已接单])
	private TextView mOrderStatusTv;
	// 订单状态提示(例如[请保持手机畅通])
	private TextView mOrderStatusHintTv;
	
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
	
	// 订单号
	private TextView mOrderIDTv;
	
	// 总价格
	private TextView mTotalPriceTv;
	// 优惠价格
	private TextView mCouponPriceTv;
	// 实际支付价格
	private TextView mFactPriceTv;
	
	// 订单信息
	public static SubmitOrderInfo sChooseOrderInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置结构视图
		setContentView(R.layout.activity_single_book_car_detail);
		
		// 设置自定义动作条
		mActionBar = this.getActionBar();
		// Turning off home, logo and title in the next calls leaves only the custom
		// my_action_bar_left_return layout visible in the bar.
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		// 返回布局view
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		// Back just finishes this activity without setting a result, returning to whichever screen
		// started it.
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 状态文字
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("已预约");
		
		// 右边文字提示,例如[取消订单]
		mActionItemRightTv = (TextView) findViewById(R.id.my_action_bar_left_return_right_tv);
		mActionItemRightTv.setText("取消");
		// Opens the cancel-explanation screen on top of this one; when it closes and this activity
		// shows again, onStart runs again and refills the fields from the shared order.
		mActionItemRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleBookCarDetailActivity.this, BookCarOrderDetailCancelExplainActivity.class);
				startActivity(intent);
			}
		});
		
		// 订单状态(例如[司机已接单])
		mOrderStatusTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_order_status_tv);
		// 订单状态提示(例如[请保持手机畅通])
		mOrderStatusHintTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_order_status_hint_tv);
		
		// 出发城市
		mFromCityTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_from_city_tv);
		// 出发地点
		mFromPlaceTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_from_place_tv);
		// 目的城市
		mToCityTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_to_city_tv);
		// 目的地点
		mToPlaceTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_to_place_tv);
		// 出发时间
		mStartTimeTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_start_time_tv);
		
		// 总价格
		mTotalPriceTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_total_price_tv);
		// 优惠价格
		mCouponPriceTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_coupon_price_tv);
		// 实际支付价格
		mFactPriceTv = (TextView) findViewById(R.id.activity_single_book_car_order_detail_fact_price_tv);
	}

	/**
	 * Filling happens here rather than in onCreate so it reruns each time the activity comes back
	 * to the foreground, always after onCreate has found the views.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// 重点获取Intent参数，需要刷新界面布局
		Intent intent = getIntent();
		boolean isFromPersonCenterOrderActivity =
				intent.getBooleanExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, false);
		
		// Without the flag nothing is filled: the views keep their layout text and
		// sChooseOrderInfo keeps whatever it last held, which is null before any flagged start.
		if ( isFromPersonCenterOrderActivity ) {
			// Copies the reference, not the order, so both static fields point to the same
			// SubmitOrderInfo; if the other activity's field is null, the reads below throw a
			// NullPointerException.
			sChooseOrderInfo = PersonCenterOrderActivity.sChooseOrderInfo;
			
			// The prices further down are ints, so they are joined onto an empty string first,
			// because TextView.setText(int) would treat the number as a string resource ID; the
			// coupon gets a leading minus, e.g. coupon_price 5 shows -5.
			mOrderStatusTv.setText("等待司机接单");
			int order_status = sChooseOrderInfo.order_status;
			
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
			
	        // 总价格
			mTotalPriceTv.setText(""+sChooseOrderInfo.total_price);
			// 优惠价格
			mCouponPriceTv.setText("-"+sChooseOrderInfo.coupon_price);
			// 实际支付价格
			mFactPriceTv.setText(""+sChooseOrderInfo.fact_price);
	        
		}
	}
	
	/**
	 * Returns true without adding items, so the options menu is allowed to show but gets nothing
	 * from this activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
