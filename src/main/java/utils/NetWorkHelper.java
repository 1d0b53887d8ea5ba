package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network state checks used before every server request.
 */
public class NetWorkHelper {
	
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (null) and a connection still being set up both count as not
		// connected.
		return info != null && info.isConnected();
	}
	
	/**
	 * Shows a hint only when there is no network; nothing otherwise.
	 */
	public static void doNetWorkStatusHint(Context context) {
		if (!isNetConnected(context)) {
			Toast.makeText(context, "网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
