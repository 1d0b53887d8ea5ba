/*
 * Receives a finished request's response text, or an empty string when no JSON came back.
 */
package utils;

public interface HttpRequestCallBack {	
	public void CallBackGettedContent(String gettedContent);
}
