package com.nortalin.baozipinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.nortalin.baozipinche.wxapi.WXEntryActivity;
import com.nortalin.baozipinche.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import utils.LogHelper;

/** Every screen of the manifest opens with its layout; the main screen's start and the logger run. */
public class ScreensTest extends AppTestBase {

	/** Screens that only pass on an answer of WeChat or the UnionPay plug-in: they have no layout. */
	private static final Set<String> NO_LAYOUT = Set.of(WXEntryActivity.class.getName(),
			WXPayEntryActivity.class.getName(), PayActivity.class.getName());

	/**
	 * Debug is a static flag, so it is turned off after each test to keep it from leaking into
	 * other tests.
	 */
	@After
	public void debugOff() {
		AppConfig.Debug = false;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyManifestScreenOpensWithItsLayout() throws Exception {
		login("13800138000", "王", "先生");
		// the order a tap in the order list chooses (a pool order waiting for a driver)
		SubmitOrderInfo order = PersonCenterOrderActivity.sChooseOrderInfo;
		order.order_id = 1001;
		order.order_type = UniformEnum.order_type_pool;
		order.order_status = 0;
		order.from_city = "北京";
		order.from_place = "北京站";
		order.to_city = "天津";
		order.to_place = "天津站";
		List<String> faults = new ArrayList<>();
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		// Counts "<activity " in the manifest source, so every declared screen must be in the
		// package's list.
		assertEquals(manifest.split("<activity ").length - 1, screens.length);
		for (ActivityInfo screen : screens) {
			// as the order list opens its screens, and as an order row's cancel button marks it
			BookCarOrderDetailCancelExplainActivity.sbFromPersonCenterOrderActivity = true;
			Intent intent = new Intent().setClassName(app, screen.name)
					.putExtra("IntentKeyAndValue_FromPersonCenterOrder_MESSAGE", true);
			// Every throwable is collected, so one failing screen does not hide the rest. The list
			// must be empty at the end.
			try {
				Activity activity = open((Class<? extends Activity>) Class.forName(screen.name), intent);
				ViewGroup content = activity.findViewById(android.R.id.content);
				// Screens in NO_LAYOUT may have an empty content view.
				if (!NO_LAYOUT.contains(screen.name) && content.getChildCount() == 0) {
					faults.add(screen.name + ": no layout");
				}
			} catch (Throwable e) {
				faults.add(screen.name + ": " + e);
			}
		}
		assertEquals(List.of(), faults);
	}

	@Test
	public void mainScreenStartsAndLogLinesReachTheLogFile() throws Exception {
		AppConfig.Debug = true;
		open(MainActivity.class, null);
		LogHelper.log("日志测试");
		Properties config = new Properties();
		config.load(app.getAssets().open("microlog.properties"));
		// The file name comes from the microlog.properties asset, relative to the app's files dir.
		File file = new File(app.getFilesDir(), config.getProperty("microlog.appender.FileAppender.File"));
		String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The log text is the failure message, so a failure shows what the file held.
		assertTrue(log, log.contains("百度地图初始化成功") && log.contains("日志测试"));
	}
}
