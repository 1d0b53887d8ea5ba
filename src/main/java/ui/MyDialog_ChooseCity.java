/*
 * A dialog offering two city choices as buttons plus a cancel button; onCreate sets the city names
 * from the constructor on the buttons. A click on any of the three buttons goes to the
 * MyDialogListener and then cancels the dialog, so the listener must check the view id to learn
 * which city, if any, was picked.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nortalin.baozipinche.R;

public class MyDialog_ChooseCity
extends Dialog
implements android.view.View.OnClickListener
{
	Context context;

	private MyDialogListener mDialogListener;

	private Button mChooseCityBtn1;
	private String mCityStr1 = "";

	private Button mChooseCityBtn2;
	private String mCityStr2 = "";

	private Button mCancelButton;

	public MyDialog_ChooseCity(Context context)
	{
		super(context);
		this.context = context;
	}

	public MyDialog_ChooseCity(Context context, int theme, MyDialogListener listener,
			String cityStr1, String cityStr2)
	{
		super(context, theme);
		this.context = context;
		this.mDialogListener = listener;

		this.mCityStr1 = cityStr1;
		this.mCityStr2 = cityStr2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydialog_choosecity);

		mChooseCityBtn1 = (Button)findViewById(R.id.my_dialog_choose_city_1_btn);
		mChooseCityBtn1.setText(mCityStr1);
		mChooseCityBtn1.setOnClickListener(this);

		mChooseCityBtn2 = (Button)findViewById(R.id.my_dialog_choose_city_2_btn);
		mChooseCityBtn2.setText(mCityStr2);
		mChooseCityBtn2.setOnClickListener(this);

		mCancelButton = (Button)findViewById(R.id.my_dialog_choose_city_cancel_btn);
		// The cancel button keeps its text from the layout; only the two city buttons take text
		// from fields.
		mCancelButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		mDialogListener.onClick(v);
		this.cancel();
	}

}
