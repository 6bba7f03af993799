/*
 * Gathers the app's shared string keys, status codes, broadcast actions, timings and third-party
 * ids as static constants. It is also a small xutils table row, with its instance fields _id,
 * user_no, isNewTips and isMenuNewTips mapped to the Constant table. The static members need no
 * instance. Http_BaseUrl is built at class load by calling ApiClient, so that call runs on the
 * first read of a member that the compiler does not inline, such as Http_BaseUrl or
 * Default_Titlebar_Backgroundcolor.
 */
package cn.zenlatra.models;

import cn.zenlatra.utils.ApiClient;

import com.alibaba.fastjson.annotation.JSONField;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Constant")
public class Constant {

	/**
	 * Most key strings equal their own names, but several do not: Key_Passport is "Passport" and
	 * Key_Position is "Position". Code must look values up through these constants rather than
	 * retype the text.
	 */
	public static final String Image_list = "Image_list";

	public static final String Image_list_Position = "Image_list_Position";

	public static final String Key_IdentityId = "Key_IdentityId";

	/**
	 * Not final, so any code can replace it at runtime and every later reader sees the new colour.
	 * It holds a hex colour string in #RRGGBB form.
	 */
	public static String Default_Titlebar_Backgroundcolor = "#3578F2";

	public static final String Key_TitlebarBackgroundcolor = "Key_TitlebarBackgroundcolor";

	public static final String Key_Finish = "Key_Finish";

	public static final String Key_Technician = "Key_Technician";

	public static final String Key_Status = "Key_Status";

	public static final String Key_Mobile = "Key_Mobile";

	public static final String Key_Passport = "Passport";

	public static final String Key_Passport_New = "Passport_New";

	public static final String Key_Passport_Visiting = "Passport_Visiting";

	public static final String Key_Passport_Visiting_NumberOrDate = "Passport_Visiting_NumberOrDate";

	public static final String Key_IsLogin = "Key_IsLogin";

	public static final String Key_AppId = "Key_AppId";
	public static final String Key_AuthTitle = "Key_AuthTitle";
	public static final String Key_AuthValue = "Key_AuthValue";
	public static final String Key_NoticeType = "Key_NoticeType";
	public static final String Key_UserInfo = "Key_UserInfo";
	public static final String Key_UserNo = "Key_UserNo";

	public static final String Key_OrderSn = "Key_OrderSn";

	@JSONField(deserialize = false, serialize = false, name = "_id")
	@Column(column = "_id")
	@Id
	protected long _id; // 本地数据库唯一ID，必需要有，不能删除

	@JSONField(name = "user_no")
	@Column(column = "user_no")
	private int user_no;

	public int getUser_no() {
		return user_no;
	}

	public void setUser_no(int user_no) {
		this.user_no = user_no;
	}

	@JSONField(name = "isNewTips")
	@Column(column = "isNewTips")
	private boolean isNewTips;

	public boolean isNewTips() {
		return isNewTips;
	}

	public void setIsNewTips(boolean isNewTips) {
		this.isNewTips = isNewTips;
	}

	@JSONField(name = "isMenuNewTips")
	@Column(column = "isMenuNewTips")
	private boolean isMenuNewTips;

	public boolean isMenuNewTips() {
		return isMenuNewTips;
	}

	public void setIsMenuNewTips(boolean isMenuNewTips) {
		this.isMenuNewTips = isMenuNewTips;
	}

	// 智能保修
	public static final String Key_Position = "Position";
	public static final String Key_Problem = "Key_Problem";
	public static final String Key_RepairType = "Key_RepairType";
	public static final String Key_RepairTitle = "Key_RepairTitle";
	public static final String Key_Topic = "Key_Topic";

	// 收货地址
	public static final String Key_Address = "Key_Address";
	public static final String Key_Address_IsSelection = "Key_Address_IsSelection";

	// 优惠券
	public static final String Key_Coupon = "Key_Coupon";

	// 支付方式
	public static final String Key_PaymentMethods = "Key_PaymentMethods";
	public static final String Key_PayType = "Key_PayType";

	public static final String Key_Store = "Key_Store";
	public static final String Key_Notification = "Key_Notification";
	public static final String Key_StoreId = "Key_StoreId";
	public static final String Key_StoreName = "Key_StoreName";
	public static final String Key_StoreProduct = "Key_StoreProduct";
	public static final String Key_StoreProductId = "Key_StoreProductId";
	public static final String Key_Order = "Key_Order";
	public static final String Key_SalesOrder = "Key_SalesOrder";
	public static final String Key_TotalPrice = "Key_TotalPrice";
	public static final String Key_Warning = "Key_Warning";

	public static final String Key_WarningId = "Key_WarningId";
	public static final String Key_Warning_suggestion = "Warning_suggestion";
	public static final String Key_OrderId = "Key_OrderId";
	public static final String Key_OrderNo = "Key_OrderNo";

	public static final String Key_TechnicianNo = "Key_TechnicianNo";

	public static final String Key_IsOwner = "Key_IsOwner";

	// http 公用string 参数
	public static final String Http_Jstr = "Http_Jstr";
	public static final String Http_Title = "Http_Title";
	public static final String Http_Url = "Http_Url";
	// 微信
	public static final String WX_AppId = "YOUR_WX_APP_ID";
	public static final String WX_AppSecret = "YOUR_WX_APP_SECRET";

	// 评论状态
	public static final int Type_suggestion = 0;
	public static final int Type_Warning = 1;

	// 通知类型
	public static final String Tag_coverImg = "coverImg";
	public static final String Tag_complaint = "complaint";
	public static final String Tag_repair = "repair";
	public static final String Tag_agreement = "agreement";
	public static final String Tag_sver = "sver";
	public static final String Tag_shareTo = "shareTo";
	public static final String Tag_cancelOrderReason = "cancelOrderReason";
	public static final String Tag_districtPass = "districtPass";

	// 头条新闻类型
	// 标签
	public static final String Tag_dissczTags = "dissczTags";

	// 版本忽略
	public static final String Tag_Version_Ignore = "Version_Ignore";

	// 订单状态
	public static final String Status_1 = "已提交订单";
	/**
	 * Each Status_N text matches order_status_N below by its number, e.g. Status_20 with
	 * order_status_20 = 20. order_status_31 has no text of its own, so mapping 31 through these
	 * names finds nothing.
	 */
	public static final String Status_5 = "已取消";
	public static final String Status_10 = "已安排技师";
	public static final String Status_15 = "已出发";
	public static final String Status_20 = "已到达";
	public static final String Status_25 = "完成检测";
	public static final String Status_26 = "提交订单金额";
	public static final String Status_30 = "完成检修";
	public static final String Status_35 = "已付款";
	public static final String Status_40 = "已评价";

	// 提交订单状态
	public static final int order_status_1 = 1;
	/**
	 * The value of each code equals its name's suffix. The set runs 1, 5, 10, 15, 20, 25, 26, 30,
	 * 31, 35, 40, so the codes are not consecutive and cannot index an array directly.
	 */
	public static final int order_status_5 = 5;
	public static final int order_status_10 = 10;
	public static final int order_status_15 = 15;
	public static final int order_status_20 = 20;
	public static final int order_status_25 = 25;
	public static final int order_status_26 = 26;
	public static final int order_status_30 = 30;
	public static final int order_status_31 = 31;
	public static final int order_status_35 = 35;
	public static final int order_status_40 = 40;

	// 友盟分享描述符
	public static final String DESCRIPTOR = "com.umeng.share";

	// Activity 返回
	public static final int Activity_ResultCode_100 = 100;
	public static final int Activity_ResultCode_101 = 101;
	public static final int Activity_ResultCode_102 = 102;
	public static final String Activity_Result = "RESULT";

	public static final String PUSH_SERVICE = "cn.zenlatra.service.PushService";
	/**
	 * Same string as PUSH_SERVICE, so the service name and its action cannot be told apart by
	 * value.
	 */
	public static final String PUSH_SERVICE_ACTION = "cn.zenlatra.service.PushService";

	// 本地广播
	public static final String PUSH_SERVICE_ACTION_NOTIFICATION = "cn.zenlatra.community.ACTION_NOTIFICATION";
	/**
	 * These broadcast actions share one prefix and each has a distinct suffix, so receivers match
	 * them by exact string.
	 */
	public static final String PUSH_SERVICE_NOTICE_ACTION = "cn.zenlatra.community.NOTICE_ACTION";
	public static final String PUSH_SERVICE_ORDER_ACTION = "cn.zenlatra.community.ORDER_ACTION";
	public static final String PUSH_SERVICE_USER_ACTION = "cn.zenlatra.community.USER_ACTION";
	public static final String PUSH_SERVICE_COUPON_ACTION = "cn.zenlatra.community.COUPON_ACTION";

	/**
	 * Built once when the class initialises, so later changes to what ApiClient.getBaseUrl returns
	 * are not seen here. The servlet path is appended without a separator, so the base must
	 * already end in any needed slash. The notice id goes after the trailing "notice_id=", giving
	 * e.g. base + "cli/NoticeServlet?notice_id=" + 7.
	 */
	public static final String Http_BaseUrl = ApiClient.getBaseUrl() + "cli/NoticeServlet?notice_id="; // 获取通知详情

	// 闹钟广播的变量
	public static final int ELAPSED_TIME = 2 * 60 * 1000;
	/**
	 * ELAPSED_TIME and ELAPSED_TIME_DELAY both evaluate to 120000 and this one to 15000, i.e. two
	 * minutes and fifteen seconds when read as milliseconds. These products fit well within int.
	 */
	public static final int BROADCAST_ELAPSED_TIME_DELAY = 15 * 1000;
	public static final int ELAPSED_TIME_DELAY = 2 * 60 * 1000;

	public static final int RETRIVE_SERVICE_COUNT = 100;

	public static final String EXTRA_BUNDLE = "launchBundle";

	// ///////////////////////////////////////////////////////////QQ-开始

	// QQ
	public static final String QQ_appId = "YOUR_QQ_APP_ID";
	public static final String QQ_appKey = "YOUR_QQ_APP_KEY";

	// ///////////////////////////////////////////////////////////QQ-结束
}
