package alipay;

/**
 * Result listener for AliPayHelper.DoPay; it is called once per payment.
 */
public interface AlipayCallBack {
	/**
	 * Called on the UI thread; bFlag is true only when Alipay reports the payment done, and
	 * jsonStr is Alipay's raw result.
	 */
	public void alipayCallBack(boolean bFlag, String jsonStr);
}
