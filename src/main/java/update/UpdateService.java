/*
 * Started service that streams down_url into <app_name>.apk under the app's external files
 * directory on a background thread. If the download finishes, it fires an install intent, and it
 * stops itself either way.
 */
package update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the newest apk from down_url into the app's storage, then opens it for install and
 * stops itself.
 */
public class UpdateService extends Service {
	
	/**
	 * Set by MainActivity before the service is started.
	 */
	public static String down_url = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent or app_name extra gives the file name app.apk.
		String appName = (intent != null) ? intent.getStringExtra("app_name") : null;
		final File apkFile = new File(getExternalFilesDir(null), (appName != null ? appName : "app") + ".apk");
		// down_url is read once here, so a later change to it does not affect a download already
		// running.
		final String url = down_url;
		
		new Thread() {
			public void run() {
				if (downloadFile(url, apkFile)) {
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					// NEW_TASK is needed because a service has no activity task to start into.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
				}
				stopSelf();
			}
		}.start();
		
		// NOT_STICKY: a killed service is not restarted, so an interrupted download is not
		// retried.
		return START_NOT_STICKY;
	}
	
	private static boolean downloadFile(String url, File target) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			Log.e("UpdateService", "download failed: " + e.toString());
			// On failure the partial file is deleted, so no truncated apk is left for install.
			target.delete();
			return false;
		}
	}
}
