/*
 * A compound view that inflates a layout containing two text views into itself and exposes a
 * setter for each one's text.
 */
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.baozipinche.R;

public class HTwoLineTextViewLayout
extends LinearLayout
{
	private TextView tv1;
	private TextView tv2;

	public HTwoLineTextViewLayout(Context context)
	{
		this(context, null);
	}

	public HTwoLineTextViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Attaching the inflated layout to this view makes its views children of this
		// LinearLayout, so the findViewById calls below can find them and the setters can use
		// them.
		LayoutInflater.from(context).inflate(R.layout.h_two_line_textview, this, true);

		tv1 = (TextView)findViewById(R.id.h_two_line_textview_tv1);
		tv2 = (TextView)findViewById(R.id.h_two_line_textview_tv2);
	}

	public void setTextViewText1(String text)
	{
		tv1.setText(text);
	}

	public void setTextViewText2(String text)
	{
		tv2.setText(text);
	}

}
