/*
 * Shows a list of bank names for choosing a bank card. onCreate sets up the same custom action
 * bar, whose back layout finishes the screen. It then builds the rows in memory and binds them to
 * the list through a SimpleAdapter. Tapping a row sets the activity title to that row's number.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListBankActivity extends Activity {
	
	private ActionBar mActionBar;
	
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_bank);
		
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
		mActionItemStatusTv.setText("选择银行卡");
		 
		        //生成动态数组，加入数据  
		        ListView list = (ListView) findViewById(R.id.list_bank_activity_ListView);  
				        // Each row is a HashMap with the single key "list_bank_item_bank_name",
				        // which must match the from-array given to SimpleAdapter. The loop makes
				        // 30 rows numbered 1 to 30, so i = 0 gives "招商银行1".
				        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
		for(int i = 0;i<30;i++)  
				{  
					    HashMap<String, Object> map = new HashMap<String, Object>();  
		      map.put("list_bank_item_bank_name", "招商银行" + (i+1));
		      listItem.add(map);  
		} 
		
		

		        //生成适配器的Item和动态数组对应的元素  
		        SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,//数据源   

		            R.layout.list_bank_item,//ListItem的XML实现  

		            new String[] {"list_bank_item_bank_name"},   

		            new int[] {R.id.list_bank_item_bank_name}  
		        );  

		        //添加并且显示  
		        list.setAdapter(listItemAdapter);  
		        
		        // Tapping the third row gives arg2 = 2, and the title becomes "选择第3银行".
		        list.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// arg2 is the 0-based position; the rows are numbered from 1.
						ListBankActivity.this.setTitle("选择第" + (arg2 + 1) + "银行");
					} 
		        	
		        });
	}

	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
