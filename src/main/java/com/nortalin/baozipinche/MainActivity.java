/*
 * Home screen activity. It sets up logging, the map helper and push service, a rotating
 * three-image banner, entry points to login, booking and order screens, and a slide-out
 * person-center popup. Opening the popup dims the window and shifts the content view right by two
 * thirds of the screen width. Each close path dismisses the popup, nulls the field and resets the
 * margin to zero, while the dismiss listener restores brightness. onStart and onStop control the
 * banner's self-reposting runnable through isAutoPlay, and the back key is split between the
 * popup's key listener, onBackPressed and onKeyUp. HTTP replies arrive in one callback that either
 * stores the server time or offers an update.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import baidumap.BaiduMapHelper;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.MyDialog;
import ui.MyDialogListener;

import update.CheckUpdateHelper;
import update.MyApplication;
import update.UpdateService;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.LogHelper;
import utils.NetWorkHelper;
import utils.SyncServerHelper;

public class MainActivity extends Activity implements HttpRequestCallBack{

	private ActionBar mActionBar;
	
	private View mActionBar2PersonCenterLayout;
	private PopupWindow mPersonCenterPopupWindow;
	
	private PopupWindow mChooseBookTypePopupWindow;
	/**
	 * Set by the popup's key listener when it closes the popup on a back press, so onKeyUp uses up
	 * that same press once instead of counting it toward the double-press exit.
	 */
	private boolean mbPopWindowsHandlerKeyup = false;
	
	/**
	 * True until this instance's first onStart has read the device ID and asked for auto login.
	 * Being an instance field, a recreated activity does this again.
	 */
	private boolean mbFirstBoot = true;
	
	private MyApplication myApplication;
	
	
	public static final int SNAP_VELOCITY = 200;
	/**
	 * Placeholder shown in the popup when the stored login name is empty.
	 */
	private static String sDefaultUserName = "xx先生/女士(点击设置称呼)";
	private static String sLoginName = sDefaultUserName;
	private static boolean sHasSetLoginName = false;



	
	private VelocityTracker mVelocityTracker; //跟踪拖动事件
	/**
	 * Layout params of the content view, shared by every open and close path. leftMargin is the
	 * slide offset: zero when the popup is closed and screenWidth * 2 / 3 when it is open.
	 */
	private FrameLayout.LayoutParams contentParams;
	private LinearLayout.LayoutParams menuParams;
    private View content;
	
	/**
	 * Replaced by the real display width in initValues. Popup widths and offsets derive from it;
	 * for example, 1080 gives 1080 * 2 / 3 = 720.
	 */
	private int screenWidth = 320; //屏幕宽度
	private int rightEdge = 0; 
	
	private View menu;
	private boolean isMenuVisible;
	private int leftEdge; 
	  
	private int menuPadding = 200; 
	private float xDown; 
	private float xMove; 
	private float xUp; 
	

	  
	//初始化
    private void initValues()
    { 
    	//获取屏幕宽度
    	WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();
	
		// Needs the layout already set by setContentView, or the lookup returns nothing. It must
		// also run before any click handler reads contentParams or screenWidth.
		content = findViewById(R.id.activity_main_content);
	
		contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
	
    }

    /**
     * Blocks the calling thread and paces ScrollTask's background loop. An interrupt is printed
     * and swallowed, so the caller carries on as if the pause had ended.
     */
    private void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Position of the banner image on screen, 0 to 2. The banner click handler maps it to a
	 * destination, so it must stay in step with the order of list.
	 */
	private int index=0;
	
	private boolean isAutoPlay = true;
	
	/**
	 * Delay between banner changes, in milliseconds.
	 */
	public int animationInteval = 5000;
	
	public Handler handler=new Handler();
	
	public Runnable runnable=new Runnable(){
		@Override
		public void run() {
			// Wraps around: with three images, index goes 0, 1, 2, and the next step's 3 is reset
			// to 0.
			index ++;
			if(index>=list.size()){
				index=0;
			}
			imageSwitcher.setImageDrawable(list.get(index));
			// The runnable posts itself again only while isAutoPlay is true. After onStop clears it,
			// the chain ends after one more run instead of being removed from the handler.
			if(isAutoPlay){
				handler.postDelayed(runnable, animationInteval);
			}
		}
	};
	
	private ImageSwitcher imageSwitcher;
	
	private List<Drawable> list;
	
	/**
	 * Fills the banner in display order. Positions 0, 1 and 2 here are the same ones the banner
	 * click handler switches on.
	 */
	private void putData(){
		list = new ArrayList<Drawable>();
		list.add(getResources().getDrawable(R.drawable.ad01));
		list.add(getResources().getDrawable(R.drawable.ad02));
		list.add(getResources().getDrawable(R.drawable.ad03));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initValues and the findViewById calls below.
        setContentView(R.layout.activity_main);
        
        PropertyConfigurator.getConfigurator(this).configure();//log4android
        BaiduMapHelper.initBaiduMap(getApplicationContext());
        
        LogHelper.log("百度地图初始化成功");
        
        // Sets screenWidth and contentParams, which every popup open and close path below reads.
        initValues();
    	mActionBar2PersonCenterLayout = findViewById(R.id.my_action_bar_main_to_person_center_layout);
        mActionBar2PersonCenterLayout.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		
        	 // Logged-out users go to the login screen instead of seeing the popup.
        	 if(! LoginActivity.getLoginStatus() ){
        		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        		startActivity(intent);
        	 }else {
           		// A second tap on the header while the popup is showing acts as a toggle and
           		// closes it.
           		if(mPersonCenterPopupWindow != null && mPersonCenterPopupWindow.isShowing()){
           			mPersonCenterPopupWindow.dismiss();
           			mPersonCenterPopupWindow = null;
           			contentParams.leftMargin = 0;
           	        content.setLayoutParams(contentParams);
           	}else{
           		// The popup is rebuilt on each open, so its portrait and name reflect the current
           		// login state. It replaces the one built at the end of onCreate.
           		initPopuptWindow();
           		mPersonCenterPopupWindow.showAtLocation(mActionBar2PersonCenterLayout, Gravity.NO_GRAVITY, 0, 0);
           		
           		// dim the window and shift the content right
     	        WindowManager.LayoutParams lp = getWindow().getAttributes();
     	        lp.alpha = 0.4f;
     	        getWindow().setAttributes(lp);
     	        
     	        // The offset equals the popup width, so the content starts where the popup ends.
     	        // With screenWidth 320, both are 640 / 3 = 213 pixels.
     	        contentParams.leftMargin = screenWidth * 2 / 3;
     	        // Fixing the width to the full screen stops the margin from narrowing the content,
     	        // so the content slides partly past the right edge instead.
     	        contentParams.width = screenWidth;
     	        content.setLayoutParams(contentParams);
           	}
           	 }
        }
          });
        
	    //初始化推送服务
	    PushManager.getInstance().initialize(this.getApplicationContext());
	    
        initMainFocus();
	    
        // Same login gate as the header: without a login it opens the login screen instead of the
        // order list.
        booked_entrance = this.findViewById(R.id.to_order_entrance);
        //设置点击监听
        booked_entrance.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {                                
                         if(! LoginActivity.getLoginStatus()){
           					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
           					startActivity(intent);
                         }else{
								Intent intent = new Intent(MainActivity.this, PersonCenterOrderActivity.class);
								// Opens the order list on its booked filter.
								intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_OrderListFilterStr_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_OrderListFilter_Booked);
								startActivity(intent);
        	   					}
        	   					
        	    	         }
        	    }
   		  );
    		
	   mChooseLayout = findViewById(R.id.main_choose_layout);
	   mStartBookCarLayout = findViewById(R.id.main_start_bookcar_layout);
	   // This entry goes through jumpToBookCar and its hour check. The single-booking entry below
	   // opens its screen without a check.
	   mStartBookCarLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			jumpToBookCar();
		}
	  });
	   
	   mStartBookSingleCarLayout = findViewById(R.id.main_start_singlebookcar_layout);
	   mStartBookSingleCarLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			jumpToSingeBookCar();
		}
	});
	    
       myApplication=(MyApplication) this.getApplication();
       
        
       // Both calls receive this activity as the HTTP callback. CallBackGettedContent tells their
       // replies apart by the keys present.
       CheckUpdateHelper.checkUpdate(this);
	    
	    //同步服务器时间
	   SyncServerHelper.syncServerTime(this);
	    
        // Builds the popup without showing it; the header handler builds a fresh one each time it
        // opens.
        initPopuptWindow();
	    
	}


	private ImageView startBookSingleCarIv;
	private ImageView startBookCarIv;
	private View mChooseLayout;
	private View mStartBookCarLayout;
	private View mStartBookSingleCarLayout;
	
	
	private TextView cityNameTextView;
	private View booked_entrance;
	private View evaluate_entrance;
	private TextView mTextView1;
	
	/**
	 * Must run before onStart schedules the banner runnable, since the runnable reads list and
	 * imageSwitcher. The factory supplies the ImageViews the switcher alternates between, fading
	 * one out as the other fades in.
	 */
	private void initMainFocus(){
		putData();
    	imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
    	imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this,android.R.anim.fade_in));
    	imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this,android.R.anim.fade_out));
    	imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
    		@Override
    		public View makeView() {
    			ImageView imageView=new ImageView(MainActivity.this);
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			return imageView;
    		}
    	});  
    	// Shows image 0 straight away, so the runnable's first run moves to index 1.
    	imageSwitcher.setImageDrawable(list.get(0));
    	
    	imageSwitcher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// index is the image on screen, so a tap opens the screen tied to that banner; any
				// other value does nothing.
				switch (index) {
				case 0:
					jumpToSingeBookCar();
					break;
				case 1:
					jumpToRecommend();
					break;
				case 2:
					jumpToBookCar();
					break;
				}
			}
		});
	}
	 
	
	/**
	 * Uses the hour of the synced server time rather than the device clock. Hours 6 to 19 open
	 * booking directly; otherwise a dialog offers SingleBookCarActivity instead. For example, hour
	 * 5 or 20 shows the dialog, and hour 6 opens booking.
	 */
	private void jumpToBookCar(){
		int hour = SyncServerHelper.getServerTime().getHours();
		
		if(hour < 20 && hour > 5){
			Intent intent = new Intent( MainActivity.this, BookCarActivity.class);
             startActivity(intent);
		} else{
			Dialog dialog = new MyDialog(MainActivity.this, R.style.MyDialog,
					new MyDialogListener() {
						public void onClick(View view) {
							switch (view.getId()) {
							// Only the OK button starts the alternative screen; any other button
							// id does nothing in this listener.
							case R.id.my_dialog_ok_btn:
								Intent intent = new Intent(MainActivity.this,SingleBookCarActivity.class);
								startActivity(intent);
								break;

							}
						}
					}, "20点-凌晨5点只接受包车订单!", "任性包车，马上就走", "我要包车", "取消");
			dialog.setContentView(R.layout.mydialog);
			dialog.show();
		}
	}
	
	private void jumpToSingeBookCar(){
		Intent intent = new Intent( MainActivity.this, SingleBookCarActivity.class);
   	    startActivity(intent);
	}
	
	private void jumpToRecommend(){
		Intent intent = new Intent( MainActivity.this, PersonCenterRecommenActivity.class);
		startActivity(intent);
	}

 

	@Override
	public void onStart(){
		super.onStart();
		
		// Runs once per instance: reads the device ID, hands it to LoginActivity and starts auto
		// login. Clearing the flag makes later restarts skip this.
		if(mbFirstBoot){
			//获取设备号
	        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        // getDeviceId requires the READ_PHONE_STATE permission.
	        String devID = tm.getDeviceId();
	        LoginActivity.setDevID(devID);
	        
			LoginActivity.tryAutoLogin(getApplicationContext());
			mbFirstBoot = false;
		}
		
		// 检测有无网络 并且显示信息
		NetWorkHelper.doNetWorkStatusHint(getApplicationContext());
		
		// After returning from a screen opened in the popup, the popup would still be showing with
		// the content shifted. Each start closes it and resets the offset.
		if(mPersonCenterPopupWindow != null && mPersonCenterPopupWindow.isShowing()){
			mPersonCenterPopupWindow.dismiss();
			mPersonCenterPopupWindow = null;
			contentParams.leftMargin = 0;
	        content.setLayoutParams(contentParams);
	    }
		
		// Turns autoplay back on and schedules the next banner change, dropping one still pending
		// from before onStop so that only one chain runs. onStop turns it off.
		isAutoPlay=true;//设置autopaly开始
		//开始定时
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, animationInteval);
		
	}
	
	@Override
	public void onStop(){
		// Clearing the flag is the only step that stops the banner here; no callback is removed in
		// onStop.
		isAutoPlay=false;//停止autoplay
		super.onStop();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no options items are added.
        return true;
    }
    
    /**
     * Builds a new person-center popup and stores it in mPersonCenterPopupWindow, replacing any
     * previous one, without showing it. The popup is two thirds of the screen wide and fills the
     * parent's height. The final true makes it focusable, so it receives key events such as back.
     */
    protected void initPopuptWindow() { 
    		View popupWindow_view = getLayoutInflater().inflate(R.layout.person_center_popup_window,
                   null, false);
    		mPersonCenterPopupWindow = new PopupWindow(popupWindow_view,
                   screenWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT, true);
           // A touch at or right of the popup edge closes it, so its entries still get their
           // clicks. Returning false lets the popup still handle the event as well.
           mPersonCenterPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                           if (!(event.getX() < (screenWidth * 2 / 3)) && mPersonCenterPopupWindow != null
                                           && mPersonCenterPopupWindow.isShowing()) {
                                   mPersonCenterPopupWindow.dismiss();
                                   mPersonCenterPopupWindow = null;
                                   contentParams.leftMargin = 0;
                                   content.setLayoutParams(contentParams);
                           }
                           return false;

                   }
           });
           
   	 // Every dismiss runs this listener, so close paths only reset the content margin and the
   	 // brightness is restored here.
   	 mPersonCenterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
   				
   				@Override
   				public void onDismiss() {
   					// restore the window brightness
   		  	        WindowManager.LayoutParams lp = getWindow().getAttributes();
   		  	        lp.alpha = 1f;
   		  	        getWindow().setAttributes(lp);
   				}
   			});
           
           // A second touch check on the popup's own view, using the same two-thirds boundary. If
           // the interceptor already closed the popup, the null and isShowing guard makes this do
           // nothing.
           popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!(event.getX() < (screenWidth * 2 / 3))) {
					 if(mPersonCenterPopupWindow != null && mPersonCenterPopupWindow.isShowing()){
			        			mPersonCenterPopupWindow.dismiss();
			        			mPersonCenterPopupWindow = null;
			        			contentParams.leftMargin = 0;
			        	        content.setLayoutParams(contentParams);
                }
              }
				return false;
			}
		});
          
   	// The view must be focusable in touch mode for its key listener to receive the back key.
   	popupWindow_view.setFocusable(true);
   	popupWindow_view.setFocusableInTouchMode(true);
   	popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

   	        @Override
   	        public boolean onKey(View v, int keyCode, KeyEvent event) {
   	                // Back is handled on key down: the popup closes and mbPopWindowsHandlerKeyup
   	                // marks the press as used, so onKeyUp skips it.
   	                if (event.getAction() == KeyEvent.ACTION_DOWN) {
   	                        switch (keyCode) {
   	                        case KeyEvent.KEYCODE_BACK:
   	                                if (mPersonCenterPopupWindow != null
   	                                                && mPersonCenterPopupWindow.isShowing()) {
   	                                	mPersonCenterPopupWindow.dismiss();
   	                                	mPersonCenterPopupWindow = null;
   	                                    contentParams.leftMargin = 0;
   	                                	content.setLayoutParams(contentParams);

   	                                	mbPopWindowsHandlerKeyup = true;
 
   	                                }
   	                                break;
   	                        }
   	                }
   	                // Returns true for every key and action, so all keys are consumed while the
   	                // popup view has focus, not only back.
   	                return true;
   	        }

   	});

           
           ImageView userSexIv = (ImageView) popupWindow_view.findViewById(R.id.activity_person_center_setting_usersex_iv);
    	   // Uses one portrait when the stored sex string equals this literal, ignoring case, and
    	   // the other portrait for any other value. Both are cropped round before display.
    	   if(LoginActivity.getLoginSex().equalsIgnoreCase("先生")){
    			  Bitmap bmBitmap = CommonUtilHelper.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.m_portrait));
    			  userSexIv.setImageBitmap(bmBitmap);
    		}
    		else{
    			Bitmap bmBitmap = CommonUtilHelper.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.w_portrait));
    			userSexIv.setImageBitmap(bmBitmap);
    		}
    		
    	   TextView usernameTv = (TextView) popupWindow_view.findViewById(R.id.activity_person_center_setting_username_tv);
    	   //更新userName
    	   String loginName = LoginActivity.getLoginName();
    	   // An empty login name is replaced by the placeholder.
    	   if("".equals(loginName))
    	   {
    		   loginName = sDefaultUserName;
    	   }
    	    usernameTv.setText(loginName);
    	    // Tapping the name and tapping the profile row both open the profile screen.
    	    usernameTv.setOnClickListener(new View.OnClickListener() {
    		@Override
   			public void onClick(View arg0) {
    			Intent intent = new Intent(MainActivity.this, PersonCenterProfileActivity.class);
    			startActivity(intent);
    			}
    		 });
    	    
    	    View toProfileLayout = popupWindow_view.findViewById(R.id.peron_center_popup_window_toprofile_layout);
   	  		toProfileLayout.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View arg0) {
		                    Intent intent = new Intent(MainActivity.this, PersonCenterProfileActivity.class);
	                        startActivity(intent);
	                }
	        });
   	  		   
   	  	  	 View toOrderLayout = popupWindow_view.findViewById(R.id.peron_center_popup_window_toorder_layout);
   	  	     toOrderLayout.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View arg0) {
	                    Intent intent = new Intent(MainActivity.this, PersonCenterOrderActivity.class);
                        startActivity(intent);
                }
        });
   	  		  	  	 
   	  	    View toCouponLayout = popupWindow_view.findViewById(R.id.peron_center_popup_window_tocoupon_layout);
	  		toCouponLayout.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View arg0) {
	                    Intent intent = new Intent(MainActivity.this, PersonCenterCouponActivity.class);
	                    startActivity(intent);
	                }
	        });
	  		  	  	
	  		View toSettingLayout = popupWindow_view.findViewById(R.id.peron_center_popup_window_tosetting_layout);
    	  	toSettingLayout.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View arg0) {
	                    Intent intent = new Intent(MainActivity.this, PersonCenterSettingActivity.class);
                        startActivity(intent);
                }
        });
    	  		
    	  	View toRecommenedLayout = popupWindow_view.findViewById(R.id.person_center_popup_window_torecommen_layout);
    	  	toRecommenedLayout.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View arg0) {
	            	// Same destination as the second banner image.
	            	jumpToRecommend();
	            }
	           });
	                    	
    	  	View toDialLayout = popupWindow_view.findViewById(R.id.peron_center_popup_window_dial_customer_service_layout);
  	  		toDialLayout.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View arg0) {
		            	String phone = "4000000000";
		            	// Dials straight away through DialCustomerPhone.
		            	DialCustomerPhone(phone);
	                }
	        });
    }
    
    private void showChooseBookTypePopWindow(){
    	initChooseBookTypePopWindow();
    	
    	
    	int []  location = new int [2];
    	mChooseLayout.getLocationOnScreen(location);
    	mChooseBookTypePopupWindow.showAtLocation(mChooseLayout, Gravity.NO_GRAVITY, location[0], location[1]);
    	 WindowManager.LayoutParams lp = getWindow().getAttributes();
    	    lp.alpha = 0.4f;
    	    getWindow().setAttributes(lp);
    }
    
   private void initChooseBookTypePopWindow(){
	   View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_main_choose_bookcar_popup_window,
               null, false);
	   mChooseBookTypePopupWindow = new PopupWindow(popupWindow_view,
               screenWidth , ViewGroup.LayoutParams.WRAP_CONTENT, true);
	   
	   
	   mChooseBookTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

           @Override
           public boolean onTouch(View v, MotionEvent event) {
        	   if (mChooseBookTypePopupWindow != null
                   && mChooseBookTypePopupWindow.isShowing()) {
        	   mChooseBookTypePopupWindow.dismiss();
        	   mChooseBookTypePopupWindow = null;
                 
           }
           return false;

        }
     });
	   
	   mChooseBookTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// restore the window brightness
	  	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	  	        lp.alpha = 1f;
	  	        getWindow().setAttributes(lp);
			}
		});
	   
	   View toBookCarLayout = popupWindow_view.findViewById(R.id.activity_main_choose_bookcar_popup_window_start_bookcar_layout);
	   toBookCarLayout.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View arg0) {
        	  
        	   int hour = SyncServerHelper.getServerTime().getHours();
        	   if(hour < 23 && hour > 5){
	               Intent intent = new Intent( MainActivity.this, BookCarActivity.class);
               	    startActivity(intent);
        	   }else{
        		   Dialog dialog = new MyDialog(MainActivity.this, R.style.MyDialog,
   					new MyDialogListener() {
   						public void onClick(View view) {
   							switch (view.getId()) {
   							case R.id.my_dialog_ok_btn:
   								Intent intent = new Intent(MainActivity.this,SingleBookCarActivity.class);
   								startActivity(intent);
   								break;

   							}
   						}
   					}, "0点-5点只接受包车订单!", "任性包车，马上就走", "我要包车", "取消");
        		   dialog.setContentView(R.layout.mydialog);
        		   dialog.show();
        	   }
              }
      });

	   
	   View toSingleBookCarLayout = popupWindow_view.findViewById(R.id.activity_main_choose_bookcar_popup_window_start_singlebookcar_layout);
	   toSingleBookCarLayout.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
               Intent intent = new Intent( MainActivity.this, SingleBookCarActivity.class);
            	    startActivity(intent);
             }
     });
	   
	   View closeBtn = popupWindow_view.findViewById(R.id.activity_main_choose_bookcar_popup_window_close_btn);
	        closeBtn.setOnClickListener(new View.OnClickListener(){
	               @Override
	               public void onClick(View arg0) {
	                      // 关闭popupWindow
	                      if (mChooseBookTypePopupWindow != null && mChooseBookTypePopupWindow.isShowing()) {
		                       mChooseBookTypePopupWindow.dismiss();
		                       mChooseBookTypePopupWindow = null;
	                      }
	               }
        });
	   
   }
    
    
    //拨打电话的功能
    private void DialCustomerPhone(String phone) {
    	// ACTION_CALL places the call without the dialer's confirmation step and needs the
    	// CALL_PHONE permission.
    	Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + phone));
		startActivity(intent);
	}

    private void getPopupWindow(){
    	if(mPersonCenterPopupWindow != null){
    		mPersonCenterPopupWindow.dismiss();
    	}else{
    		initPopuptWindow();
    	}
    }
    
    @Override
    public void onBackPressed() {  
        // Only closes the popup and resets the offset. It never calls super, so it never finishes
        // the activity; leaving the app is handled in onKeyUp.
        if(mPersonCenterPopupWindow != null && mPersonCenterPopupWindow.isShowing()){
  	        mPersonCenterPopupWindow.dismiss();
  	        mPersonCenterPopupWindow = null;
  	        contentParams.leftMargin = 0;
  	        content.setLayoutParams(contentParams);
        }
    }
    
   // handle the backpress to quit the popupWindow
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
            switch (keyCode)
            {
            case KeyEvent.KEYCODE_BACK:
                    // A back press already handled by the popup's key listener is used up here
                    // once, by clearing the flag.
                    if (mbPopWindowsHandlerKeyup)
                    {
                            mbPopWindowsHandlerKeyup = false;
                    }
                    else if (mPersonCenterPopupWindow != null && mPersonCenterPopupWindow.isShowing())
                    {
                            mPersonCenterPopupWindow.dismiss();
                            mPersonCenterPopupWindow = null;
                            contentParams.leftMargin = 0;
                            content.setLayoutParams(contentParams);
                            
                    }
                    else
                    {
                            // Exit needs two presses within 5000 ms. The first shows a hint and
                            // records its time; a second press inside the window moves the task to
                            // the background. Since firstTime starts at 0, the first press always
                            // shows the hint. For example, presses at t and t+3000 exit, while
                            // presses at t and t+6000 show the hint twice.
                            long secondTime = System.currentTimeMillis();
                            if (secondTime - firstTime > 5000) {
                                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                    firstTime = secondTime;
                            }
                            else
                            {
                                    // moveTaskToBack(true) sends the whole task behind other apps
                                    // without finishing this activity.
                                    moveTaskToBack(true);
                            }
                    }
                    // Back is always reported as handled, so super.onKeyUp, and the default back
                    // handling it leads to, never runs for this key.
                    return true;
            }
            return super.onKeyUp(keyCode, event);
    }
    /**
     * Time in ms of the last back press that showed the exit hint; 0 means none yet.
     */
    private long firstTime = 0;
    
    
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("app_testing", "MainActivity http request return:"+jsonStr);
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			if(status_code == UniformEnum.status_code_normal){
				if(jObj.has("version") && jObj.has("url")){
					String serverVersion = jObj.getString("version");
					String appDownloadUrl = jObj.getString("url");
					tryUpdateApp(serverVersion, appDownloadUrl);
				}else if(jObj.has("server_time")){
					long server_time = jObj.getLong("server_time");
					// The stored time is what jumpToBookCar reads for its hour check.
					SyncServerHelper.setServerTime(server_time);
					Log.d("app_testing", server_time+":"+SyncServerHelper.getServerTime().toString());
				}
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}

	/**
	 * Offers the update only when the local version name sorts before the server's. The names are
	 * compared part by part between the dots, numeric parts as numbers, so "1.9" < "1.10"; other
	 * parts as strings, ignoring case. The download URL is set before the dialog, so
	 * UpdateService can read it once started.
	 */
	public void tryUpdateApp(String serverVersion, final String newVersionURL){
		
		Log.d("app_testing",
				 "check update return serverVersion:"
				+ serverVersion
				 + ",localVersion:"
				+ MyApplication.localVersionName
				);
		// A negative result means the local version sorts first. Only a strictly older local
		// version opens the dialog; equal versions do not.
		if (compareVersion(MyApplication.localVersionName, serverVersion) < 0) {// 判断是否需要升级
			UpdateService.down_url = newVersionURL;
			new AlertDialog.Builder(MainActivity.this)
					.setTitle("包子拼车软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent(
											MainActivity.this,
											UpdateService.class);
									updateIntent.putExtra(
											"app_name",
											MainActivity.this.getResources()
													.getString(R.string.app_name));
									// Starts the update service with the app name as an extra; the
									// download URL was already put on UpdateService.down_url
									// above.
									startService(updateIntent);
									
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			
		}
	}
	 
    
	/**
	 * Returns negative, zero or positive, like a comparator. Parts are compared pairwise up to the
	 * shorter length, and if all of them match, the version with more parts is newer. For example,
	 * "1.2" against "1.2.1" ties on 1 and 2 and returns 2 - 3 = -1, and "2.0" against "10.0"
	 * returns Long.compare(2, 10) < 0 even though "2" sorts after "10" as a string.
	 */
	private static int compareVersion(String localVersion, String serverVersion) {
		String[] local = localVersion.split("\\."), server = serverVersion.split("\\.");
		for (int i = 0; i < local.length && i < server.length; i++) {
			// Both parts must be all digits to be compared as numbers; "3" against "3b" falls back
			// to a string comparison, which puts "3" first.
			int c = local[i].matches("\\d+") && server[i].matches("\\d+")
					? Long.compare(Long.parseLong(local[i]), Long.parseLong(server[i]))
					: local[i].compareToIgnoreCase(server[i]);
			if (c != 0) {
				return c;
			}
		}
		return local.length - server.length;
	}
	 
    /**
     * Moves the content view's left margin toward the open offset of screenWidth * 2 / 3. The
     * background loop adds speed[0] per step and pauses 10 ms, and each intermediate margin is
     * applied on the UI thread through onProgressUpdate.
     */
    class ScrollTask extends AsyncTask<Integer,Integer,Integer>{
    	protected Integer doInBackground(Integer ... speed)
    	{
    		int leftMargin = contentParams.leftMargin;
    		
    		// 根据传入的速度来滚动界面，当滚动超过右边界时，跳出循环。
    		while(true)
    		{
    			leftMargin += speed[0];
    			// The loop ends only when the margin passes the limit, so it relies on a positive
    			// speed; the overshooting value is clamped. With screenWidth 320 and speed 50
    			// starting from 0, it publishes 50, 100, 150 and 200 and returns 213.
    			if(leftMargin > (screenWidth * 2 / 3))
    			{
    				leftMargin = screenWidth * 2 / 3;
    				break;
    			}
    			publishProgress(leftMargin);
    			
    			// 为了要有滚动效果，这里通过Thread.sleep()来做等待
    			sleep(10);
    		}

    		return leftMargin;
    	}   	
    	
    	@Override
		protected void onProgressUpdate(Integer ... leftMargin)
    	{    		
    		contentParams.leftMargin = leftMargin[0];
    		content.setLayoutParams(contentParams);
    	}
    	
    	/**
    	 * Applies the clamped final margin, which was never published as progress.
    	 */
    	protected void onPostExecute(Integer leftMargin)
    	{
    		contentParams.leftMargin = leftMargin;
    		content.setLayoutParams(contentParams);
    	}
    }
}
