/*
 * Runs HTTP GET and POST requests off the main thread and reports the JSON response text through a
 * callback. Each call first checks connectivity. When offline, it shows a hint and returns
 * "NetWorkError" without sending anything or calling back. Otherwise it starts an AsyncTask and
 * returns "OK" immediately. The task builds and sends the request through JSONParser in the
 * background, then delivers the result in onPostExecute.
 */
package utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import update.MyApplication;

public class HttpRequestHelper {	
	private static HttpRequestHelper singleInsance =  null;  
	/**
	 * Lazily creates one shared instance; synchronized so that concurrent first calls get the same
	 * object.
	 */
	public static synchronized HttpRequestHelper getInstance(){
		if (singleInsance == null){
			singleInsance = new HttpRequestHelper();
		}
		return singleInsance;
	}
	
	/**
	 * Public, so the other helpers create a fresh instance per request instead of using
	 * getInstance.
	 */
	public HttpRequestHelper(){
	}
	
	public String DoHttpGetRequest(String url, HttpRequestCallBack callBackInstance) {
		if (!NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
			NetWorkHelper.doNetWorkStatusHint(MyApplication.getContextObject());
			return "NetWorkError";
		}
		
		// GET sends an empty parameter list, so any query must already be in the url.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpRequestTask("GET", params, callBackInstance).execute(url);

		return "OK";
	}

	public String DoHttpPostRequest(String url, ArrayList<NameValuePair> params, HttpRequestCallBack callBackInstance) {
		if (!NetWorkHelper.isNetConnected(MyApplication.getContextObject())){
			NetWorkHelper.doNetWorkStatusHint(MyApplication.getContextObject());
			return "NetWorkError";
		}
		
		new HttpRequestTask("POST", params, callBackInstance).execute(url);
		
		return "OK";
	}

	private class HttpRequestTask extends AsyncTask<String, Void, String> {
		private String httpRequestType;
		private ArrayList<NameValuePair> params;
		private HttpRequestCallBack httpCallBackInstance = null;

		public HttpRequestTask(String requestType, ArrayList<NameValuePair> params, HttpRequestCallBack callBackInstance) {
			this.httpRequestType = requestType;
			this.params = params;
			this.httpCallBackInstance = callBackInstance;
		}

		@Override
		protected String doInBackground(String... urls) {
			// 执行Http请求
			JSONObject json = new JSONParser().makeHttpRequest(urls[0], httpRequestType, params);
			// Stays empty when JSONParser returns null, so callbacks receive "" rather than null
			// on failure.
			String ret = "";
			
			// 数据回传
			if (json != null) {
				Log.d("http return:", json.toString());
				ret = json.toString();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("onPostExecute:", result);
			
			// A null callback is allowed for requests whose reply is ignored, such as the
			// auth-code GET.
			if (httpCallBackInstance != null) {
				httpCallBackInstance.CallBackGettedContent(result);
			}
		}
	}

}
