/*
 * Shows one booked order's status, route and driver contact, and asks the server for the driver
 * when the stored details are incomplete. onCreate binds the views and starts the looping waiting
 * animation. onStart picks the order object from PersonCenterOrderActivity or PayOrderActivity,
 * depending on an intent extra, and fills the page. If a driver has accepted but the stored info
 * is unusable, it calls OrderHelper.getConfirmedDriverInfo with this activity as callback.
 * CallBackGettedContent then shows the phone and car number and writes the phone back onto the
 * shared order, which the driver row dials when tapped.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.LoginHelper;
import utils.OrderHelper;

/**
 * Implements HttpRequestCallBack so the driver-info request started in onStart can report back
 * through CallBackGettedContent.
 */
public class BookCarOrderDetailActivity extends Activity implements HttpRequestCallBack
{
	// the order shown on this page, set in onStart
	public static SubmitOrderInfo sChooseOrderInfo = null;
	
	// number of drivers the order is shown as pushed to
	private static int mFakePushDriverNum = 300;	
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	private TextView mActionItemRightTv;
	
	private TextView mOrderStatusTv;
	private AnimationDrawable mWaitDriverAnim;
	private View mDriveInfoLayout;
	private TextView mDriveInfoTv;	
	
	private TextView mFromCityTv;
	private TextView mFromPlaceTv;
	private TextView mToCityTv;
	private TextView mToPlaceTv;
	private TextView mOrderIDTv;	// unused currently
	private TextView mResponseMinTv;
	private TextView mResponseMinHintTv;
	/**
	 * Block with the pool-specific information, hidden for special orders in onStart.
	 */
	private View mForPoolOderLayout;
	
	private Button mChangeToSpecialBtn;
	
	/**
	 * The driver row is updated only when status_code equals UniformEnum.status_code_normal and
	 * the reply carries driver_phone. A reply with a phone but no driver_carno shows "司机信息:手机"
	 * followed by the phone, with no car-number part.
	 */
	@Override
	public void CallBackGettedContent(String jsonStr)
	{
		Log.d("order_testing", "PersonCenterOrderActivity getOrderList return:" + jsonStr);			
		try
		{
			// Malformed JSON or a missing status_code throws JSONException, which the catch below
			// logs, leaving the page unchanged.
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			if(status_code == UniformEnum.status_code_normal)
			{
				// there is driver pick up the order				
				if(jObj.has("driver_phone"))
				{
					String placePickInfo = "司机信息:";
					placePickInfo += "手机";
					placePickInfo += jObj.getString("driver_phone");
					if(jObj.has("driver_carno"))
					{
						placePickInfo += " 车牌号";
						placePickInfo += jObj.getString("driver_carno");
					}
					mDriveInfoLayout.setVisibility(View.VISIBLE);
					mDriveInfoTv.setText(placePickInfo);
					// sChooseOrderInfo refers to the same object as the source activity's static
					// field, so the stored phone is seen there too and is what the driver-row tap
					// dials.
					sChooseOrderInfo.driverPhone = jObj.getString("driver_phone");
				}
			}
			else
			{
				// getString throws if error_msg is absent, which also ends in the catch below; the
				// value itself is discarded.
				jObj.getString("error_msg");	// do nothing on this error_msg
			}												
												
		}
		catch (JSONException e)
		{
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car_order_list);
		
		mActionBar = getActionBar();
		
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}			
		});
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		// The status label reads "booked", and the right-hand action ("cancel") opens the
		// cancel-explanation page rather than cancelling directly.
		mActionItemStatusTv.setText("已预约");
		mActionItemRightTv = (TextView)findViewById(R.id.my_action_bar_left_return_right_tv);
		mActionItemRightTv.setText("取消");
		
		mActionItemRightTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BookCarOrderDetailActivity.this, BookCarOrderDetailCancelExplainActivity.class);
				startActivity(intent);
			}			
		});
		
		mOrderStatusTv = (TextView)findViewById(R.id.activity_book_car_order_detail_order_status_tv);
		// The background is an animation-list resource, so getBackground returns an
		// AnimationDrawable; setOneShot(false) makes it loop until the activity goes away.
		mOrderStatusTv.setBackgroundResource(R.anim.order_wait_driver);
		mWaitDriverAnim = (AnimationDrawable)mOrderStatusTv.getBackground();
		mWaitDriverAnim.setOneShot(false);
		if(mWaitDriverAnim.isRunning())
		{
			// stop the first to make the next start normal
			mWaitDriverAnim.stop();
		}
		mWaitDriverAnim.start();
		
		mDriveInfoLayout = findViewById(R.id.activity_book_car_order_detail_driver_info_layout);
		mDriveInfoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ACTION_CALL dials immediately and needs the CALL_PHONE permission; driverPhone
				// is read at tap time, so a phone stored later by the callback is used.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sChooseOrderInfo.driverPhone));  
				startActivity(intent); 
			}			
		});
		mDriveInfoTv = (TextView)findViewById(R.id.activity_book_car_order_detail_driver_info_tv);
		
		mFromCityTv = (TextView)findViewById(R.id.activity_book_car_order_detail_from_city_tv);
		mFromPlaceTv = (TextView)findViewById(R.id.activity_book_car_order_detail_from_place_tv);
		mToCityTv = (TextView)findViewById(R.id.activity_book_car_order_detail_to_city_tv);
		mToPlaceTv = (TextView)findViewById(R.id.activity_book_car_order_detail_to_place_tv);
		mResponseMinTv = (TextView)findViewById(R.id.activity_book_car_order_detail_response_min_tv);
		mResponseMinHintTv = (TextView)findViewById(R.id.activity_book_car_order_detail_response_min_hint_tv);
		mForPoolOderLayout = findViewById(R.id.activity_book_car_order_detail_for_pool_order_layout);
		
		mChangeToSpecialBtn = (Button)findViewById(R.id.activity_book_car_order_detail_to_special_btn);
		mChangeToSpecialBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only shows a hint to cancel the pool order first and charter a car instead; no
				// order change is made here.
				String infoString = "亲，赶时间的话，先取消拼车订单，直接包车吧";
				HttpRequestHintHelper.doShowHintDialog(BookCarOrderDetailActivity.this, infoString);
			}			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// A missing extra defaults to false, so the order is then taken from
		// PayOrderActivity.PayOrderInfo.
		boolean isFromPersonCenterOrderActivity = getIntent().getBooleanExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, false);
		if(isFromPersonCenterOrderActivity)
		{
			sChooseOrderInfo = PersonCenterOrderActivity.sChooseOrderInfo;
		}
		else
		{
			sChooseOrderInfo = PayOrderActivity.PayOrderInfo;
		}
		
		// Special orders get a fixed 5-minute response figure and hide the pool block; other types
		// keep the layout's own values.
		if(sChooseOrderInfo.order_type == UniformEnum.order_type_special)
		{
			mResponseMinTv.setText("5");
			mResponseMinHintTv.setText("上周平均响应时间\n为5分钟");
			mForPoolOderLayout.setVisibility(View.GONE);
		}
		// The static counter persists across instances and grows by 0 to 9 on each onStart, since
		// random() is in [0,1). For example, 300 becomes between 300 and 309 on the first visit,
		// and the counter is capped at 500.
		mFakePushDriverNum += (int)(Math.random() * 10);
		if(mFakePushDriverNum > 500)
		{
			mFakePushDriverNum = 500;
		}
		String fakePushInfo = "已经推送给" + mFakePushDriverNum + "位司机，请耐心等待...";
		mOrderStatusTv.setText(fakePushInfo);
		// Hidden by default here, so it is shown only by the valid-driver branch below or by the
		// server callback.
		mDriveInfoLayout.setVisibility(View.GONE);
		// Then we judge whether the order is accepted by a driver
		if(sChooseOrderInfo.order_status == UniformEnum.order_status_type_hasdriver)
		{
			mOrderStatusTv.setText("已有司机接单");
			// Both a non-empty driverInfo and a phone accepted by LoginHelper.IsPhoneValid are
			// needed; otherwise the server is asked instead.
			if((sChooseOrderInfo.driverInfo.length() > 0) && (LoginHelper.IsPhoneValid(sChooseOrderInfo.driverPhone)))
			{
				// display the driverInfo
				mDriveInfoLayout.setVisibility(View.VISIBLE);
				mDriveInfoTv.setText("司机信息:" + sChooseOrderInfo.driverInfo);
			}
			else
			{
				// try get the driver info from the server
				OrderHelper.getConfirmedDriverInfo(LoginActivity.getLoginToken(), LoginActivity.getDevID(), 
						"" + sChooseOrderInfo.order_id, this);
			}
		}

		// The route is filled in for every order status, after the driver handling above.
		mFromCityTv.setText(sChooseOrderInfo.from_city);
		mFromPlaceTv.setText(sChooseOrderInfo.from_place);
		mToCityTv.setText(sChooseOrderInfo.to_city);
		mToPlaceTv.setText(sChooseOrderInfo.to_place);
	}
}
