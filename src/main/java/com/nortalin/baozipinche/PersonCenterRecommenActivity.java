/*
 * Share screen that fetches a share code from the server, shows it, and sends a web-page link
 * carrying that code to a WeChat chat or to Moments through the WeChat SDK. onCreate fires the
 * request with this activity as HttpRequestCallBack; CallBackGettedContent stores the code in
 * wxshare_code, and both share handlers check it before sending. The static wxshare_errorcode
 * carries the outcome of an earlier share into the next onCreate, where it is shown once. Both the
 * action-bar back area and the back key start MainActivity.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.CouponHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;

public class PersonCenterRecommenActivity extends Activity implements HttpRequestCallBack{

	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private ImageView mToWXFriendImageView;
	private ImageView mToWXPyqImageView;
	/**
	 * Created once in onCreate and used by both share handlers to send requests.
	 */
	IWXAPI api;
	/**
	 * Edge length in pixels of the square thumbnail attached to each shared link.
	 */
	private final int THUMB_SIZE = 72;
	
	private TextView mWXShareCodeTv;
	
	/**
	 * Static so it outlives any one instance; -1 means there is no result to report, and this
	 * class only reads it and resets it to -1.
	 */
	public static int wxshare_errorcode = -1;
	/**
	 * Stays empty until a valid server reply arrives; while empty both share buttons show a retry
	 * hint instead of sharing.
	 */
	public String wxshare_code = "";
	
	/**
	 * 获取微信分享码
	 */
	@Override
	public void CallBackGettedContent(String content){
		Log.d("dev_testing", "PersonCenterRecommenActivity http request return:"+content);
		// The code is taken only when status_code equals the normal value and a "code" key exists;
		// then both the label and wxshare_code are updated. A missing status_code or malformed
		// JSON lands in the catch and leaves the previous code unchanged.
		try{
			JSONObject jObj = new JSONObject(content);
			if(jObj.getInt("status_code") == UniformEnum.status_code_normal){
				if(jObj.has("code")){
					String wx_share_code = jObj.getString("code");					
					mWXShareCodeTv.setText(wx_share_code);
					wxshare_code = wx_share_code;
				}
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}						
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_recommen);
		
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
				// Besides finishing, it starts MainActivity, so going back always lands on the
				// main screen.
				PersonCenterRecommenActivity.this.finish();
				Intent intent = new Intent(PersonCenterRecommenActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("我要推荐");
		
		//注册微信分享
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		mToWXFriendImageView = (ImageView)findViewById(R.id.activity_person_center_recommen_weixin_friend_iv);
		mToWXFriendImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("dev_testing", "onclick");
				//check net
				if( !NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
					// Checks run in order: no network gives the connection hint, no code yet gives
					// the retry hint, and only when both pass is the share built.
					HttpRequestHintHelper.doShowHintDialog(PersonCenterRecommenActivity.this, "无法连接到服务器，请检查您的网络");
				}
				else if(wxshare_code.isEmpty()){
					HttpRequestHintHelper.doShowHintDialog(PersonCenterRecommenActivity.this, "优惠码获取失败，请稍候重试");
				}
				else{//do wx share
					WXWebpageObject webpage = new WXWebpageObject();
					// The share code travels as the wxsharecode query parameter of the linked
					// page.
					webpage.webpageUrl = "http://api.carpool.example/p/wxshareh5.php?wxsharecode=" + wxshare_code;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "包子拼车优惠券";
					msg.description = "有了第一次，我已经彻底爱上这个APP";
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_wx);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					// The full-size icon is recycled once the 72x72 copy exists, since only the
					// scaled copy is sent as thumbData.
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// WXSceneSession targets a chat; the Moments handler below differs only in
					// using WXSceneTimeline.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			}
		});
		
		mToWXPyqImageView = (ImageView)findViewById(R.id.activity_person_center_recommen_weixin_pyq_iv);
		mToWXPyqImageView.setClickable(true);
		mToWXPyqImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( !NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
					HttpRequestHintHelper.doShowHintDialog(PersonCenterRecommenActivity.this, "无法连接到服务器，请检查您的网络");
				}
				else if(wxshare_code.isEmpty()){
					HttpRequestHintHelper.doShowHintDialog(PersonCenterRecommenActivity.this, "优惠码获取失败，请稍候重试");
				}
				else{//do wx share
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://api.carpool.example/p/wxshareh5.php?wxsharecode=" + wxshare_code;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "包子拼车优惠券";
					msg.description = "有了第一次，我已经彻底爱上这个APP";
					Bitmap bmp = BitmapFactory.decodeResource(PersonCenterRecommenActivity.this.getResources(), R.drawable.app_icon_wx);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
			}
		});		
		
		mWXShareCodeTv = (TextView)findViewById(R.id.activity_person_center_recommen_wxsharecode_tv);
		
		// The reply comes back through CallBackGettedContent, which fills in the code the share
		// buttons need.
		CouponHelper.getCodeForWXShare(LoginActivity.getLoginToken(), LoginActivity.getDevID(), this);
		
		// The result of an earlier share is reported once here and then reset to -1, so it does
		// not show again. Only success triggers the server notification.
		if(wxshare_errorcode != -1){	//是否分享成功       
        	if(wxshare_errorcode == IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Success){       
	        	HttpRequestHintHelper.doShowHintDialog(this, "微信分享成功（召唤好友下单立得15元优惠券）");
	        	CouponHelper.WXShareSuccessNotify(LoginActivity.getLoginToken(), LoginActivity.getDevID(), this);
	        }           
	        else if(wxshare_errorcode == IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Cancel){
	        	HttpRequestHintHelper.doShowHintDialog(this, "微信分享被取消");
	        }            
	        else if(wxshare_errorcode == IntentKeyAndValue.IntentKeyAndValue_WXShare_ErrorCode_Unknown){
	        	HttpRequestHintHelper.doShowHintDialog(this, "微信分享发生未知错误，请重试");
	        }
        	
        	wxshare_errorcode = -1;
		}		
	}
	
	private String buildTransaction(final String type) {
		// The result is the type tag followed by the current millisecond time, or the time alone
		// when type is null, so tags from different moments differ.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed(){
        // super is not called, so the back key does not finish this activity; it only starts
        // MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}
