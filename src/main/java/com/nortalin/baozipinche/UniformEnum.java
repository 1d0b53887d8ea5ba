/*
 * Holds the app's shared integer codes: server status codes, coupon types and states, order list
 * queries, order statuses and types, and request and result codes for activity results. Order
 * statuses run from -1 to 5, and the seven labels in orderStatusArray line up with them, so a
 * status s reads index s+1. For example, status 2, awaiting evaluation, reads index 3, 已完成.
 */
package com.nortalin.baozipinche;

final public class UniformEnum {
	
	// 服务器数据规约
	public static final int status_code_normal = 200;		// 常量值，服务器正常返回值
	public static final int status_code_error = 200;		// 常量值，服务器错误返回值
	
	// 优惠券类型
    public static final int coupon_type_special = -2;		// 常量值，非线下优惠券
    /**
     * Coupon types are negative, so they cannot be confused with the zero-or-positive coupon
     * status codes below.
     */
    public static final int coupon_type_normal = -1;		// 常量值，线下优惠券
    
    // 订单列表类型
    public static final int order_list_type_all = 3;		// 常量值，查询所有订单
    /**
     * List query types run from 0 (booked) to 3 (all).
     */
    public static final int order_list_type_finish = 2;		// 常量值，查询完成订单
    public static final int order_list_type_evaluate = 1;	// 常量值，查询评价订单
    public static final int order_list_type_booked = 0;		// 常量值，查询预约订单
    
    // 订单状态类型
    public static final int order_status_type_unpaycanceled = 5;// 常量值，订单未付款取消
    public static final int order_status_type_canceled = 4;	// 常量值，订单取消状态
    public static final int order_status_type_finish = 3;	// 常量值，订单完成状态
    public static final int order_status_type_evaluate = 2;	// 常量值，订单待评价状态
    public static final int order_status_type_hasdriver = 1;	// 常量值，订单司机已接单状态
    /**
     * SubmitOrderInfo.order_status defaults to 0, so a new order reads as waiting for a driver
     * until it is set.
     */
    public static final int order_status_type_waitdriver = 0;	// 常量值，订单等待司机接单状态
    public static final int order_status_type_waitpay = -1;	// 常量值，订单等待支付状态
    
    // 0:品牌拼车 1:品牌包车 2:预约通勤
    public static final int order_type_special = 1;
    /**
     * SubmitOrderInfo.order_type defaults to 0, the pool type, and toPayDetailStr tests only for
     * this value.
     */
    public static final int order_type_pool = 0;
    public static final int order_type_reservation = 2;
    
    // 优惠券状态
    public static final int coupon_status_expired = 1;		// 常量值，优惠券已失效
    public static final int coupon_status_normal = 0;		// 常量值，优惠券可使用
    public static final int coupon_status_used = 2;			// 常量值，优惠券已使用
    public static final int coupon_status_locked = 3;		// 常量值，优惠券已被锁定
    //为0表示可使用优惠券 为1表示优惠券已经失效 为2表示优惠券已被使用 为3表示优惠券已被预定，正在使用中。
    
    // 用于Activity界面订单状态显示
    public static String[] orderStatusArray = new String[] {"未支付", "等待接单", 
    													"司机已接单", "已完成", "已完成", "已取消", "已取消"};
    
    // 请求码
    public static final int requestCode_FromCity = 1001;	// 订单出发城市
    /**
     * Request codes sit in 1001 to 1007 and result codes in the 2000s, so the two kinds never
     * share a value.
     */
    public static final int requestCode_ToCity = 1002;		// 订单目的地城市
    public static final int requestCode_FromPlace = 1003;	// 订单出发地点
    public static final int requestCode_ToPlace = 1004;		// 订单目的地点
    public static final int requestCode_ExtraMsg = 1005;	// 订单补充说明
    public static final int requestCode_Login = 1006;		// 登录请求码
    public static final int requestCode_SelectCoupon = 1007;// 订单选择优惠券请求码
    
    // 返回码
    public static final int resultCode_OrderCity = 2001;	// 订单选择城市
    /**
     * Result codes are positive, so none equals Activity.RESULT_OK (-1) or RESULT_CANCELED (0);
     * SingleBookCarExtraMsgActivity returns 2003 on submit.
     */
    public static final int resultCode_OrderPlace = 2002;	// 订单选择地点
    public static final int resultCode_OrderExtraMsg = 2003;// 补充说明信息
    public static final int resultCode_OrderCoupon = 2004;	// 选择优惠券
    public static final int resultCode_Login = 2006;		// 登录返回码
}
