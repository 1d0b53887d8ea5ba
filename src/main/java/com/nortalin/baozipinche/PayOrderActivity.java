/*
 * Shows the price of one pending order, lets the user apply a coupon and pick one of three payment
 * channels, then starts that payment and opens the order screen on success. onStart loads the
 * order into the static PayOrderInfo from the screen named by the intent extras, and
 * onActivityResult rewrites its coupon fields and fact_price after a coupon is chosen. The pay
 * button uses mPayMode (1 for UnionPayHelper, 2 for AliPayHelper, 3 for WeixinPayHelper) and
 * fact_price to decide what to do. Results return three ways: a pay_result extra in
 * onActivityResult, the alipayCallBack method, and the static wxpay_errorcode read on the next
 * onStart.
 */
package com.nortalin.baozipinche;

import alipay.AliPayHelper;
import alipay.AlipayCallBack;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import unionpay.UnionPayHelper;

import update.MyApplication;

import utils.CouponHelper;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;

import weixinpay.WeixinPayHelper;

public class PayOrderActivity extends Activity implements AlipayCallBack {
	/**
	 * Static, so it outlives this instance; onStart points it at another screen's static order
	 * object without copying, so the coupon and price edits made here also change that object.
	 */
	public static SubmitOrderInfo PayOrderInfo = null;
	/**
	 * Static, so the last chosen channel survives this activity and is preselected by the next
	 * onCreate; starts at 1.
	 */
	private static int mPayMode = 1;
	/**
	 * -100 means no pending result; any other value is consumed and reset by the next onStart,
	 * with 0 treated as success.
	 */
	public static int wxpay_errorcode = -100;
	ProgressDialog progressDialog = null;
	private ActionBar mActionBar;
	private View     mActionItemBackLayout;
    private TextView mActionItemStatusTv;
    
    private View mCouponView;
    private TextView mTotalPriceTv;
	private TextView mCouponPriceTv;
	private TextView mFactPriceTv;
	
	private Button payBtn;
	
	private RadioGroup mPayModeRadioGroup;
	
	/**
	 * Set in onStart when the order came from the pending-order list; it blocks choosing a second
	 * coupon for an order that already has one.
	 */
	private boolean mbFromPersonCenterToPay = false;
	/**
	 * Set once a coupon result arrives in this instance; it decides whether a fact_price of 0 is
	 * accepted at payment time.
	 */
	private boolean mbIsSelectCoupon = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		
		//ActionBar
        mActionBar = getActionBar();
	    mActionBar.setCustomView(R.layout.my_action_bar_left_return);
	    mActionBar.setDisplayShowCustomEnabled(true);
	    mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayUseLogoEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    mActionBar.show();
	    
	    mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
	    mActionItemBackLayout.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });
	    mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
	    mActionItemStatusTv.setText("支付");
	    
	    mCouponView = findViewById(R.id.activity_pay_order_coupon_line_layout);
	    mCouponView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an order from the pending list that already carries a coupon price is
				// refused; every other case opens the coupon screen.
				if (mbFromPersonCenterToPay && PayOrderInfo.coupon_price > 0) {
					HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "亲，该订单您已经使用过优惠券啦~");
				}
				else {
					doSelectCoupon();
				}
			}
		});
	    
	    mTotalPriceTv = (TextView)findViewById(R.id.activity_pay_order_total_price_tv);
	    mCouponPriceTv = (TextView)findViewById(R.id.activity_pay_order_coupon_price_tv);
	    mFactPriceTv = (TextView)findViewById(R.id.activity_pay_order_fact_price_tv);
	    
	    mPayModeRadioGroup = (RadioGroup)findViewById(R.id.activity_pay_order_paymode_radioGroup);
	    mPayModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the group's checked id; an id outside the three buttons leaves mPayMode
				// unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();

                if(radioButtonId ==  R.id.activity_pay_order_paymode_visa_rb)
                {
                	mPayMode = 1;
                }
                else if(radioButtonId ==  R.id.activity_pay_order_paymode_zhifubao_rb)
                {
                	mPayMode = 2;
                }
                else if(radioButtonId ==  R.id.activity_pay_order_paymode_weixin_rb)
                {
                	mPayMode = 3;
                }
			}
		});
	    
	    // check() fires the listener registered above, which writes the same value back, so
	    // mPayMode stays consistent.
	    if (mPayMode == 1) {
	    	mPayModeRadioGroup.check(R.id.activity_pay_order_paymode_visa_rb);
	    }
	    
	    if (mPayMode == 2) {
	    	mPayModeRadioGroup.check(R.id.activity_pay_order_paymode_zhifubao_rb);
	    }
	    else if (mPayMode == 3) {
	    	mPayModeRadioGroup.check(R.id.activity_pay_order_paymode_weixin_rb);
	    }
	    
	    payBtn = (Button)findViewById(R.id.activity_pay_order_pay_btn);
	    payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A negative amount is rejected with a hint before any network or coupon work.
				if (PayOrderInfo.fact_price < 0) {
					HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "支付金额"+PayOrderInfo.fact_price+"非法");
				}
				else {
					// Zero is accepted only when a coupon was chosen in this instance, for example
					// a total of 20 with a normal coupon of 25 clamped to 0.
					if (PayOrderInfo.fact_price == 0) {
						if (mbIsSelectCoupon) {
							Toast.makeText(getApplicationContext(), "使用优惠券之后，本单无需额外支付", Toast.LENGTH_SHORT).show();
							// A fully covered order is only reported to the server through
							// CouponHelper; no payment channel is started.
							CouponHelper.selectCoupon(LoginActivity.getLoginToken(), LoginActivity.getDevID(), PayOrderInfo, null);
						}
						else {
							Toast.makeText(getApplicationContext(), "支付金额"+PayOrderInfo.fact_price+"非法", Toast.LENGTH_SHORT).show();
						}
					}
					else if (!NetWorkHelper.isNetConnected(MyApplication.getContextObject())) {
						HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "无法连接到服务器，请检查您的网络");
					}
					else {
						//如果使用了优惠券, 先去调用服务器接口告知服务器使用的优惠券
						if (PayOrderInfo.coupon_id != 0) {
							// The coupon call gets a null callback, and the payment below starts
							// without waiting for it.
							CouponHelper.selectCoupon(LoginActivity.getLoginToken(), LoginActivity.getDevID(), PayOrderInfo, null);
						}
					
						if (mPayMode == 1) {
							double pay_price = PayOrderInfo.fact_price;
							// In debug builds the amount sent to the channel is replaced with
							// 0.01, while fact_price itself is unchanged.
							if (AppConfig.Debug) {
								pay_price = 0.01;
							}
							
							// The dialog stays up until closeUnionPayProgressDialog is called.
							showUnionPayProgressDialog();
							new UnionPayHelper().DoPay(PayOrderActivity.this, PayOrderInfo.order_id+"", pay_price, "包子拼车车费", LoginActivity.getLoginPhone());
						}
						else if (mPayMode == 2) {
							String paySummeryStr = PayOrderInfo.toPaySummeryStr();
							String payDetailStr = PayOrderInfo.toPayDetailStr(LoginActivity.getLoginPhone());
							double pay_price = PayOrderInfo.fact_price;
							if (AppConfig.Debug) {
								pay_price = 0.01;
							}
							// Passing this activity as the callback routes the result to
							// alipayCallBack.
							AliPayHelper.DoPay(PayOrderActivity.this, PayOrderInfo.order_id+"", 
									paySummeryStr, payDetailStr, 
									pay_price, PayOrderActivity.this);
						}
						else if (mPayMode == 3) {
							// The check is done by package name, and a hint is shown instead of
							// starting the payment when the package is missing.
							if (!Util.checkApkExist(PayOrderActivity.this, "com.tencent.mm")) {
								HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "微信应用未安装，请先安装微信");
							}
							else {
								PayOrderInfo.toPaySummeryStr();
								String payDetailStr = PayOrderInfo.toPayDetailStr(LoginActivity.getLoginPhone());
								double pay_price = PayOrderInfo.fact_price;
								if (AppConfig.Debug) {
									pay_price = 0.02;
								}
								
								// This dialog is closed in weixinPayCallBack once onStart finds a
								// result in wxpay_errorcode.
								showWXPayProgressDialog();
								new WeixinPayHelper().DoPay(PayOrderActivity.this, PayOrderInfo.order_id+"", "包子拼车车费", 
										payDetailStr, pay_price);
							}
						
						}
					}
				}
			}
		}); 
	    
	    // Created last; it is used only after a click, by which time onCreate has finished.
	    progressDialog = new ProgressDialog(this);
	}
	
	private void showUnionPayProgressDialog() {
		HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在进入银联支付，请稍候:");
	}
	
	public void closeUnionPayProgressDialog(String errorMsg)
    {
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		
    	// TextUtils.isEmpty treats null and "" alike, so either one only closes the dialog.
    	if (!TextUtils.isEmpty(errorMsg)) {
    		HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "银联支付失败,请重试");
    	}
    }
	
	private void showWXPayProgressDialog() {
		HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在进入微信支付，请稍候:");
	}
	
	public void closeWXPayProgressDialog(String errorMsg)
    {
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		
    	if (!TextUtils.isEmpty(errorMsg)) {
    		HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "微信支付失败,请重试");
    	}
    }
	
	private void doSelectCoupon() {
		Intent intent = new Intent(PayOrderActivity.this, PersonCenterCouponActivity.class);
		// The flag, order type and total price are passed to the coupon screen; its reply arrives
		// in onActivityResult under requestCode_SelectCoupon.
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_SelectCoupon_MESSAGE, true);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, PayOrderInfo.order_type);
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderPrice_MESSAGE, PayOrderInfo.total_price);					
		PayOrderActivity.this.startActivityForResult(intent, UniformEnum.requestCode_SelectCoupon);
	}
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every returned intent with extras is first checked for a pay_result string; when that
		// key is absent, getString gives null and unionpayCallBack does nothing.
		if (data != null && data.getExtras() != null) {
			String pay_result = data.getExtras().getString("pay_result");
			unionpayCallBack(pay_result);
		}
	    
		if (requestCode == UniformEnum.requestCode_SelectCoupon && resultCode == UniformEnum.resultCode_OrderCoupon) {
			// Missing extras default to id 0, type -1 and price 0; type -1 matches neither branch
			// below, so fact_price keeps its old value.
			PayOrderInfo.coupon_id = data.getLongExtra(IntentKeyAndValue.IntentKeyAndValue_CouponID_MESSAGE, 0);
			PayOrderInfo.coupon_type = data.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_CouponType_MESSAGE, -1);
			PayOrderInfo.coupon_price = data.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_CouponPrice_MESSAGE, 0);
			mbIsSelectCoupon = true;
			
			mCouponPriceTv.setText(PayOrderInfo.coupon_price+"元");

			// Normal coupon: a total of 30 with a coupon price of 10 gives a fact_price of 20.
			// Special coupon: fact_price becomes the coupon price itself, for example 15 whatever
			// the total.
			if(PayOrderInfo.coupon_type == UniformEnum.coupon_type_normal) {
				PayOrderInfo.fact_price = PayOrderInfo.total_price - PayOrderInfo.coupon_price;
			}
			else if(PayOrderInfo.coupon_type == UniformEnum.coupon_type_special) {
				PayOrderInfo.fact_price = PayOrderInfo.coupon_price;
			}
			
			// A coupon larger than the total, such as 40 against 30, gives -10, which is clamped
			// to 0.
			if (PayOrderInfo.fact_price < 0) {
				PayOrderInfo.fact_price = 0;
			}
			
			mTotalPriceTv.setText(PayOrderInfo.total_price+"元");
			mFactPriceTv.setText(PayOrderInfo.fact_price+"元");
		}
	}
	
	private void unionpayCallBack(String pay_result) {
		if (pay_result != null) {
			// Compared case-insensitively; any non-null value other than success or cancel counts
			// as a failure.
			if (pay_result.equalsIgnoreCase("success")) {
				Toast.makeText(PayOrderActivity.this, "银联支付成功", Toast.LENGTH_SHORT).show();
				jumpToOrderDetail();
			}
			else if(pay_result.equalsIgnoreCase("cancel")){
				HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "银联支付被取消，请重新支付");
			}
			else {
				HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "银联支付失败，请重新支付");
			}
		}
	}

	@Override
	public void alipayCallBack(boolean bFlag, String jsonStr) {
		// On success the toast is shown and the order screen opened, and the return skips the
		// failure hint.
		if (bFlag) {
			//表示支付成功
			Toast.makeText(PayOrderActivity.this, "支付宝支付成功", Toast.LENGTH_SHORT).show();
			
			jumpToOrderDetail();
			return;
		}
		
		//支付失败
		HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "支付宝支付失败，请重新支付");
	}
	
	private void weixinPayCallBack(boolean bFlag, String jsonStr) {
		// The empty message only closes the dialog; failure is reported below with its own hint.
		closeWXPayProgressDialog("");
		
		if (bFlag) {
			//表示支付成功
			Toast.makeText(PayOrderActivity.this, "微信支付成功", Toast.LENGTH_SHORT).show();
			jumpToOrderDetail();
		}
		else {
			//支付失败
			HttpRequestHintHelper.doShowHintDialog(PayOrderActivity.this, "微信支付失败，请重新支付");
		}
	}
	
	private void jumpToOrderDetail() {
		Intent intent = new Intent(PayOrderActivity.this, PersonCenterOrderActivity.class);
		// Only the order id is passed, and this activity stays on the back stack.
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE, PayOrderInfo.order_id);
		startActivity(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Intent intent = getIntent();
		
		// The default of -1 matches neither order type, so PayOrderInfo and the price views are
		// left as they were.
		int order_type = intent.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, -1);
		if (order_type == IntentKeyAndValue.IntentKeyAndValue_OrderType_PoolCar) {
			PayOrderInfo = BookCarActivity.sSubmitOrderInfo;
			PayOrderInfo.order_type = UniformEnum.order_type_pool;
			
			mTotalPriceTv.setText(PayOrderInfo.total_price+"元");
			mFactPriceTv.setText(PayOrderInfo.fact_price+"元");
		}
		else if (order_type == IntentKeyAndValue.IntentKeyAndValue_OrderType_SpecialCar) {
			PayOrderInfo = SingleBookCarActivity.sSubmitOrderInfo;
			PayOrderInfo.order_type = UniformEnum.order_type_special;
			
			mTotalPriceTv.setText(PayOrderInfo.total_price+"元");
			mFactPriceTv.setText(PayOrderInfo.fact_price+"元");
		}
		
		// Checked after the order type, so an order from the pending list replaces any order
		// loaded above.
		boolean bFromPersonCenterWaitPayOrder = intent.getBooleanExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, false);
		if (bFromPersonCenterWaitPayOrder) {
			PayOrderInfo = PersonCenterOrderActivity.sChooseOrderInfo;
			if (PayOrderInfo.coupon_price > 0) {
				mCouponPriceTv.setText(PayOrderInfo.coupon_price+"元");
			}
			
			mTotalPriceTv.setText(PayOrderInfo.total_price+"元");
			mFactPriceTv.setText(PayOrderInfo.fact_price+"元");
			
			mbFromPersonCenterToPay = true;
		}
		else {
			mbFromPersonCenterToPay = false;
		}
		
		// onStart runs on every return to this screen, which is how a result stored in the static
		// field gets handled here.
		if(wxpay_errorcode != -100){			//-100表示没有待处理的微信支付结果, 0代表成功
			if(wxpay_errorcode == 0){
				weixinPayCallBack(true, "");
			}
			else{
				weixinPayCallBack(false, "");
			}
			// Reset so the same result is not handled again on the next onStart.
			wxpay_errorcode = -100;	//下次不再回调
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
