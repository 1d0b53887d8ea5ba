/*
 * Static agreement page: it inflates its layout under the shared custom action bar, titles it 协议,
 * and finishes when the back area is tapped.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class PersonCenterSettingAgreementActivity extends Activity {

	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_setting_agreement);
		
		mActionBar = getActionBar();
		// The default home, logo and title are hidden in favour of the custom layout, which
		// supplies the back area and status text looked up by id below.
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
				PersonCenterSettingAgreementActivity.this.finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("协议");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
