/*
 * Stand-in for the WeChat SDK's request base (the WeChat app cannot be had here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
