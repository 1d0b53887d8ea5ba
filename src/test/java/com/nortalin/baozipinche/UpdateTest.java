/*
 * Tests that MainActivity, on start, fetches the server's time and newest version from
 * BackendServer and shows an upgrade dialog only when the server's version is numerically higher.
 * Accepting the dialog starts UpdateService, which downloads the apk into the external files
 * directory and starts the installer on it. waitForServerClock serves as the point after which the
 * start-up replies have been handled.
 */
package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import update.MyApplication;
import update.UpdateService;
import utils.HttpDomainDefine;
import utils.SyncServerHelper;

/** At start the main screen syncs the server's clock and offers a newer version. */
public class UpdateTest extends AppTestBase {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** Sets the server's clock ahead of this machine's and waits till the app follows it. */
	private static void waitForServerClock(long ahead) {
		// Passes once the app's server time minus this machine's clock is within 60 s of ahead.
		// With ahead at 3 days, that gap must lie within 60,000 ms of 259,200,000.
		waitFor(() -> {
			Timestamp t = SyncServerHelper.getServerTime();
			return t != null && Math.abs(t.getTime() - System.currentTimeMillis() - ahead) < 60000;
		});
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndOpened() throws Exception {
		// The local version must equal what BackendServer.reset sets (1.0), so only
		// setNewestVersion makes the server's version newer.
		assertEquals("1.0", MyApplication.localVersionName);
		BackendServer.setServerTime(System.currentTimeMillis() + 3 * DAY);
		BackendServer.setNewestVersion("1.1");
		open(MainActivity.class, null);
		waitForServerClock(3 * DAY);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("包子拼车软件升级", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(app.getString(R.string.app_name), service.getStringExtra("app_name"));
		assertTrue(UpdateService.down_url.startsWith(HttpDomainDefine.HttpRootDomain));

		// The service is driven by hand with the intent the dialog started, and it ends by
		// starting the installer on the downloaded file.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(app.getExternalFilesDir(null), apk.getParentFile());
		// the server's apk of the newest version, whole (a zip that names its version)
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void versionPartsCompareAsNumbers() {
		// As strings, 1.10 sorts before 1.9; as numbers, 10 is above 9. A dialog therefore shows
		// that each part is compared as a number.
		MyApplication.localVersionName = "1.9";
		BackendServer.setNewestVersion("1.10");
		BackendServer.setServerTime(System.currentTimeMillis() + 5 * DAY);
		open(MainActivity.class, null);
		waitForServerClock(5 * DAY);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("包子拼车软件升级", shadowOf(dialog).getTitle());
	}

	@Test
	public void sameVersionOffersNoUpdate() {
		// The server's version stays at the reset value 1.0, equal to the local one, so no dialog
		// may appear.
		BackendServer.setServerTime(System.currentTimeMillis() - 2 * DAY);
		open(MainActivity.class, null);
		// AsyncTasks run one after another: the version reply, asked first, is handled before the time
		waitForServerClock(-2 * DAY);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
