/*
 * Settings screen that opens the agreement page, shows the app version and logs the user out.
 * Logout first clears the login info kept in SharedPreferences through LoginHelper, then clears
 * LoginActivity's login state, shows a toast and starts MainActivity. The back area simply
 * finishes the screen, returning to whatever launched it.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import update.MyApplication;

import utils.LoginHelper;

public class PersonCenterSettingActivity extends Activity {

	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private View mToAgreementLayout;
	private View mToGuideLayout;
	
	private View mCheckUpdateLayout;
	private TextView mLocalAppVersionTv;
	
	private Button mLogoutBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_setting);
		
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
				PersonCenterSettingActivity.this.finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("更多设置");
		
		mToAgreementLayout = findViewById(R.id.activity_person_center_setting_agreement_layout);
		mToAgreementLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonCenterSettingActivity.this, PersonCenterSettingAgreementActivity.class);
    			startActivity(intent);
			}
		});
		
		mCheckUpdateLayout = findViewById(R.id.activity_person_center_setting_checkupdate_layout);
		mCheckUpdateLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
		
		mLocalAppVersionTv = (TextView)findViewById(R.id.activity_person_center_setting_local_app_version_tv);
		// Shows the version name held in MyApplication.localVersionName after a fixed label.
		mLocalAppVersionTv.setText("当前版本:"+MyApplication.localVersionName);
		
		mLogoutBtn = (Button)findViewById(R.id.activity_person_center_setting_logout_btn);
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Saved preferences are cleared before LoginActivity's state, and both are cleared
				// before MainActivity starts, so the next screen opens logged out.
				LoginHelper.cleanLoginInfoFromSharedPreferences(PersonCenterSettingActivity.this.getApplicationContext());
                LoginActivity.clearLogin();
                Toast.makeText(PersonCenterSettingActivity.this.getApplicationContext(), "退出登录成功",
                        Toast.LENGTH_SHORT).show();
    			
    			Intent intent = new Intent(PersonCenterSettingActivity.this, MainActivity.class);
    			// This activity is not finished here, so it remains below MainActivity.
    			startActivity(intent); 
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
