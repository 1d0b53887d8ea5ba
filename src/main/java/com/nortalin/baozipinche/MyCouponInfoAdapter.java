/*
 * Adapts coupon maps to list rows: SimpleAdapter binds the fields, and the row is then recoloured
 * from optional entries in the same map. Each call first resets the defaults and then applies the
 * flags in a fixed order.
 */
package com.nortalin.baozipinche;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponInfoAdapter extends SimpleAdapter{
    
	ArrayList<HashMap<String, Object>> mCouponInfolist;
	public MyCouponInfoAdapter(
			Context context,
			ArrayList<HashMap<String, Object>>list,
			int resource,
			String []from,
			int []to) {
		super(context, list, resource, from, to);
		mCouponInfolist = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
        //获得view对象
         View view =  super.getView(position, convertView, parent);
         // Recycled rows keep earlier colours, so the defaults are reset on every call.
         view.setBackgroundColor(Color.WHITE);
         
         HashMap<String, Object> couponInfo = mCouponInfolist.get(position);
         View topLayout = view.findViewById(R.id.coupon_list_item_top_layout);
         topLayout.setBackgroundResource(R.drawable.coupon_bg);
         
         // Only the presence of the key matters; its value is never read.
         if(couponInfo.containsKey("coupon_list_item_common_isnew")){
        	 view.setBackgroundColor(Color.parseColor("#8FC320"));
         }
         if(couponInfo.containsKey("coupon_list_item_common_status")){
        	 // The value must be an Integer; the locked red is applied after the green, so a new
        	 // locked coupon shows red.
        	 int coupon_status = (Integer)couponInfo.get("coupon_list_item_common_status");
        	 if(coupon_status == UniformEnum.coupon_status_locked){
        		 view.setBackgroundColor(Color.RED);
        	 }
        	 else if(coupon_status == UniformEnum.coupon_status_expired){
        		 topLayout.setBackgroundResource(R.drawable.coupon_failure_bg);  
        	 }
         }
         
         return view;
    }
}
