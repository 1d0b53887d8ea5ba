/*
 * Shows the signed-in user's order history as a list, lets the user narrow it by status from an
 * action-bar drop-down, and opens a detail or payment screen when a row is tapped. Every server
 * reply comes back through CallBackGettedContent. A reply carrying order_count and order_infos
 * rebuilds the row maps in listItem, while a reply carrying driver fields patches the matching
 * row. Pending order confirmations are stored in two static parallel lists guarded by
 * lockConfirmList; after each full list load, each one becomes a detail request and the lists are
 * emptied. A static map keeps driver details across list rebuilds, and the static sChooseOrderInfo
 * is filled with the chosen order just before the next screen starts.
 */
package com.nortalin.baozipinche;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import update.MyApplication;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.NetWorkHelper;
import utils.OrderHelper;

/**
 * 个人中心界面：订单列表Activity
 * 展示用户的所有订单历史，并且用户在此界面上可以对订单进行点击操作，进入到页面处理相关流程
 */
public class PersonCenterOrderActivity extends Activity implements HttpRequestCallBack
{
	private ActionBar actionBar;
	/**
	 * Bound to listItem itself, so listItem must be changed in place; each row map needs the
	 * string keys that onCreate passes to the adapter.
	 */
	private MyOrderInfoAdapter listItemAdapter;//订单列表项adapter
	private ArrayAdapter mFilterOrderListAdapter;//订单过滤option实际列表项adapter
	private View mActionItemBackLayout;//返回按钮
	private View mActionFilterLayout;//过滤排序按钮
	private TextView mActionFilterStrTv;//显示过滤条件的textview
	private View mFilterOrderListPopWindowView;//进行订单列表过滤的actionbar上面弹出的window view
	private ListView mFilterOrderListListView;//进行订单列表过滤的实际option列表项
	//进行订单列表过滤的actionbar上面弹出的window
	private PopupWindow mFilterOrderListPopupWindow = null;
	private Button mRefreshBtn;//界面刷新按钮
	//订单列表项、全部订单备份以及订单状态过滤option列表项
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Copy of the last unfiltered load, refreshed only when a list arrives while mOrderListType is
	 * the all type; FilterOrderList builds filtered views from it.
	 */
	private ArrayList<HashMap<String, Object>> allListItemBackUp = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filter labels in display order; onStart indexes this list with an intent extra, so valid
	 * indexes are 0 to 2 once getOrderListFilterStrArray has run.
	 */
	private List<String> orderListFilterStrArray = new ArrayList<String>();
	/**
	 * Sent to the server by refreshOrderList, so the next load is requested for whatever type the
	 * last filter chose.
	 */
	private int mOrderListType = UniformEnum.order_list_type_all;//当前订单show的类型，默认为全部订单
	//推送或者延时接收的订单确认信息的list相关数据
	private static boolean hasPushOrderUpdate = false;
	/**
	 * Parallel to confirm_DriverPhoneList: the same index in both lists describes one
	 * confirmation.
	 */
	private static ArrayList<String> confirm_OrderIDList = new ArrayList<String>();
	private static ArrayList<String> confirm_DriverPhoneList = new ArrayList<String>();
	/**
	 * Guards both confirmation lists together, so they always grow and empty as a pair.
	 */
	public final static ReadWriteLock lockConfirmList = new ReentrantReadWriteLock(false);
	//订单id和司机信息的hash map
	private static HashMap<String, String> OrderIDToDriverInfoList = new HashMap<String, String>();
	//记录最近完成订单支付后返回到当前PersonCenterOrderActivity，此时要显示该订单详情时，需要特别处理
	public static long sOrderIDFromPayOrderActivity = -1;
	/**
	 * Shared single instance that each tap or jumpToPayOrder overwrites field by field before
	 * starting the next activity.
	 */
	public static SubmitOrderInfo sChooseOrderInfo = new SubmitOrderInfo();
	
	/**
	 * Created in onCreate, shown by refreshOrderList and closed at the top of every reply.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * 添加订单确认信息到待读取的订单确认list中
	 * @param orderID
	 * @param driverPhone
	 */
	public static void addConfirmInfo(String orderID, String driverPhone) {
		Log.d("order_testing", "PersonCenterOrderActivity addConfrimOrderID:" + orderID + ",driver phone:" + driverPhone);
		hasPushOrderUpdate = true;
		// Both adds happen under one write lock, so a reader never sees one list a step longer
		// than the other.
		lockConfirmList.writeLock().lock();
		confirm_OrderIDList.add(orderID);
		confirm_DriverPhoneList.add(driverPhone);
		lockConfirmList.writeLock().unlock();
		return;
	}
	/**
	 * 读取存储的订单确认信息，对每一条请求该确认单的详情，然后清空存储的列表
	 */
	public void readOrderConfirmDetail() {
		// Each stored pair becomes one request with this activity as callback; its reply takes the
		// driver-field branch of CallBackGettedContent.
		lockConfirmList.readLock().lock();
		for(int i=0; i<confirm_OrderIDList.size(); i++) {
			String orderID = confirm_OrderIDList.get(i);
			String driverPhone = confirm_DriverPhoneList.get(i);
			OrderHelper.readConfirmedOrderInfo(LoginActivity.getLoginToken(), LoginActivity.getDevID(), orderID, driverPhone, 0, this);
			Log.d("order_testing", "PersonCenterOrderActivity readOrderConfirmDetail:" + orderID + ",DriverPhone:" + driverPhone);
		}
		// Cleared after the requests are sent, so each stored confirmation is requested once;
		// later confirmations wait for the next full list load.
		confirm_OrderIDList.clear();
		confirm_DriverPhoneList.clear();
		lockConfirmList.readLock().unlock();
		return;
	}
	/**
	 * 接口函数，用于和HashMap里面的order ID匹配上，根据订单号在ListItem列表项中更新
	 * driverInfo和driverPhone信息
	 * @param orderID：订单ID
	 * @param driverName：司机姓名
	 * @param driverPhone：司机电话号码
	 * @param driverCarNo：车牌号
	 */
	private void updateConfirmedOrderInfo(long orderID, String driverName, String driverPhone, String driverCarNo) {
		// Every row whose ID matches is patched, not just the first one.
		for(int i=0; i<listItem.size(); i++) {
			HashMap<String, Object> map = listItem.get(i);//订单列表的option为HashMap<String, Object>
			// Relies on every row holding a Long under this key, which CallBackGettedContent
			// always puts.
			long order_id_from_map = (Long)map.get("order_list_item_order_id");
			if(orderID == order_id_from_map) {//匹配到了对应的订单ID，则直接在ListItem里面更新相关信息
				// Example: name "A", phone "123", plate "B9" give "A 123 车牌号:B9".
				String driverInfo = driverName + " " + driverPhone + " 车牌号:" + driverCarNo;
				map.put("order_list_item_layout_order_driver_phone", driverPhone);
				map.put("order_list_item_layout_order_driver_info", driverInfo);
				//顺便在hash map里面也保存上相应的值，后期刷新订单列表直接操作hash map获取信息即可
				OrderIDToDriverInfoList.put(orderID+"_driver_info", driverInfo);
				OrderIDToDriverInfoList.put(orderID+"_driver_phone", driverPhone);
			}
		}
		// Notifies even when no row matched, which is harmless.
		listItemAdapter.notifyDataSetChanged();
		return;
	}
	/**
	 * 实现接口来执行httpclient相关操作
	 */
	@Override
	public void CallBackGettedContent(String jsonStr) {
		//httpclient相关获取到数据后单数据处理
		Log.d("order_testing","PersonCenterOrderActivity getOrderList return:" + jsonStr);
		// Closed on every reply, whatever its status, and on a parse failure too.
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		try {		
			// A missing required field throws JSONException, handled below; rows parsed before the
			// bad entry stay in listItem because it was already cleared.
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			if(status_code == UniformEnum.status_code_normal) {
				
				// The two reply shapes are told apart by their keys: a full order list, or a
				// single confirmed-order detail.
				if(jObj.has("order_count") && jObj.has("order_infos")) {
					// Cleared in place rather than replaced, since the adapter holds this exact
					// list.
					listItem.clear();
					jObj.getInt("order_count");
					JSONArray order_infos = jObj.getJSONArray("order_infos");
					for(int i=0; i<order_infos.length(); i++) {
						JSONObject order_info = order_infos.getJSONObject(i);
						long order_id = order_info.getLong("order_id");
						int order_type = order_info.getInt("order_type");
						int order_status = order_info.getInt("order_status");
						String order_date = order_info.getString("order_date");
						String from_city = order_info.getString("from_city");
						String from_place = order_info.getString("from_place");
						String to_city = order_info.getString("to_city");
						String to_place = order_info.getString("to_place");
						String start_time = order_info.getString("start_time");
						double total_price = order_info.getDouble("total_price");
						double coupon_price = order_info.getDouble("coupon_price");
						// optInt yields 0 when the field is absent, which the next line turns into
						// one passenger.
						int person_num = order_info.optInt("person_num");
						if(0 == person_num) {//没有该字段的订单默认为１人
							person_num = 1;
						}
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("order_list_item_order_id", order_id);
						map.put("order_list_item_order_id_str", "订单号:" + order_id);	
						map.put("order_list_item_order_type", order_type);
						map.put("order_list_item_order_status", order_status);
						//显示当前订单状态对应的字符串在orderStatusArray里面对应的字符串,状态从-1开始
						map.put("order_list_item_order_status_str", UniformEnum.orderStatusArray[order_status+1]);
						map.put("order_list_item_order_date", order_date);
						map.put("order_list_item_from_city", from_city);
						map.put("order_list_item_from_place", from_place);
						map.put("order_list_item_to_city", to_city);
						map.put("order_list_item_to_place", to_place);
						map.put("order_list_item_order_person_num_str", "乘车人数:" + person_num);
						// Chartered orders show their start_time labelled 包车时间; all other types
						// show order_date labelled 拼车时间.
						if(order_type==UniformEnum.order_type_special) {
							map.put("order_list_item_start_time", "包车时间:" + start_time);
						}
						else {
							map.put("order_list_item_start_time", "拼车时间:" + order_date);
						}
						
						// Prices are stored as Double; the tap handler and jumpToPayOrder cast
						// them back to Double before truncating.
						map.put("order_list_item_total_price", total_price);
						map.put("order_list_item_coupon_price", coupon_price);
						
						//查询是否有订单对应的司机信息和电话信息
						if(OrderIDToDriverInfoList.containsKey(order_id+"_driver_info")) {
							String driverInfo = OrderIDToDriverInfoList.get(order_id+"_driver_info");
							String driverPhone = OrderIDToDriverInfoList.get(order_id+"_driver_phone");
							map.put("order_list_item_layout_order_driver_info", driverInfo);
							map.put("order_list_item_layout_order_driver_phone", driverPhone);
						}
						
						// Unpaid-canceled orders are dropped, and the others are inserted at index
						// 0, so server order A, B, C displays as C, B, A.
						if(order_status != UniformEnum.order_status_type_unpaycanceled) {
							listItem.add(0, map);
						}
					}
					listItemAdapter.notifyDataSetChanged();
					// A load made under a filtered type leaves the backup untouched, so later
					// filters keep working from the last full list.
					if(mOrderListType == UniformEnum.order_list_type_all) {//备份下来，方便过滤时用
						allListItemBackUp.clear();
						allListItemBackUp.addAll(listItem);
					}
					
					// Confirmation details are requested only after rows exist, so
					// updateConfirmedOrderInfo has rows to match.
					readOrderConfirmDetail();

				} 
				else {
					// All four fields must be present; a normal reply with neither shape is
					// ignored without any message.
					if(jObj.has("driver_carno") && jObj.has("driver_name") && jObj.has("driver_phone") 
							&& jObj.has("order_id")) {
						String driverName = jObj.getString("driver_name");
						String driverPhone = jObj.getString("driver_phone");
						String driverCarNo = jObj.getString("driver_carno");
						long confirm_order_id = jObj.getLong("order_id");
						
						updateConfirmedOrderInfo(confirm_order_id, driverName, driverPhone, driverCarNo);			
					}
				}
			} 
			else {
				// Any non-normal status shows the server's error_msg to the user.
				HttpRequestHintHelper.doShowHintDialog(this, jObj.getString("error_msg"));
			}			
	} catch (JSONException e) {
		// Parse failures are only logged; the dialog was already closed above.
		Log.e("JSON Parser", "Error parsing data " + e.toString());
	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initActionBar runs here, before onStart, because FilterOrderList in onStart writes to
		// mActionFilterStrTv and reads orderListFilterStrArray.
		setContentView(R.layout.activity_person_center_order);
		initActionBar();

        // The key array and the view-id array pair up by position: the first key fills the first
        // view, and so on.
        ListView list=(ListView)findViewById(R.id.person_center_order_activity_ListView);  
        //生成适配器，数组===》ListItem  
        listItemAdapter = new MyOrderInfoAdapter(this,listItem,R.layout.bookcar_order_list_item,  
                                      new String[] {"order_list_item_from_city","order_list_item_from_place",
        		"order_list_item_to_city", "order_list_item_to_place", "order_list_item_order_id_str",
        		"order_list_item_order_person_num_str",
        		"order_list_item_start_time", "order_list_item_order_status_str"},  
                                      new int[] {R.id.bookcar_order_list_item_from_city_tv,R.id.bookcar_order_list_item_from_place_tv,
        		R.id.bookcar_order_list_item_to_city_tv,R.id.bookcar_order_list_item_to_place_tv,
        		R.id.bookcar_order_list_item_order_id_str_tv,R.id.bookcar_order_list_item_order_person_num_tv,
        		R.id.bookcar_order_list_item_start_time_tv,R.id.bookcar_order_list_item_order_status_tv
        		}  
                                  );  
        // 添加并且显示  
        list.setAdapter(listItemAdapter);
        //列表项点击后执行事件，根据订单状态进行页面跳转
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes listItem directly, since the adapter shows that list without
				// reordering.
				HashMap<String, Object> map = listItem.get(arg2);//点击列表项目，获取其内容，包括了订单号，订单的开始地址，结束地址，订单状态位
				sChooseOrderInfo.order_id = (Long)map.get("order_list_item_order_id");
				sChooseOrderInfo.order_type = (Integer)map.get("order_list_item_order_type");
				sChooseOrderInfo.order_status = (Integer)map.get("order_list_item_order_status");
				sChooseOrderInfo.from_city = (String)map.get("order_list_item_from_city");
				sChooseOrderInfo.from_place = (String)map.get("order_list_item_from_place");
				sChooseOrderInfo.to_city = (String)map.get("order_list_item_to_city");
				sChooseOrderInfo.to_place = (String)map.get("order_list_item_to_place");
				sChooseOrderInfo.start_time = (String)map.get("order_list_item_start_time");	
				// intValue truncates: total 25.8 and coupon 5.5 become 25 and 5, so fact_price is
				// 20.
				sChooseOrderInfo.total_price = ((Double)map.get("order_list_item_total_price")).intValue();
				sChooseOrderInfo.coupon_price = ((Double)map.get("order_list_item_coupon_price")).intValue();
				sChooseOrderInfo.fact_price = sChooseOrderInfo.total_price - sChooseOrderInfo.coupon_price;
				// When the row has no driver details, the shared object keeps whatever driverInfo
				// and driverPhone an earlier tap left in it.
				if(map.containsKey("order_list_item_layout_order_driver_info")) {
					String driverInfo = (String)map.get("order_list_item_layout_order_driver_info");
					String driverPhone = (String)map.get("order_list_item_layout_order_driver_phone");
					sChooseOrderInfo.driverInfo = driverInfo;
					sChooseOrderInfo.driverPhone = driverPhone;
				}
				// Only waiting-for-driver, has-driver and wait-pay statuses navigate; tapping a
				// row with any other status does nothing.
				if(sChooseOrderInfo.order_status == UniformEnum.order_status_type_waitdriver || sChooseOrderInfo.order_status == UniformEnum.order_status_type_hasdriver) {//该订单的状态位未处理状态，直接到订单详情页面进行后续处理
					Intent intent = new Intent(PersonCenterOrderActivity.this, BookCarOrderDetailActivity.class); 
					intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, true);
					startActivity(intent);	
				}
				else if (sChooseOrderInfo.order_status == UniformEnum.order_status_type_waitpay) {//当前订单未支付，那就只能进行支付相关操作了
					//如果是最近刚刚从支付页面返回的订单，列表中的状态可能还未更新，
					//因此跳转到BookCarOrderDetailActivity而不是PayOrderActivity
					if(sChooseOrderInfo.order_id == sOrderIDFromPayOrderActivity) {
						Intent intent = new Intent(PersonCenterOrderActivity.this, BookCarOrderDetailActivity.class); 
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, true);
						startActivity(intent);	
					}
					else {					
						Intent intent = new Intent(PersonCenterOrderActivity.this, PayOrderActivity.class); 
						intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, true);
						startActivity(intent);
					}
				}
			}
        });
        //创建一个进度条，在后台刷新等事件时用作提示
        progressDialog = new ProgressDialog(this);
        
        // Manual refresh reloads the current filter type from the server.
        mRefreshBtn = (Button)findViewById(R.id.person_center_order_activity_refresh_btn);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击刷新按钮，进行订单刷新操作
				refreshOrderList();
			}
		});
	}
	/**
	 * 根据列表项索引设置选中的订单信息，并跳转到支付页面
	 */
	public void jumpToPayOrder(int orderIndex) {
		// Copies the same fields as the tap handler but skips driver details and the status check,
		// and always opens PayOrderActivity; orderIndex must be a valid position in listItem.
		HashMap<String, Object> map = listItem.get(orderIndex);//获取列表项内容，包括了订单号，订单的开始地址，结束地址，订单状态位
		sChooseOrderInfo.order_id = (Long)map.get("order_list_item_order_id");
		sChooseOrderInfo.order_type = (Integer)map.get("order_list_item_order_type");
		sChooseOrderInfo.order_status = (Integer)map.get("order_list_item_order_status");
		sChooseOrderInfo.from_city = (String)map.get("order_list_item_from_city");
		sChooseOrderInfo.from_place = (String)map.get("order_list_item_from_place");
		sChooseOrderInfo.to_city = (String)map.get("order_list_item_to_city");
		sChooseOrderInfo.to_place = (String)map.get("order_list_item_to_place");
		sChooseOrderInfo.start_time = (String)map.get("order_list_item_start_time");	
		sChooseOrderInfo.total_price = ((Double)map.get("order_list_item_total_price")).intValue();
		sChooseOrderInfo.coupon_price = ((Double)map.get("order_list_item_coupon_price")).intValue();
		sChooseOrderInfo.fact_price = sChooseOrderInfo.total_price - sChooseOrderInfo.coupon_price;
		Intent intent = new Intent(PersonCenterOrderActivity.this, PayOrderActivity.class); 
		intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromPersonCenterOrder_MESSAGE, true);
		startActivity(intent);
	}
	//执行订单刷新相关处理操作，从服务器端获取当前类型的订单信息列表并显示出来
	private void refreshOrderList() {    	
        // When there is no network, no request is sent and no progress dialog is shown.
        if(!NetWorkHelper.isNetConnected(MyApplication.getContextObject())) {
        	HttpRequestHintHelper.doShowHintDialog(PersonCenterOrderActivity.this, "无法连接到服务器，请检查您的网络");
		} else {
			// The current date is sent along with the type in the list request.
			String date = CommonUtilHelper.getCurrentDate();
	        OrderHelper.getOrderList(LoginActivity.getLoginToken(), LoginActivity.getDevID(), 
	        		mOrderListType, date, this);	
			// Shown after the request is issued; CallBackGettedContent closes it on any reply.
			HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在刷新订单信息，请稍候");
		}
    }
	@Override
	public void onStart() {
		super.onStart();
		//如果是其他界面有传递信息进来的情况下，直接设置本界面对应的逻辑内容
		Intent intent = getIntent();
		// Defaults to 0, the 全部订单 entry, when the starting intent carries no filter index.
		int orderListFilterIndex = intent.getIntExtra(IntentKeyAndValue.IntentKeyAndValue_OrderListFilterStr_MESSAGE, 0);
		String orderListFilterStr = orderListFilterStrArray.get(orderListFilterIndex);
		// Applies the filter before the refresh below, so mOrderListType is already set when the
		// request is built.
		FilterOrderList(orderListFilterStr);
		long tempOrderID = intent.getLongExtra(IntentKeyAndValue.IntentKeyAndValue_FromPayOrder_OrderID_MESSAGE, -1);
		// -1 means the extra is absent; in that case the previously recorded order ID is kept.
		if(tempOrderID != -1) {
			sOrderIDFromPayOrderActivity = tempOrderID;
		}
		refreshOrderList();
	}
	@Override
	public void onBackPressed() {
		// Starts MainActivity without finishing this activity, unlike the action-bar back button,
		// which also calls finish.
		Intent intent = new Intent(PersonCenterOrderActivity.this, MainActivity.class);
		startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//目前不使用默认的menu，而是直接在actionbar上面设计相关控件，所以直接返回即可
		return true;
	}
	private void initActionBar() {
		actionBar = getActionBar();
		// The custom layout replaces the home icon, logo and title, which are all turned off.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.my_action_bar_order_list, null);
		actionBar.setCustomView(actionbarLayout);
		
		mActionItemBackLayout = actionbarLayout.findViewById(R.id.my_action_bar_order_list_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonCenterOrderActivity.this, MainActivity.class);
				startActivity(intent);
				PersonCenterOrderActivity.this.finish();
			}
		});
		mActionFilterLayout = actionbarLayout.findViewById(R.id.my_action_bar_order_list_filter_layout);
		mActionFilterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new focusable window is built on each click, 300 pixels wide, reusing the one
				// inflated content view.
				mFilterOrderListPopupWindow = new PopupWindow(mFilterOrderListPopWindowView, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mFilterOrderListPopupWindow.setOutsideTouchable(true);
				//设置背景后点击其他地方才能消失窗口，否则不能
				mFilterOrderListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Drops down directly under the text that shows the current filter.
				mFilterOrderListPopupWindow.showAsDropDown(mActionFilterStrTv, 0, 0); 
			}
		});
		// Assigned after the click listener is set, but before any click can arrive, since the
		// listener only runs on user input.
		mActionFilterStrTv = (TextView)actionbarLayout.findViewById(R.id.my_action_bar_order_list_filter_str_tv);
		mFilterOrderListPopWindowView = this.getLayoutInflater().inflate(R.layout.filter_order_list_popwindow, null, false);
		mFilterOrderListListView = (ListView)mFilterOrderListPopWindowView.findViewById(R.id.filterOrderList_listView);
		mFilterOrderListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The item's string is the label itself, and FilterOrderList matches on that text.
				String str = arg0.getItemAtPosition(arg2).toString();
				FilterOrderList(str);
				if(mFilterOrderListPopupWindow != null)
					mFilterOrderListPopupWindow.dismiss();
			}
		});
		// Fills the labels before the adapter is built; initActionBar runs once from onCreate, so
		// the list holds exactly three entries.
		getOrderListFilterStrArray();
		mFilterOrderListAdapter = new ArrayAdapter<String>(this,R.layout.filter_order_list_popwindow_list_item, orderListFilterStrArray);
		mFilterOrderListListView.setAdapter(mFilterOrderListAdapter);
	}
	private void getOrderListFilterStrArray() {
		orderListFilterStrArray.add("全部订单");
		orderListFilterStrArray.add("已预约");
		orderListFilterStrArray.add("已完成");
	}
	//实现对应的过滤逻辑
	private void FilterOrderList(String orderListFilterStr) {
		// Filtering is chosen by label text, comparing status 0, 1 or 2 against the backup rows.
		mActionFilterStrTv.setText(orderListFilterStr);
		if(orderListFilterStr.equalsIgnoreCase("已预约")) {
			mOrderListType = UniformEnum.order_list_type_booked;
			listItem.clear();
			for(int i=0; i<allListItemBackUp.size(); i++) {
				HashMap<String, Object> map = allListItemBackUp.get(i);
				// The Integer is unboxed, so each row must carry a non-null status, as
				// CallBackGettedContent always puts.
				if((Integer)map.get("order_list_item_order_status") == 0) {
					listItem.add(map);
				}
			}
		}
		else if(orderListFilterStr.equalsIgnoreCase("待评价")) {
			mOrderListType = UniformEnum.order_list_type_evaluate;
			listItem.clear();
			for(int i=0; i<allListItemBackUp.size(); i++) {
				HashMap<String, Object> map = allListItemBackUp.get(i);
				if((Integer)map.get("order_list_item_order_status") == 1) {
					listItem.add(map);
				}
			}			
		}
		else if(orderListFilterStr.equalsIgnoreCase("已完成")) {
			mOrderListType = UniformEnum.order_list_type_finish;
			listItem.clear();
			for(int i=0; i<allListItemBackUp.size(); i++) {
				HashMap<String, Object> map = allListItemBackUp.get(i);
				if((Integer)map.get("order_list_item_order_status") == 2) {
					listItem.add(map);
				}
			}
		}
		else {
			// Any other label, including 全部订单, restores the full backup.
			mOrderListType = UniformEnum.order_list_type_all;
			listItem.clear();
			listItem.addAll(allListItemBackUp);			
		}
		// The local result from the backup shows at once, and the server reload below for the new
		// type then replaces it when its reply arrives.
		listItemAdapter.notifyDataSetChanged();
		refreshOrderList();//按当前过滤类型从服务器刷新订单列表
	}
}
