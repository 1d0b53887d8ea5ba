package update;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The manifest's application: keeps the application context for the helpers and the version
 * name of the installed package.
 */
public class MyApplication extends Application {
	
	/**
	 * This stays empty if the package lookup fails.
	 */
	public static String localVersionName = "";
	
	/**
	 * This is null until onCreate runs, and getContextObject returns null before then.
	 */
	private static Context sContext = null;
	
	public static Context getContextObject() {
		return sContext;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is stored, so the static field holds no activity.
		sContext = getApplicationContext();
		
		try {
			localVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
