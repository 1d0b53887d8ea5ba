package com.nortalin.baozipinche;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	
	/**
	 * True when a package of that name is installed.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flags 0 is enough because only existence is checked; NameNotFoundException means the
			// package is not installed.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * PNG bytes of the bitmap; the bitmap is recycled afterwards when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled only after compress has read its pixels.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
