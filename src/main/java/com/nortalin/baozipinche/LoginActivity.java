/*
 * Keeps the app-wide login state in static fields and provides the screen where the user logs in.
 * The state covers phone, token, name, sex, device ID, push client ID and a logged-in flag. The
 * screen collects phone, SMS code, name and sex, checks them in a fixed order, and calls
 * LoginHelper.doLogin with this activity as the callback. CallBackGettedContent parses the JSON
 * reply, saves phone and token through LoginHelper and fills the static state. It then opens
 * MainActivity, or returns a result to the caller, depending on the order type read from the
 * intent in onStart. Other screens read the state through the static getters; tryAutoLogin
 * restores it from SharedPreferences and clearLogin resets it.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.LoginHelper;
import utils.NetWorkHelper;

public class LoginActivity extends Activity implements HttpRequestCallBack{
	
	private EditText loginPhoneNumEt;
	private EditText loginAuthCodeEt;
	private TextView  getAuthCodeTv;
	
	private Button   loginBtn;
	private TextView loginHintTv;
	
	/**
	 * Push client ID set from outside this class; the login button shows an error and sends
	 * nothing while this still holds its initial empty value.
	 */
	private static String getui_clientID = "";
	public static void SetGetuiClientID(String ID) {
		getui_clientID= ID;
	}
	public static String GetGetuiClientID() {
		return getui_clientID;
	}
	
	/**
	 * These statics live for the process only; after a restart they are empty until tryAutoLogin
	 * or a successful login fills them again.
	 */
	private static boolean sIsLogin = false;
	private static String  sLoginPhone = "";
	private static String  sLoginToken = "";
	private static String  sDevID      = "";
	private static String  sLoginName  = "";
	private static String  sLoginSex   = "";
	
	public static String  getDevID() {
		// Guards against a null set through setDevID, so doLogin at the login button always
		// receives a string.
		return (sDevID != null) ? sDevID : "";
	}
	public static String  getLoginToken() {
		return sLoginToken;
	}
	public static boolean getLoginStatus() {
		return sIsLogin;
	}
	public static void setDevID(String devID) {
		sDevID = devID;
	}
	
	// restores the login state saved in SharedPreferences when phone, token, name and sex are all present
	public static void tryAutoLogin(Context context){
		String phone = LoginHelper.getLoginPhoneFromSharedPreferences(context);
		String token = LoginHelper.getLoginTokenFromSharedPreferences(context);
		String name  = LoginHelper.getLoginNameFromSharedPreferences(context);
		String sex   = LoginHelper.getLoginSexFromSharedPreferences(context);
		if(phone != "" && token != "" && name != "" && sex != ""){
			Log.d("app_testing",phone+","+name+","+sex);
			setLogin(phone, token,name,sex);
		}
	}
	
	public static String getLoginPhone(){
		return sLoginPhone;
	}
	/**
	 * Name and sex are overwritten only when both are non-empty, so the success callback, which
	 * passes empty strings, keeps the values the login button stored earlier through
	 * setUserNameAndSex. The stored name has the sex string appended directly, e.g. name "A" plus
	 * sex string S gives "AS".
	 */
	public static void setLogin(String userPhone,String userToken,String userName,String userSex){
		sLoginPhone = userPhone;
		sLoginToken = userToken;
		if(userName != "" && userSex != ""){
		  sLoginName = userName+userSex;
		  sLoginSex  = userSex;
		}
		sIsLogin = true;
	}
	/**
	 * Persists the plain name without the sex suffix, so a later tryAutoLogin can pass it to
	 * setLogin, which appends the sex once again.
	 */
	public static void setUserNameAndSex(Context context,String name,String sex){
		sLoginName = name+sex;
		sLoginSex  = sex;
		LoginHelper.setLoginNameToSharedPreferences(context, name);
		LoginHelper.setLoginSexToSharedPreferences(context, sex);
	}
	public static String  getLoginName(){
		return sLoginName;
	}
	public static String  getLoginSex(){
		return sLoginSex;
	}
	
	/**
	 * Only the in-memory fields change here; nothing is written to SharedPreferences, so a later
	 * tryAutoLogin can restore the same user.
	 */
	public static void clearLogin(){
		sLoginPhone = "";
		sLoginToken = "";
		sLoginName  = "";
		sIsLogin    = false;
	}
	
	private EditText customerNameEt = null;  
	/**
	 * Holds 1 or 2, set by the radio group; the login button subtracts 1 to index customerSexStr,
	 * so 1 picks the first entry and 2 the second.
	 */
	private int  customerSex = 1;  
	private RadioGroup  customerSexRadioGroup; 
	private String[] customerSexStr = {"先生","女士"};
	
	/**
	 * -1 means the intent carried no order type; onStart overwrites it each time the screen
	 * starts.
	 */
	private int  mOrderType = -1;
	
	@Override
	public void CallBackGettedContent(String jsonString) {
		
		// The dialog is closed first, so it closes on success, on a server error and on a parse
		// failure alike.
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		Log.d("app_testing", "LoginActivity http return");
		try{
			JSONObject jObj =    new JSONObject(jsonString);
			int status_code =  jObj.getInt("status_code");
			if(status_code == UniformEnum.status_code_normal){
				String loginToken    =     jObj.getString("token");
				// The phone is read from the input field when the reply arrives, not taken from
				// the reply.
				String loginPhone    =     loginPhoneNumEt.getText().toString();
				LoginHelper.setLoginPhoneToSharedPreferences(getApplicationContext(), loginPhone);
				LoginHelper.setLoginTokenToSharedPreferences(getApplicationContext(), loginToken);
				
				LoginActivity.setLogin(loginPhone,loginToken,"","");
				
				// With no order type in the intent the user goes to MainActivity; otherwise the
				// caller gets resultCode_Login and this screen closes.
				if(mOrderType == -1){
					Intent intent =  new Intent(this, MainActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					setResult(UniformEnum.resultCode_Login, intent);
				    finish();
				}
			}else {
				// A non-normal status must carry error_msg; if that key is missing, getString
				// throws and the catch shows the generic error text instead.
				String error_msg = jObj.getString("error_msg");
				loginHintTv.setText(error_msg);
				HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, error_msg);
			}
			
		} catch (JSONException  e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			loginHintTv.setText("登录发生未知错误，请重试");
		}
	}
	
	ProgressDialog progressDialog = null;
	private ActionBar  mActionBar;
	private View   mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	@Override
	public void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so it is refreshed each time the activity becomes
		// visible; the default is -1.
		mOrderType = getIntent().getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderType_MESSAGE, -1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true); 
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back item closes the screen without calling setResult.
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("登录");
		
		
		loginPhoneNumEt  =(EditText) findViewById(R.id.activity_login_phone_num);
		loginPhoneNumEt.setFocusable(true);
		loginAuthCodeEt  =(EditText) findViewById(R.id.activity_login_auth_code);
		getAuthCodeTv    =(TextView) findViewById(R.id.activity_login_getauthcode_tv);
		getAuthCodeTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String phoneNum = loginPhoneNumEt.getText().toString();
				// The phone is checked before any request, and an invalid number only updates the
				// dialog and hint text.
				if(!LoginHelper.IsPhoneValid(phoneNum)){
					HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "手机号码非法");
					loginHintTv.setText("手机号码非法");
				}
				else{
					String infoStr = "";
					infoStr += "4位数字验证码将通过短信发送至手机" + loginPhoneNumEt.getText();
					HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, infoStr);
					loginHintTv.setText(infoStr);
					
					// The code request and the resend countdown both start only after the number
					// passes validation.
					LoginHelper.getAuthCode(phoneNum);
					LoginHelper.getAuthCodeAgainAfter60S(getAuthCodeTv, "获取验证码");
				}
			}
		});
		
		customerSexRadioGroup = (RadioGroup)findViewById(R.id.activity_login_customer_sex_radioGroup);
		customerSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The man button maps to 1; any other checked button, including none, maps to 2.
				if(group.getCheckedRadioButtonId() == R.id.activity_login_customer_sex_man){
					customerSex = 1;
				}
				else{
					customerSex = 2;
				}
			}
		});
		customerNameEt = (EditText)findViewById(R.id.activity_login_customer_name_tv);
		
		loginBtn         =(Button)   findViewById(R.id.activity_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The checks run in this order: phone, 4-digit code, push ID, non-blank name,
				// network. The first one that fails shows a dialog and hint text and stops, so
				// doLogin is called only when all of them pass.
				String loginPhone   = loginPhoneNumEt.getText().toString();
				String loginAuthCode= loginAuthCodeEt.getText().toString();
				String push_id      = LoginActivity.GetGetuiClientID();
				
				String infoStr = "";
				infoStr += "Phone:"+loginPhone+"\n";
				infoStr += "authCode:"+loginAuthCode+"\n";
				infoStr += "push_id:"+push_id+"\n";
				
				if(!LoginHelper.IsPhoneValid(loginPhone)){
					HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "手机号码非法");
					loginHintTv.setText("手机号码非法");
				}
				else{
					loginHintTv.setText("");
					if(!LoginHelper.IsAuthCodeValid(loginAuthCode)){
						HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "短信验证码非法，必须为4位数字");
						loginHintTv.setText("短信验证码非法，必须为4位数字");
					}else{
						loginHintTv.setText("");
						
						if(push_id == ""){
							HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "推送ID获取失败，请稍候重试");
							loginHintTv.setText("推送ID获取失败，请稍候重试");
						}
						else{
							loginHintTv.setText("");
							String loginName = customerNameEt.getText().toString();
							if(loginName.trim().length() == 0){
								HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "用户称呼输入有误");
								loginHintTv.setText("用户称呼输入有误");
							}
							else{
								loginHintTv.setText("");
								String loginSex  = customerSexStr[customerSex-1];
								// Name and sex are saved before the network check, so they stay
								// stored even when the device is offline or the login later fails.
								LoginActivity.setUserNameAndSex(getApplicationContext(), loginName.trim(), loginSex);
								if(!NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
									HttpRequestHintHelper.doShowHintDialog(LoginActivity.this, "无法连接到服务器，请检查您的网络");
								}
								else{
									// progressDialog is created at the end of onCreate, which has
									// finished before any click can arrive; CallBackGettedContent
									// closes it.
									HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在登录，请稍候");
									LoginHelper.doLogin(loginPhone, loginAuthCode, loginName, loginSex,getDevID(),GetGetuiClientID(),LoginActivity.this);	
								}
							}
							
						}
					}
				}
			}
		});
		
		// Assigned after the listeners are set; they use it only on clicks, which come after
		// onCreate returns.
		loginHintTv     = (TextView) findViewById(R.id.activity_login_hint_tv);
		
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added inflates no menu entries.
		return true;
	}
}
