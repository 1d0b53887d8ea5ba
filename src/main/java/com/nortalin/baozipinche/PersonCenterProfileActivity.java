/*
 * Profile screen where the user edits a display name and picks one of two honorifics, then saves
 * both through LoginActivity.setUserNameAndSex. onCreate sets up three pieces: the back area, a
 * radio-group listener that keeps mUserProfileSexStr in step with the checked button, and the save
 * button that validates the name. onStart refills the phone, name and honorific from
 * LoginActivity's getters each time the screen becomes visible. The save handler reads the name
 * field and mUserProfileSexStr, which are the state shared between these callbacks.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import utils.HttpRequestHintHelper;

public class PersonCenterProfileActivity extends Activity{

	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private EditText mUserProfileFirstNameEt;//称呼
	private RadioGroup mUserProfileSexRadioGroup;//性别radiogroup
	private RadioButton mUserProfileSexManRadioButton;
	private RadioButton mUserProfileSexWoManRadioButton;
	/**
	 * Starts as 先生 until the radio listener or onStart changes it, so saving without touching the
	 * radio group stores 先生.
	 */
	private String mUserProfileSexStr = "先生";
	
	private Button mSaveUserProfileBtn;
	
	private TextView mUserPhoneTv;//手机号码	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_profile);
		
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
				PersonCenterProfileActivity.this.finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("填写信息");
		
		mUserPhoneTv = (TextView)findViewById(R.id.activity_person_center_profile_phone);
		mUserProfileFirstNameEt = (EditText)findViewById(R.id.activity_person_center_profile_user_firstname_et);
		
		mUserProfileSexRadioGroup = (RadioGroup) findViewById(R.id.activity_person_center_profile_user_sex_radiogroup);
		mUserProfileSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) PersonCenterProfileActivity.this
						.findViewById(radioButtonId);
				// The choice comes from the button's visible text, so only labels equal to 先生 or
				// 女士 (case ignored) change the field; any other label keeps the previous value.
				String sexStr = rb.getText().toString();
				if(sexStr.equalsIgnoreCase("先生")){
					mUserProfileSexStr = "先生";
				}
				else if(sexStr.equalsIgnoreCase("女士")){
					mUserProfileSexStr = "女士";
				}				
			}
		});
		
		mUserProfileSexManRadioButton = (RadioButton)findViewById(R.id.activity_person_center_profile_user_sex_man);
		mUserProfileSexWoManRadioButton = (RadioButton)findViewById(R.id.activity_person_center_profile_user_sex_woman);
		
		mSaveUserProfileBtn = (Button)findViewById(R.id.activity_person_center_profile_save_btn);		
		mSaveUserProfileBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String userName = mUserProfileFirstNameEt.getText().toString();
				// Whitespace-only input is rejected, but the untrimmed text is what gets saved, so
				// " 王 " is stored with its spaces.
				if(userName.trim().length() == 0)
					HttpRequestHintHelper.doShowHintDialog(PersonCenterProfileActivity.this, "用户称呼输入有误");
				else{
					LoginActivity.setUserNameAndSex(
							getApplicationContext(),
							userName,
							mUserProfileSexStr);
					// Name and honorific are joined with no separator, e.g. 王 and 先生 give
					// "用户称呼:王先生设置成功".
					HttpRequestHintHelper.doShowHintDialog(PersonCenterProfileActivity.this, "用户称呼:"+userName+mUserProfileSexStr+"设置成功");
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		
		String userPhone = LoginActivity.getLoginPhone();
		if(userPhone != ""){
			mUserPhoneTv.setText(userPhone);
		}
		
		String userName = LoginActivity.getLoginName();
		if(userName != ""){
			// Drops the last two characters, expecting the stored name to end with a two-character
			// honorific: "王先生" (length 3) becomes substring(0, 1) = "王"; a value shorter than two
			// characters would throw.
			String userFirstName = userName.substring(0, userName.length() - 2);
			mUserProfileFirstNameEt.setText(userFirstName);	
		}
		
		String userSex = LoginActivity.getLoginSex();
		if(userSex != ""){
			// Any non-empty value other than 先生 selects the second button; checking a button also
			// fires the group listener, which sets the same string.
			if(userSex.equalsIgnoreCase("先生")){
				mUserProfileSexManRadioButton.setChecked(true);
				mUserProfileSexStr = "先生";
			}
			else{
				mUserProfileSexWoManRadioButton.setChecked(true);
				mUserProfileSexStr = "女士";
			}				
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty.
		return true;
	}

}
