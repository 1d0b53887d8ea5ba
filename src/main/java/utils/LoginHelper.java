/*
 * Handles login by phone number plus code. It requests a code by GET and checks phone and code
 * formats locally. It throttles re-requests with a 60-second countdown shown on a TextView, then
 * posts the login form. The logged-in user's phone, token, name and sex are kept in one private
 * SharedPreferences file. A worker thread drives the countdown: each second it decrements a shared
 * static counter and posts a message to a Handler, which updates the view.
 * cleanLoginInfoFromSharedPreferences resets phone, token and name to empty strings.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.nortalin.baozipinche.SharedPreferencesKey;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import update.MyApplication;

public class LoginHelper {
	private static final String getAuthCodeDomain = HttpDomainDefine.HttpRootDomain
			+ "/get_authcode";
	private static final String loginCustomerDomain = HttpDomainDefine.HttpRootDomain
			+ "/login_user";

	/**
	 * Shared by every countdown, so starting a new one resets the value any running worker is
	 * decrementing.
	 */
	private static int mGetAuthcodeCounter;

	/**
	 * The phone goes straight into the query string. The request has no callback, so the server
	 * reply is discarded, and the return value is always 0.
	 */
	public static int getAuthCode(String phone) {
		String getAuthCodeURL = getAuthCodeDomain + "?phone=" + phone;

		new HttpRequestHelper().DoHttpGetRequest(getAuthCodeURL, null);

		return 0;
	}

	public static boolean IsPhoneValid(String phone) {
		boolean ret = false;

		if (phone != null) {
			// Eleven digits starting with 13, 15, 17 or 18, checked after trimming. For example,
			// 15 followed by nine digits passes; a 14 prefix or ten digits in total fails.
			String phoneRegEx = "^(13|15|17|18)\\d{9}$";
			if (phone.trim().matches(phoneRegEx)) {
				ret = true;
			}
		}

		return ret;
	}

	public static boolean IsAuthCodeValid(String authCode) {
		boolean ret = false;

		if (authCode != null) {
			// Exactly four digits after trimming, so "12a4" and "12345" both fail.
			String authCodeRegEx = "^\\d{4}$";
			if (authCode.trim().matches(authCodeRegEx)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Must run on a thread with a Looper, normally the UI thread, because the no-argument Handler
	 * binds to the calling thread and it modifies tv.
	 */
	public static void getAuthCodeAgainAfter60S(final TextView tv,
			final String oldText) {
		mGetAuthcodeCounter = 60;
		tv.setClickable(false);
		tv.setEnabled(false);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Trace: after the 60th tick the counter reaches 0, the original label returns
					// and the view is re-enabled. After the first tick the view reads "59秒后重新获取".
					if (mGetAuthcodeCounter <= 0) {
						tv.setText(oldText);
						tv.setClickable(true);
						tv.setEnabled(true);
					} else {
						tv.setText(mGetAuthcodeCounter + "秒后重新获取");
					}
					break;

				default:
					break;
				}
			}
		};

		class ThreadShow implements Runnable {
			@Override
			public void run() {
				while (true) {
					try {

						Thread.sleep(1000);
						// The decrement comes before the message, so the view keeps oldText for
						// the first second and never displays 60.
						mGetAuthcodeCounter--;

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

						// Stops at zero or below, since a second countdown decrements the same
						// counter and can take it past zero.
						if (mGetAuthcodeCounter <= 0) {
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		new Thread(new ThreadShow()).start();
	}

	/**
	 * Besides the user's fields, it sends the fixed os value and the running app's version name.
	 * The server's answer reaches the callback as JSON text.
	 */
	public static void doLogin(String phone, String authCode, String name,
			String gender, String deviceID, String pushID,
			HttpRequestCallBack callBackInstance) {
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();

		Params.add(new BasicNameValuePair("phone", phone));
		Params.add(new BasicNameValuePair("authcode", authCode));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("push_id", pushID));
		Params.add(new BasicNameValuePair("name", name));
		Params.add(new BasicNameValuePair("gender", gender));

		Params.add(new BasicNameValuePair("os", "Android"));
		Params.add(new BasicNameValuePair("version",
				MyApplication.localVersionName));

		new HttpRequestHelper().DoHttpPostRequest(loginCustomerDomain,
				Params, callBackInstance);
	}

	/**
	 * Name of the single preferences file that every login field below is stored in.
	 */
	private final static String SharedPreferencesKey_user_login_info = "SharedPreferencesKey_user_login_info";

	private final static String SharedPreferencesKey_user_login_token = "SharedPreferencesKey_user_login_token";

	public static String getLoginPhoneFromSharedPreferences(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		// Returns an empty string when no phone has been stored; the token, name and sex getters
		// behave the same way.
		return mySharedPreferences.getString(
				SharedPreferencesKey.UserLoginPhone, "");
	}

	public static void setLoginPhoneToSharedPreferences(Context context,
			String loginPhone) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.UserLoginPhone, loginPhone);
		// commit writes synchronously; its success result is not checked.
		editor.commit();
	}

	public static String getLoginTokenFromSharedPreferences(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		return mySharedPreferences.getString(
				SharedPreferencesKey_user_login_token, "");
	}

	public static void setLoginTokenToSharedPreferences(Context context,
			String loginToken) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey_user_login_token, loginToken);
		editor.commit();
	}

	private final static String SharedPreferencesKey_user_login_name = "SharedPreferencesKey_user_login_name";

	public static String getLoginNameFromSharedPreferences(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		return mySharedPreferences.getString(
				SharedPreferencesKey_user_login_name, "");
	}

	public static void setLoginNameToSharedPreferences(Context context,
			String loginName) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey_user_login_name, loginName);
		editor.commit();
	}

	private final static String SharedPreferencesKey_user_login_sex = "SharedPreferencesKey_user_login_sex";

	public static String getLoginSexFromSharedPreferences(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		return mySharedPreferences.getString(
				SharedPreferencesKey_user_login_sex, "");
	}

	public static void setLoginSexToSharedPreferences(Context context,
			String loginSex) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey_user_login_sex, loginSex);
		editor.commit();
	}

	/**
	 * All three resets go into one editor, so a single commit applies them together.
	 */
	public static void cleanLoginInfoFromSharedPreferences(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SharedPreferencesKey_user_login_info, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(SharedPreferencesKey.UserLoginPhone, "");
		editor.putString(SharedPreferencesKey_user_login_token, "");
		editor.putString(SharedPreferencesKey_user_login_name, "");
		editor.commit();
	}
}
