/*
 * Lets the user cancel a booked order from an explanation screen. onStart loads the order's id and
 * status from the order last chosen on one of two other screens. The cancel button then branches
 * on that status: it refuses, asks the user to confirm first, or calls OrderHelper.cancelOrder at
 * once. The request passes this activity as the callback, so CallBackGettedContent handles the
 * reply. It closes the progress dialog that the click handler opened and shows either a success
 * alert or a failure hint.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ui.MyDialog;
import ui.MyDialogListener;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.OrderHelper;

public class BookCarOrderDetailCancelExplainActivity extends Activity implements HttpRequestCallBack{
	
	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	/**
	 * -1 means no order has been loaded yet; onStart uses this to detect its first run.
	 */
	private long mOrderID = -1;
	/**
	 * Stays -1 until onStart runs. Both the click handler and onStart compare it with the
	 * order_status constants.
	 */
	private int mOrderStatus = -1;
	private boolean mCancelOrderSuccess = false;
	
	/**
	 * Set by the caller before starting this screen; the first onStart reads the order from
	 * PersonCenterOrderActivity when true and resets it, so the next screen opened falls back to
	 * BookCarOrderDetailActivity.
	 */
	public static boolean sbFromPersonCenterOrderActivity = false;
	
	/**
	 * Receives the server reply to the cancelOrder request. The progress dialog is closed before
	 * parsing, so a reply that is not JSON or has no integer "status_code" is only logged and
	 * leaves nothing on screen.
	 */
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("dev_testing","BookCarOrderDetailCancelExplainActivity cancel order return:"+jsonStr);
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		try {
			JSONObject json_obj = new JSONObject(jsonStr);
			int status_code = json_obj.getInt("status_code");
			
			// Only status_code_normal counts as success; any other code shows the failure hint
			// asking the user to contact customer service.
			if(status_code == UniformEnum.status_code_normal)
			{
				String hint_str = "取消订单成功";
				// An order past waiting for payment gets the longer message about refunding the
				// prepayment.
				if(mOrderStatus != UniformEnum.order_status_type_waitpay)
				{
					hint_str = "取消订单成功,包子大叔将在三天内将预付款退回到您的支付账号";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ico_remind);
				builder.setTitle("提示");
				builder.setMessage(hint_str);
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	dialog.cancel();
			        	
			        	mCancelOrderSuccess = true;
			        	Intent i = new Intent(BookCarOrderDetailCancelExplainActivity.this, PersonCenterOrderActivity.class);
						startActivity(i);
			        	BookCarOrderDetailCancelExplainActivity.this.finish();
			            }
			    });
				
				// The alert cannot be dismissed by back or an outside touch. Pressing OK is
				// therefore the only way from it to the order list, which also finishes this
				// screen.
				builder.setCancelable(false);
				builder.show();
			}
			else
			{
				String hint_str = "取消订单失败，请联系客服";
				HttpRequestHintHelper.doShowHintDialog(BookCarOrderDetailCancelExplainActivity.this, hint_str);
			}
			
			
		} catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
		
		
		
	}

	/**
	 * Builds the custom action bar, whose back layout just finishes the screen, wires the cancel
	 * button and creates the shared progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car_order_detail_cancel_explain);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		 mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		 
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			 
		 });
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("取消订单说明");
		
		mCancelOrderBtn = (Button)findViewById(R.id.activity_book_car_order_detail_cancel_explain_cancel_btn);
		mCancelOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statuses are compared by order. At or above hasdriver, the cancel is refused
				// locally and nothing is sent. From waitdriver up to hasdriver, the user must
				// confirm in a dialog first. Below waitdriver, the request is sent at once.
				if(mOrderStatus >= UniformEnum.order_status_type_hasdriver)
				{
					HttpRequestHintHelper.doShowHintDialog(BookCarOrderDetailCancelExplainActivity.this, "抱歉,已有司机接单，无法取消订单。如果您有特殊情况，请联系客服！");
				}
				else if(mOrderStatus >= UniformEnum.order_status_type_waitdriver)
				{
					Dialog dialog = new MyDialog(BookCarOrderDetailCancelExplainActivity.this , R.style.MyDialog, new MyDialogListener(){
						  public void onClick(View view) {
							switch (view.getId()) {
						    // Only the view with id my_dialog_cancel_btn sends the request; clicks
						    // on any other id do nothing here.
						    case R.id.my_dialog_cancel_btn:
						     
						    	OrderHelper.cancelOrder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), mOrderID, BookCarOrderDetailCancelExplainActivity.this);
						    	// Shown after the request is started and closed again in
						    	// CallBackGettedContent.
						    	HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在取消订单，请稍候");
						    
						     break;
						    default:
						     break;
						    }
						  }
						 }, "拼车订单半小时拼不满也会发车哦!", "", "再等等", "不等了") ;
						 dialog.setContentView(R.layout.mydialog);
						 dialog.show();
						
				}
				else
				{
					OrderHelper.cancelOrder(LoginActivity.getLoginToken(), LoginActivity.getDevID(), mOrderID, BookCarOrderDetailCancelExplainActivity.this);
					HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在取消订单，请稍候");
				}
			}
		});
		
		// Created in onCreate, so it already exists before any button click can show it.
		progressDialog = new ProgressDialog(this);
	}
	private Button mCancelOrderBtn;
	 /**
	  * Shared by the click handlers, which show it, and CallBackGettedContent, which closes it.
	  */
	 ProgressDialog progressDialog = null;
	@Override
	public void onStart() {
	    super.onStart();
		
		// The order is read on the first start only, so returning to this screen keeps the order
		// it was opened for.
		if(mOrderID == -1)
		{
			if(sbFromPersonCenterOrderActivity)
			{
				mOrderID = PersonCenterOrderActivity.sChooseOrderInfo.order_id;
				mOrderStatus = PersonCenterOrderActivity.sChooseOrderInfo.order_status;
				sbFromPersonCenterOrderActivity = false;
			}
			else
			{
				mOrderID = BookCarOrderDetailActivity.sChooseOrderInfo.order_id;
				mOrderStatus = BookCarOrderDetailActivity.sChooseOrderInfo.order_status;
			}
		}
		
		// An order that already has a driver gets its cancel button restyled; clicking it still
		// only shows the refusal hint.
		if(mOrderStatus >= UniformEnum.order_status_type_hasdriver)
		{
			mCancelOrderBtn.setBackgroundResource(R.drawable.bg_dialog_cancel_btn);
			mCancelOrderBtn.setTextColor(Color.parseColor("#000000"));
		}
		
		
		
	}

	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
