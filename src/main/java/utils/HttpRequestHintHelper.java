/*
 * Builds the app's standard prompt dialogs: a one-button alert and a spinner progress dialog.
 * doInitProgressDialog only configures a dialog. doShowProgressDialog configures and shows one,
 * then starts a thread that cancels it after five seconds if it is still showing. A null context
 * or dialog, or a null or empty message, makes the corresponding call return without doing
 * anything.
 */
package utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortalin.baozipinche.R;

public class HttpRequestHintHelper {	
	public static void doShowHintDialog(final Context context, final String msg){
		if (context == null)
			return;
		
		if (msg == null || msg.isEmpty()){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ico_remind);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		
		// Not cancelable, so pressing back does not dismiss it; only the button does.
		builder.setCancelable(false);

		builder.show();
	}
	
	/**
	 * Sets the same style as doShowProgressDialog but with an empty message, and does not show the
	 * dialog.
	 */
	public static void doInitProgressDialog(ProgressDialog progressDialog){
		if (progressDialog == null)
			return;
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("");
		progressDialog.setIcon(R.drawable.ico_remind);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}
	
	public static void doShowProgressDialog(final ProgressDialog progressDialog, String msg){
		if (progressDialog == null)
			return;
		
		if (msg == null || msg.isEmpty()){
			return;
		}
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(msg);
		progressDialog.setIcon(R.drawable.ico_remind);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Acts as a timeout: the dialog is cancelled 5000 ms after showing even if the caller
		// never closes it. An interrupt cancels it early.
		Thread closeProgressDialogThread = new Thread() {  
            public void run() {  
                try {  
                    sleep(5 * 1000);
                    if (progressDialog.isShowing()){
                    	progressDialog.cancel();
                    }
                    } catch (InterruptedException e) { 
                        if (progressDialog.isShowing()){
                        	progressDialog.cancel();
                        } 
                }                 
            }  
        };  
        closeProgressDialogThread.start();
	}
	
	/**
	 * Checking isShowing first means closing twice, or closing after the timeout fired, has no
	 * further effect.
	 */
	public static void doCloseProgressDialog(final ProgressDialog progressDialog){
		if (progressDialog == null)
			return;
		
		if (progressDialog.isShowing()){
        	progressDialog.cancel();
        }
	}
}
