/*
 * A dialog showing two hint lines with OK and Cancel buttons; the long constructor stores their
 * texts, and onCreate applies them once the layout exists. Both buttons pass the clicked view to a
 * MyDialogListener and then close the dialog, so the listener must tell the buttons apart by view
 * id.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortalin.baozipinche.R;

public class MyDialog
extends Dialog
implements android.view.View.OnClickListener
{
	Context context;

	private MyDialogListener mDialogListener;

	private TextView mHintTv1;
	private String mHintStr1 = "";

	private TextView mHintTv2;
	private String mHintStr2 = "";

	private Button mCancelButton;
	private String mCancelButtonStr;

	private Button mOKButton;
	private String mOKButtonStr;

	public MyDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme, MyDialogListener listener,
			String hintStr1, String hintStr2,
			String OKButtonStr, String CancelButtonStr)
	{
		super(context, theme);
		this.context = context;
		this.mDialogListener = listener;

		this.mHintStr1 = hintStr1;
		this.mHintStr2 = hintStr2;
		this.mOKButtonStr = OKButtonStr;
		this.mCancelButtonStr = CancelButtonStr;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views can only be looked up after setContentView, which is why the texts wait in fields
		// until this point.
		this.setContentView(R.layout.mydialog);

		mHintTv1 = (TextView)findViewById(R.id.my_dialog_hint_tv_1);
		mHintTv1.setText(mHintStr1);

		mHintTv2 = (TextView)findViewById(R.id.my_dialog_hint_tv_2);
		mHintTv2.setText(mHintStr2);

		mCancelButton = (Button)findViewById(R.id.my_dialog_cancel_btn);
		mCancelButton.setOnClickListener(this);
		mCancelButton.setText(mCancelButtonStr);

		mOKButton = (Button)findViewById(R.id.my_dialog_ok_btn);
		mOKButton.setOnClickListener(this);
		mOKButton.setText(mOKButtonStr);
	}

	@Override
	public void onClick(View v)
	{
		mDialogListener.onClick(v);
		// The dialog is cancelled only after the listener returns, so the listener runs while the
		// dialog is still showing.
		this.cancel();
	}

}
