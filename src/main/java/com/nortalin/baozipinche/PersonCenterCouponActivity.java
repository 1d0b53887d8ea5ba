/*
 * Lists the user's coupons, redeems exchange codes and, in select mode, returns a chosen coupon to
 * the caller. onStart reads the mode from the intent and asks CouponHelper for the list. The
 * exchange button sends the typed code. Both replies come back to CallBackGettedContent, which
 * tells them apart by the coupon_num or coupon_info key and writes into mCouponListItemData, the
 * same list the adapter shows. In select mode an item click checks status and type, then returns
 * the coupon through setResult and finish.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.CouponHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;

public class PersonCenterCouponActivity extends Activity implements HttpRequestCallBack {
	/**
	 * The adapter binds only the price, desc and deadline keys of each map. The id, limit, type
	 * and status entries are read back by the item click handler.
	 */
	ArrayList<HashMap<String,Object>> mCouponListItemData=new ArrayList<HashMap<String,Object>>();
	private ActionBar mActionBar = null;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	private TextView mExchangeCouponKeyTv;
	private TextView mExchangeCouponTv;
	private ListView mCouponListView;
	private MyCouponInfoAdapter mCouponListItemAdapter;
	/**
	 * Filled only in select mode. A special-type coupon is refused when this equals the
	 * special-car order type.
	 */
	private int mOrderType;
	private int mOrderPrice;
	/**
	 * When false, item clicks do nothing and the screen only lists coupons.
	 */
	private boolean mbIsSelectCoupon = false;
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("dev_testing", "PersonCenterCouponActivity http return:" + jsonStr);
		try {
			 JSONObject jObj = new JSONObject(jsonStr);
			 // If this key is missing, getInt throws a JSONException. The catch at the bottom only
			 // logs it, so the user sees no message.
			 int status_code = jObj.getInt("status_code");
		     if(status_code == UniformEnum.status_code_normal){
		    	 if(jObj.has("coupon_num")){
		    		 //get coupon list
		    		 int coupon_num = jObj.getInt("coupon_num");
		    		 //存储数据到mCouponListItemData
		    		 mCouponListItemData.clear();
		    		 // The list has already been cleared, so a reply with zero coupons empties the
		    		 // view. The loop runs to the array's length, not to coupon_num.
		    		 if(coupon_num > 0){
		    			 JSONArray  coupon_info_array = jObj.getJSONArray("coupon_infos");
		    			 for (int i = 0; i < coupon_info_array.length(); i++){
		    				 JSONObject coupon_info_object = coupon_info_array.getJSONObject(i);
		    				 int coupon_status = coupon_info_object.getInt("coupon_status");
		    				 // Only normal and locked coupons are added. Every other status is
		    				 // left out of the list.
		    				 if(coupon_status == UniformEnum.coupon_status_normal || coupon_status == UniformEnum.coupon_status_locked){
		    					 //未使用 已绑定
		    					 HashMap<String,Object> map=new HashMap<String, Object>();
		    					 map.put("coupon_list_item_common_id", coupon_info_object.getLong("coupon_id"));
		    					 map.put("coupon_list_item_common_price", coupon_info_object.getInt("coupon_price"));
		    					 map.put("coupon_list_item_common_desc", "优惠券\n"+coupon_info_object.getString("coupon_desc"));
		    					 map.put("coupon_list_item_common_limit", coupon_info_object.getInt("coupon_limit"));
		    					 map.put("coupon_list_item_common_deadline", "有效期至\n"+coupon_info_object.getString("coupon_deadline"));
		    					 map.put("coupon_list_item_common_type", coupon_info_object.getInt("coupon_type"));
		    					 // Only normal coupons are checked against their deadline; one
		    					 // that has passed is stored as expired so the click handler
		    					 // refuses it. A locked coupon keeps its locked status even when
		    					 // it is past its deadline.
		    					 if(coupon_status == UniformEnum.coupon_status_normal){
		    					 	//未使用
			    					 String couponExpireDate = coupon_info_object.getString("coupon_deadline");
		    						 if(CouponHelper.isCouponExpire(couponExpireDate)){
		    							//过期
		    							 coupon_status = UniformEnum.coupon_status_expired;
		    						 }
		    					 }
		    					 map.put("coupon_list_item_common_status", coupon_status);
		    					 mCouponListItemData.add(map);
		    				 }
		    			 }
		    		 }
		    		 
		    	 }else if(jObj.has("coupon_info")){
		    		 //get coupon
		    		 JSONObject coupon_info_object = jObj.getJSONObject("coupon_info");
		    		 // On a code already redeemed, the method returns before notifyDataSetChanged,
		    		 // so the list stays as it was.
		    		 boolean is_new = jObj.getBoolean("is_new");
		    		 if(is_new!=true){
		    			//已经兑换过
		    			 HttpRequestHintHelper.doShowHintDialog(this, "该兑换码您已经兑换过了");
		    			 return;
		    		 }
		    		 // The new coupon goes in at index 0, so it shows at the top. Its deadline is
		    		 // not checked here, and it stays until the next list reply clears the list.
		    		 HashMap<String,Object> map=new HashMap<String, Object>();
	    			 map.put("coupon_list_item_common_id", coupon_info_object.getLong("coupon_id"));
	    			 map.put("coupon_list_item_common_price", coupon_info_object.getInt("coupon_price"));
	    			 map.put("coupon_list_item_common_desc", "优惠券\n"+coupon_info_object.getString("coupon_desc"));
	    			 map.put("coupon_list_item_common_limit", coupon_info_object.getInt("coupon_limit"));
	    			 map.put("coupon_list_item_common_deadline", "有效期至\n"+coupon_info_object.getString("coupon_deadline"));
	    			 map.put("coupon_list_item_common_isnew", true);
	    			 map.put("coupon_list_item_common_type", coupon_info_object.getInt("coupon_type"));
	    			 mCouponListItemData.add(0, map);
		    	 }else{
		    		//返回错误结果
		    		 HttpRequestHintHelper.doShowHintDialog(this, "兑换码非法，请检查您输入的兑换码");
		    	 }
		    	 
		    	 // Runs after the list branch, the exchange branch and the invalid-code branch
		    	 // alike, but not after the is_new return.
		    	 mCouponListItemAdapter.notifyDataSetChanged();
			}else{
				// If error_msg is missing, getString throws and the catch below only logs it, so
				// no dialog is shown.
				String error_msg = jObj.getString("error_msg");
				if(!TextUtils.isEmpty(error_msg))
					HttpRequestHintHelper.doShowHintDialog(this, error_msg);
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_coupon);
		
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
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("我的优惠券");
		
		mExchangeCouponKeyTv = (TextView)findViewById(R.id.activity_person_center_coupon_exchange_coupon_key_tv);
		mExchangeCouponTv = (TextView)findViewById(R.id.activity_person_center_coupon_exchange_coupon_tv);
		// The network check comes first. The typed code is sent exactly as entered, together with
		// the login phone. Passing this activity as the callback sends the reply to
		// CallBackGettedContent.
		mExchangeCouponTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWorkHelper.isNetConnected(MyApplication.getContextObject()))
        		{
					HttpRequestHintHelper.doShowHintDialog(PersonCenterCouponActivity.this, "无法连接到服务器，请检查您的网络");
        		}else{
        			String coupon_key = mExchangeCouponKeyTv.getText().toString();
        			CouponHelper.exchangeCoupon(coupon_key, LoginActivity.getLoginPhone(),PersonCenterCouponActivity.this);
        		}
			}
		});
		
		mCouponListView = (ListView)findViewById(R.id.person_center_coupon_activity_ListView);
		// The adapter holds a reference to mCouponListItemData itself, so changes made in
		// CallBackGettedContent appear once notifyDataSetChanged is called.
		mCouponListItemAdapter = new MyCouponInfoAdapter(this,mCouponListItemData,R.layout.coupon_list_item_common,
    										new String[]{"coupon_list_item_common_price","coupon_list_item_common_desc","coupon_list_item_common_deadline"},
    										new int[]{R.id.coupon_list_item_common_price,R.id.coupon_list_item_common_desc,R.id.coupon_list_item_common_deadline});
		mCouponListView.setAdapter(mCouponListItemAdapter);
		mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mbIsSelectCoupon == true){
					HashMap<String, Object> couponInfoMap = mCouponListItemData.get(position);
					// The other values are cast straight to primitives, and a missing key would
					// throw a NullPointerException on unboxing. Status is read as an Integer for
					// that reason, because freshly exchanged coupons have no status.
					long coupon_id = (long)couponInfoMap.get("coupon_list_item_common_id");
					int coupon_price = (int)couponInfoMap.get("coupon_list_item_common_price");
					int coupon_limit = (int)couponInfoMap.get("coupon_list_item_common_limit");
					// 刚兑换的优惠券没有状态，按未使用处理
					Integer statusValue = (Integer)couponInfoMap.get("coupon_list_item_common_status");
					int coupon_status = statusValue == null ? UniformEnum.coupon_status_normal : statusValue;
					int coupon_type = (int)couponInfoMap.get("coupon_list_item_common_type");
					// The first check that matches shows a dialog and keeps the screen open. For
					// example, an expired special coupon picked for a special-car order shows the
					// expired message, not the special-type one.
					if(coupon_status == UniformEnum.coupon_status_locked){
						HttpRequestHintHelper.doShowHintDialog(PersonCenterCouponActivity.this, "亲，该优惠券已被用于其他订单的支付，请前往（个人中心->我的订单）查看或者继续支付");
					}else if(coupon_status == UniformEnum.coupon_status_expired){
						HttpRequestHintHelper.doShowHintDialog(PersonCenterCouponActivity.this, "抱歉，该优惠券已经过期");
					}else if(coupon_type == UniformEnum.coupon_type_special && mOrderType == IntentKeyAndValue.IntentKeyAndValue_OrderType_SpecialCar){
						HttpRequestHintHelper.doShowHintDialog(PersonCenterCouponActivity.this, "抱歉，通乘券只能用于拼车");
					}else{
						// The caller receives the select flag, coupon id, type and price as
						// extras.
						Intent intent=new Intent();
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_SelectCoupon_MESSAGE, true);
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CouponID_MESSAGE, coupon_id);
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CouponType_MESSAGE, coupon_type);
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_CouponPrice_MESSAGE, coupon_price);
						// resultCode_OrderCoupon together with the extras is what the caller reads to
						// apply the coupon.
						PersonCenterCouponActivity.this.setResult(UniformEnum.resultCode_OrderCoupon, intent);
						PersonCenterCouponActivity.this.finish();
					}
		    	}
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so the mode is read again and the
		// list is fetched again on every return.
		Intent intent = getIntent();
		mbIsSelectCoupon = intent.getBooleanExtra(IntentKeyAndValue.IntentKeyAndValue_SelectCoupon_MESSAGE, false);
		if (mbIsSelectCoupon == false) {
			mActionItemStatusTv.setText("我的优惠券");
		} else {
			// Both values fall back to 0 when the caller did not supply them.
			mOrderType = intent.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, 0);
			mOrderPrice = intent.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderPrice_MESSAGE, 0);
			mActionItemStatusTv.setText("选择优惠券");
		}

		// 获取优惠券列表
		if (!NetWorkHelper.isNetConnected(MyApplication.getContextObject())) {
			HttpRequestHintHelper.doShowHintDialog(
					PersonCenterCouponActivity.this, "无法连接到服务器，请检查您的网络");
		} else {
			// The reply arrives later in CallBackGettedContent, which replaces the list contents.
			CouponHelper.getCouponList(LoginActivity.getLoginToken(),LoginActivity.getDevID(),this);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}
	

}
