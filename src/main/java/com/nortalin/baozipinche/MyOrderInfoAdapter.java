/*
 * Adapts order maps to list rows for PersonCenterOrderActivity. SimpleAdapter binds the text, and
 * each row is then restyled from the order's status, its ID and optional driver info. Each call
 * resets the row's colours, icon and buttons, then applies the rules one after another, so later
 * rules override earlier ones. Pay and cancel buttons appear only on unpaid orders. They call back
 * into the hosting activity, or write the chosen order into PersonCenterOrderActivity's static
 * fields before opening the cancel screen.
 */
package com.nortalin.baozipinche;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderInfoAdapter extends SimpleAdapter{
	
	Context mActivityContext;
	ArrayList<HashMap<String, Object>> list;
	
	public MyOrderInfoAdapter(
			Context context,
			ArrayList<HashMap<String, Object>>list,
			int resource,
			String[] from,
			int[] to) {
		super(context, list, resource, from, to);
		this.list = list;
		mActivityContext = context;
	}

	@Override
	public View getView(
			final int position,
			View convertView, 
			ViewGroup parent) {
        // The base call binds the text first; the status-label checks below read the text it
        // bound.
        View view =  super.getView(position, convertView, parent);
        
        TextView orderStatusTv = (TextView)view.findViewById(R.id.bookcar_order_list_item_order_status_tv);
        // Colours, backgrounds, icon and buttons are reset on every call because convertView may
        // carry the previous row's styling.
        orderStatusTv.setTextColor(Color.parseColor("#228b22"));
        
        View topLayout = view.findViewById(R.id.bookcar_order_list_item_top_layout);
        topLayout.setBackgroundResource(R.drawable.bg_booked_order);
        View  backgroundLayout = view.findViewById(R.id.bookcar_order_list_item_background_layout);
        backgroundLayout.setBackgroundResource(R.drawable.bg_booked_order);
        // Compares the bound status text with two fixed labels, giving red for the first and black
        // for the second; any other text keeps the green.
        if(orderStatusTv.getText().toString().equalsIgnoreCase("待评价")){
        	orderStatusTv.setTextColor(Color.RED);
        }
        else if(orderStatusTv.getText().toString().equalsIgnoreCase("已完成")){
        	orderStatusTv.setTextColor(Color.BLACK);
        }
        
        HashMap<String, Object> map = list.get(position);
        String  orderStatusStr = (String) map.get("order_list_item_order_status_str");
        // The map must hold a Long and two Integers under these keys; a missing key fails when the
        // value is unboxed.
        final long     orderID        = (Long  ) map.get("order_list_item_order_id");
        final int      orderStatus    = (Integer)map.get("order_list_item_order_status");
        final int      orderType      = (Integer)map.get("order_list_item_order_type");
        
        //红色的i图标状态重置
        ImageView remindIv = (ImageView)view.findViewById(R.id.bookcar_order_list_item_driver_info_remind_iv);
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)remindIv.getLayoutParams();
        // Zero width together with GONE hides the icon; only the cancelled branch restores
        // WRAP_CONTENT and shows it.
        params.width = 0;
        remindIv.setLayoutParams(params);
        remindIv.setVisibility(View.GONE);
        
        
        //order state change
        
        Button    payOrderBtn     = (Button)view.findViewById(R.id.bookcar_order_list_item_pay_order_btn);
        Button    cancelOrderBtn  = (Button)view.findViewById(R.id.bookcar_order_list_item_cancel_order_btn);
        payOrderBtn.setVisibility(View.GONE);
        cancelOrderBtn.setVisibility(View.GONE);
        
        
        TextView   driverInfoTv   = (TextView)view.findViewById(R.id.bookcar_order_list_item_driver_info_tv);
        driverInfoTv.setText(orderStatusStr);
        
        // The order whose ID matches the one handed back from the pay screen gets the highlight
        // background. If it is still in waitpay status, it is labelled as paid.
        if(orderID == PersonCenterOrderActivity.sOrderIDFromPayOrderActivity){
        	if(orderStatus == UniformEnum.order_status_type_waitpay){
        		orderStatusTv.setText("支付成功");
        		driverInfoTv.setText("支付成功");
        	}
        	backgroundLayout.setBackgroundResource(R.drawable.new_ico);
        	backgroundLayout.getBackground().setAlpha(50);
        }
        
        // Runs after the highlight, so a cancelled order always shows the cancel icon and refund
        // text even if its ID matches.
        if(orderStatus == UniformEnum.order_status_type_canceled || orderStatus == UniformEnum.order_status_type_unpaycanceled){        	
        	backgroundLayout.setBackgroundResource(R.drawable.cancel_ico);
        	backgroundLayout.getBackground().setAlpha(100);
        	
        	params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        	remindIv.setLayoutParams(params);
        	remindIv.setVisibility(View.VISIBLE);
        	driverInfoTv.setText("预付款会在3天内退还");
        }
        
        // Relies on status constants being ordered numerically: only statuses below
        // order_status_type_evaluate show driver info. This also replaces the refund text from the
        // cancelled branch.
        if(map.containsKey("order_list_item_layout_order_driver_info") && orderStatus < UniformEnum.order_status_type_evaluate){
        	String driver_info_str = (String)map.get("order_list_item_layout_order_driver_info");
        	driverInfoTv.setText(driver_info_str);
        	orderStatusTv.setText("已有司机接单");
        }
        
        // For example, an unpaid order that was just returned from the pay screen gets no buttons,
        // since its highlight already labels it as paid.
        if(orderStatus == UniformEnum.order_status_type_waitpay
        		&& orderID != PersonCenterOrderActivity.sOrderIDFromPayOrderActivity
        		){

        	 payOrderBtn.setVisibility(View.VISIBLE);
        	 cancelOrderBtn.setVisibility(View.VISIBLE);
        	 
        	 // The position is captured for the click. The cast below requires the adapter's
        	 // context to be a PersonCenterOrderActivity, or the click throws ClassCastException.
        	 final int orderIndex = position;
        	 payOrderBtn.setOnClickListener(new View.OnClickListener(){
        		@Override
        		public void onClick(View v) {
        		    ((PersonCenterOrderActivity)mActivityContext).jumpToPayOrder(orderIndex);
        		}
        	 });
        	 cancelOrderBtn.setOnClickListener(new View.OnClickListener(){
         		@Override
         		 public void onClick(View v){        			 
         			 // The cancel screen receives no extras; the order ID, status and source flag
         			 // go through static fields set just before startActivity.
         			 PersonCenterOrderActivity.sChooseOrderInfo.order_id =orderID;
         			 PersonCenterOrderActivity.sChooseOrderInfo.order_status =orderStatus;
         			 
         				BookCarOrderDetailCancelExplainActivity.sbFromPersonCenterOrderActivity = true;
         				Intent intent = new Intent(mActivityContext, BookCarOrderDetailCancelExplainActivity.class);
    		        	mActivityContext.startActivity(intent);
         		 }
            });
        }
        
        return view;
    }
}
