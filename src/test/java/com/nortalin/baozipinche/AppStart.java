/*
 * Boots the app in Robolectric against BackendServer, waits for the startup work, prints the main
 * screen's visible texts and saves a screenshot. If a dialog is then showing, it presses the
 * positive button and drives the started UpdateService through the download to the install intent.
 * idleUntil pumps the main looper so that posted callbacks are delivered while it waits.
 */
package com.nortalin.baozipinche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import update.UpdateService;
import utils.HttpDomainDefine;
import utils.SyncServerHelper;

/**
 * The start command (README): runs the app in Robolectric against the backend replacement, prints
 * the main screen and saves a screenshot. Not a test: Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// This must run before OrderHelper, SyncServerHelper or the other helpers are loaded,
		// since each copies HttpRootDomain into a static final URL on first load.
		HttpDomainDefine.HttpRootDomain = BackendServer.start();
		if (System.getProperty("newest.version") != null) {
			BackendServer.setNewestVersion(System.getProperty("newest.version"));
		}
		System.out.println("backend: " + HttpDomainDefine.HttpRootDomain);

		Application app = RuntimeEnvironment.getApplication();
		// The launcher is whichever activity the manifest's launch intent names, loaded by
		// reflection, so the run follows the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Waits up to 5 s for both the server time sync and the push client id; on timeout it
		// carries on and prints what it has.
		idleUntil(() -> SyncServerHelper.getServerTime() != null && !LoginActivity.GetGetuiClientID().isEmpty(), 5000);
		// Gives a dialog, if one comes, up to 1 s to appear.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);

		System.out.println("launcher: " + launcher.getName());
		System.out.println("server time synced: " + SyncServerHelper.getServerTime());
		System.out.println("push client id: " + LoginActivity.GetGetuiClientID());
		System.out.println("logged in: " + LoginActivity.getLoginStatus());
		System.out.println("main screen shows:");
		printTexts(activity.getWindow().getDecorView());

		File shot = new File("target/main-screen.png");
		View decor = activity.getWindow().getDecorView();
		// NATIVE graphics mode lets this draw produce real pixels. The decor must already be laid
		// out, since a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + shot.getAbsolutePath());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling after the click lets the button's handler run and record the service start.
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			System.out.println("pressed " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + ", started " + service.getComponent().getClassName());
			// Robolectric only records startService, so the service is built here and its
			// onStartCommand called with flags 0 and start id 1.
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			// The download runs on UpdateService's own thread, so this waits up to 5 s for the
			// install activity it starts.
			idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
			Intent install = shadowOf(app).getNextStartedActivity();
			File apk = new File(install.getData().getPath());
			System.out.println("downloaded " + apk + " (" + apk.length() + " bytes), opened with " + install.getAction() + " " + install.getType());
		}
	}

	/**
	 * Idles at least once even when the condition already holds. At the deadline it returns
	 * without failing, so a timeout shows only in what the caller prints next.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
	}

	private static void printTexts(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ImageSwitcher) {
			System.out.println("  [banner " + view.getWidth() + "x" + view.getHeight() + "]");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
