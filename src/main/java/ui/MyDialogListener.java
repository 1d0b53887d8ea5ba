/*
 * A callback through which the dialogs pass on the button view that was clicked.
 */
package ui;

import android.view.View;

public interface MyDialogListener
{
	void onClick(View v);
}
