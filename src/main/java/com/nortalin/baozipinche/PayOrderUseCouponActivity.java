/*
 * Coupon-use screen with a custom action bar whose back area closes the activity, and three radio
 * buttons that act as a single choice. onCreate finds the buttons, collects them in
 * mRadioButtonList and gives each a click handler. Each handler calls unCheckAllRadioButton to
 * clear the whole list, then checks the button that was clicked, so at most one of the three stays
 * checked.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class PayOrderUseCouponActivity extends Activity {
	private ActionBar mActionBar = null;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	/**
	 * Groups the three buttons so that unCheckAllRadioButton can loop over them. onCreate fills it
	 * before any click handler can run.
	 */
	private ArrayList<RadioButton> mRadioButtonList=new ArrayList<RadioButton>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_use_coupon);
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		// The back layout belongs to the custom action bar view set just above, so this lookup has
		// to come after setCustomView.
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("使用优惠券");
		
		mRadioButton1=(RadioButton)findViewById(R.id.activity_pay_order_use_coupon_radio_btn_1);
		mRadioButton2=(RadioButton)findViewById(R.id.activity_pay_order_use_coupon_radio_btn_2);
		mRadioButton3=(RadioButton)findViewById(R.id.activity_pay_order_use_coupon_radio_btn_3);
		
		mRadioButtonList.add(mRadioButton1);
		mRadioButtonList.add(mRadioButton2);
		mRadioButtonList.add(mRadioButton3);
		
		mRadioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing has to happen before checking: in the reverse order the loop would also
				// uncheck the button that was just clicked.
				unCheckAllRadioButton();
				mRadioButton1.setChecked(true);
			}
		});
		mRadioButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unCheckAllRadioButton();
				mRadioButton2.setChecked(true);
			}
		});
		mRadioButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unCheckAllRadioButton();
				mRadioButton3.setChecked(true);
				
			}
		});
		
		
		
	}

	private void unCheckAllRadioButton(){
		for(int i=0;i<mRadioButtonList.size();i++){
			RadioButton radioBtn=mRadioButtonList.get(i);
			// Skips any entry that findViewById returned as null instead of calling setChecked on
			// it.
			if(radioBtn!=null){
				radioBtn.setChecked(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items are added.
		return true;
	}
	

}
