/*
 * A mutable holder for one order's route, prices, coupon and driver fields, all public with
 * defaults (empty strings, zero, one person, inside the carpool area). Prices are whole ints. Its
 * two methods join fields with colons into payment summary and detail strings.
 */
package com.nortalin.baozipinche;

//final类不可以再被继承
final public class SubmitOrderInfo {
	
	// 订单号
	public long order_id = 0;
	
	// 订单类型：UniformEnum.order_type_pool / UniformEnum.order_type_special
	public int order_type = 0;
	
	// 订单状态：UniformEnum.order_status_type_*
	public int order_status = 0;
	
	// 出发城市
	public String from_city = "";
	// 出发地点
	public String from_place = "";
	//　出发地点纬度
	public double from_place_lat = 0;
	// 出发地点经度
	public double from_place_lng = 0;
	
	// 目的城市
	public String to_city = "";
	// 目的地点
	public String to_place = "";
	// 目的地点纬度
	public double to_place_lat = 0;
	// 目的地点经度
	public double to_place_lng = 0;
	
	// 人数
	public int person_num = 1;
	// 出发时间
	public String start_time = "";
	// 额外补充
	public String extra_msg = "";
	
	// 支付id
	public String pay_id = "";
	
	// 原价
	public int total_price = 0;
	// 实际支付价格
	public int fact_price = 0;
	// 每个人价格
	public int total_price_person = 0;
	
	// 路费
	public int path_price = 0;
	// 优惠券id
	public long coupon_id = 0;
	// 优惠券类型
	public int coupon_type = 0;
	// 优惠券价格
	public int coupon_price = 0;
	
	// 司机信息
	public String driverInfo = "";
	// 司机电话
	public String driverPhone = "";
	
	// 公里数
	public int miles = 0;
	// 拼车公里数范围
	public int maxmiles = 0;
	
	// 是否在拼车范围
	public boolean inside_carpool_area = true;
	
	public SubmitOrderInfo() {
	}
	
	/**
	 * Example: order_id 12, order_type 0, from 北京, to 天津 gives 12:0:北京:天津车费, with no colon before
	 * the fee suffix.
	 */
	public String toPaySummeryStr() {
		return "" + order_id + ":"
				+ order_type + ":"
				+ from_city + ":"
				+ to_city
				+ "车费";
	}
	
	public String toPayDetailStr(String customerPhone) {
		String payInfoStr = "乘客电话:";

		payInfoStr = payInfoStr + customerPhone + ":"
				+ order_id + ":"
				+ order_type + ":"
				+ from_city + ":"
				+ to_city + ":"
				+ from_place + ":"
				+ to_place + ":";

		// Only pool orders take the first branch; special and reservation orders (types 1 and 2)
		// both get the departure time and the 包车费 ending. For instance, a pool order with
		// person_num 2 ends in :to_place:2人拼车费 after the place text.
		if ( order_type==UniformEnum.order_type_pool ) {
			payInfoStr = payInfoStr + person_num + "人拼车费";
		} else {
			payInfoStr = payInfoStr + "出发时间:" + start_time + "包车费";
		}
		
		return payInfoStr;
	}
}
