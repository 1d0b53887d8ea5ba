package com.nortalin.baozipinche;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows the cancel page layout and its options menu. It has no other behaviour of its own.
 */
public class BookCarOrderDetailCancelActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car_order_detail_cancel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.book_car_order_detail_cancel_main, menu);
		return true;
	}

}
