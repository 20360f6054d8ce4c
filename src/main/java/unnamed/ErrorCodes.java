/*
 * Defines integer codes reported by a server and by call handling, and turns any code into display
 * text through getErrorMessage. Call states sit below 50, request errors in the 400s, server
 * errors in the 500s and 600s, friend and group failures in the 700s, and service and account
 * errors from 888 up to 10406. getErrorMessage switches on the code and lets several constants
 * share one text through stacked cases. It then appends the code, so the caller sees both the text
 * and the number.
 */
package unnamed;

public final class ErrorCodes
{
	public static final String OPERATION_FAILED_PREFIX = "操作失败,错误码:";
	
	/**
	 * Codes 407 to 414 each have their own text in getErrorMessage, covering a reconnect after a
	 * call, member limits and sending text messages.
	 */
	public static final int CALL_END_RECONNECT_FAILED = 407;
	public static final int MEMBER_LIMIT_REACHED = 409;
	public static final int SMS_NETWORK_ERROR = 410;
	public static final int SMS_SERVER_ERROR = 411;
	public static final int INVITEE_GROUP_LIMIT = 412;
	public static final int SMS_RECEIVER_FAILED = 413;
	public static final int GROUP_CREATE_MEMBER_LIMIT = 414;
	
	/**
	 * Shares the value 413 with SMS_RECEIVER_FAILED, so getErrorMessage returns the receiver
	 * failure text for it. A separate case for it in the switch would not compile, because case
	 * values must be distinct.
	 */
	public static final int SMS_RECEIVER_FAILED_ALIAS = 413;
	
	/**
	 * 430 has its own query text, while 431 and 450 share one download text in getErrorMessage.
	 */
	public static final int RECORD_QUERY_FAILED = 430;
	public static final int RECORD_DOWNLOAD_FAILED = 431;
	
	public static final int RECORD_FETCH_FAILED = 450;
	

	/**
	 * Maps to the same text as ACCOUNT_PASSWORD_ERROR (403) through stacked cases.
	 */
	public static final int ACCOUNT_PASSWORD_ERROR_ALIAS = 473;
	
	/**
	 * 481 and 486 each have their own case.
	 */
	public static final int SUBSCRIPTION_REFRESH_ERROR = 481;
	public static final int GROUP_URI_EXISTS = 486;
	
	
	/**
	 * 500 to 504, 521 and 602 each have their own text; 515 has no case.
	 */
	public static final int SERVICE_ERROR = 500;
	public static final int SERVER_REJECTED_BLACKLIST = 501;
	public static final int BAD_GATEWAY = 502;
	public static final int SERVICE_UNAVAILABLE = 503;
	public static final int GATEWAY_TIMEOUT = 504;
	public static final int RESERVED_515 = 515;
	public static final int INTERNAL_LOGIN_ERROR = 521;
	public static final int CLIENT_VERSION_MISSING = 602;

	
	/**
	 * Codes 703 to 715 run without gaps, and each has its own text covering friend, friend group
	 * and group operations, downloads, icon resources and a user sub query.
	 */
	public static final int ADD_FRIEND_FAILED = 703;
	public static final int DELETE_FRIEND_FAILED = 704;
	public static final int CREATE_FRIEND_GROUP_FAILED = 705;
	public static final int DELETE_FRIEND_GROUP_FAILED = 706;
	public static final int MODIFY_FRIEND_REMARK_FAILED = 707;
	public static final int CREATE_GROUP_FAILED = 708;
	public static final int DELETE_GROUP_FAILED = 709;
	public static final int MODIFY_GROUP_FAILED = 710;
	public static final int MODIFY_FRIEND_GROUP_NAME_FAILED = 711;
	public static final int DOWNLOAD_GROUP_FAILED = 712;
	public static final int DOWNLOAD_FRIEND_FAILED = 713;
	public static final int ICON_RESOURCE_FAILED = 714;
	public static final int USER_SUB_QUERY_FAILED = 715;

	
	public static final int SERVER_UPGRADING = 888;
	
	/**
	 * CALL_FAILED and CALL_FAILED_ALIAS (1153) share one text in getErrorMessage.
	 */
	public static final int CALL_FAILED = 1000;
	
	/**
	 * Codes 1020 to 1024 report application server availability, verification and blacklisting,
	 * with one text each.
	 */
	public static final int NO_APP_SERVER_AVAILABLE = 1020;
	public static final int ALL_APP_SERVERS_AT_LIMIT = 1021;
	public static final int ALL_APP_SERVERS_ABNORMAL = 1022;
	public static final int VERIFICATION_FAILED = 1023;
	public static final int USER_BLACKLISTED = 1024;
	
	/**
	 * Each pair is a not-exist code ending in 0 and an already-exists code ending in 1, for
	 * merchant, domain and circle names.
	 */
	public static final int MERCHANT_NOT_EXIST = 1120;
	public static final int MERCHANT_ALREADY_EXISTS = 1121;
	public static final int DOMAIN_NOT_EXIST = 1130;
	public static final int DOMAIN_ALREADY_EXISTS = 1131;
	public static final int CIRCLE_NAME_NOT_EXIST = 1140;
	public static final int CIRCLE_NAME_ALREADY_EXISTS = 1141;
	
	public static final int CTD_VISITOR_AUTH_FAILED = 1151;
	/**
	 * Gives the same text as AUTH_REJECTED (39), but needs its own case because the values differ.
	 */
	public static final int AUTH_REJECTED_SHORT = 1152;
	public static final int CALL_FAILED_ALIAS = 1153;
	public static final int CTD_SERIAL_NOT_EXIST = 1154;
	public static final int CTD_VIRTUAL_OPERATOR_NOT_EXIST = 1155;
	public static final int CTD_NUMBER_NOT_EXIST = 1156;
	public static final int AVI_NO_EMPTY = 1157;
	public static final int CTD_CALL_NORMAL = 1160;
	public static final int CTD_CALL_ENDED = 1161;
	public static final int PARAMETER_ERROR = 1190;
	public static final int CAPACITY_FULL_OPEN_ACCOUNT_FAILED = 1199;
	
	public static final int SERVER_BUSY = 1200;
	public static final int ACCOUNT_NOT_EXIST = 1211;
	
	/**
	 * Has no case, so it reaches the default branch.
	 */
	public static final int GENERIC_CODE_10000 = 10000;
	
	public static final int GROUP_DATA_NOT_SYNCED = 10406;
	
	/**
	 * Call states from here to CTD_ENDED share one int space with the error codes. The alias
	 * states 31, 33 and 34 give the same text as 10, 3 and 1.
	 */
	public static final int NOT_IN_CALL = 0;	
	public static final int CONNECTED = 1;		
	public static final int LEFT = 3;			
	public static final int CALLING = 10;		
	public static final int WAITING = 12;		
	public static final int BUSY = 21;			
	public static final int NO_ANSWER = 22;		
	public static final int UNREACHABLE = 23;	
	public static final int ROUTE_FAILED = 24;	
	public static final int NO_PERMISSION = 27;	
	public static final int INSUFFICIENT_BALANCE = 28;	
	public static final int CALLING_ALIAS = 31;	
	
	public static final int RINGING = 32;	
	
	public static final int LEFT_ALIAS = 33;	
	
	public static final int CONNECTED_ALIAS = 34;
	
	public static final int AUTH_REJECTED = 39;	
	
	public static final int CAPTCHA_FAILED = 40;	
	public static final int CTD_ENDED = 41;
	
	/**
	 * Codes 400 to 406 each have their own case in getErrorMessage.
	 */
	public static final int COMMAND_FORMAT_ERROR = 400;	
	public static final int UNAUTHORIZED = 401;	
	public static final int PAYMENT_REQUIRED = 402;	// 需要付费

	public static final int ACCOUNT_PASSWORD_ERROR = 403;	
	public static final int LOGGED_IN_ELSEWHERE = 404;
	
	public static final int CALL_SERVER_FAULT = 405;

	public static final int NOT_ACCEPTABLE = 406;
	
	// Returns the text for a status or error code, followed by ":" and the code itself.
	public static String getErrorMessage(final int errorCode)
	{
		String message;
		// Stacked cases let aliases share a text; for example, getErrorMessage(31) falls into the
		// CALLING text and ends in ":31". Any code added to a case must not repeat a value already
		// listed, or the switch does not compile.
		switch (errorCode)
		{
		case NOT_IN_CALL:
			message = "未加入电话会议，拒绝或者正忙";
			break;
		case CALLING_ALIAS:
		case CALLING:
			message = "通话";
			break;
		case RINGING:
			message = "振铃";
			break;
		case WAITING:
			message = "等待";
			break;
		case CONNECTED_ALIAS:
		case CONNECTED:
			message = "连续";
			break;
		case LEFT_ALIAS:
		case LEFT:
			message = "离开";
			break;
		case AUTH_REJECTED:	
			message = "鉴权被拒绝";
			break;
		case BUSY:
			message = "忙";
			break;
		case UNREACHABLE:
			message = "不可达";
			break;
		case NO_ANSWER:
			message = "无应答";
			break;
		case ROUTE_FAILED:
			message = "路由失败";
			break;
		case CTD_ENDED:
			message = "CTD结束";
			break;
		case NO_PERMISSION:
			message = "无权限";
			break;
		case INSUFFICIENT_BALANCE:
			message = "余额不足";
			break;
		case PAYMENT_REQUIRED:
			message = "需要付费";
			break;	
		case ACCOUNT_PASSWORD_ERROR_ALIAS:	
		case ACCOUNT_PASSWORD_ERROR:				
			message = "帐号或密码错误";
			break;

		case COMMAND_FORMAT_ERROR:
			message = "命令格式错误";
			break;	
		case LOGGED_IN_ELSEWHERE:
			message = "用户已经在其他地方登陆";
			break;	
		case CALL_SERVER_FAULT:
			message = "电话呼叫失败，失败原因：服务器故障";
			break;	
		case UNAUTHORIZED:
			message = "Unauthorized(未鉴权)，可能是命令格式错误";
			break;	
			
		case CALL_END_RECONNECT_FAILED:
			message = "打电话完成后，网络重连失败";
			break;	
			
		case SMS_NETWORK_ERROR:
			message = "发送短信失败，失败原因：网络故障";
			break;	
		case SMS_SERVER_ERROR:
			message = "发送短信失败，失败原因：服务器故障";
			break;
		case SMS_RECEIVER_FAILED:
			message = "发送短信失败，失败原因：对方接收短信失败";
			break;
		case ACCOUNT_NOT_EXIST:	
			message = "您输入的帐号不存在，请重新输入";
			break;	
		case VERIFICATION_FAILED:
			message = "验证未通过";
			break;	

		case ADD_FRIEND_FAILED:
			message = "添加翼友失败";
			break;
		case DELETE_FRIEND_FAILED:
			message = "删除翼友失败";
			break;
		case CREATE_FRIEND_GROUP_FAILED:
			message = "创建翼友分组失败";
			break;	
			
		case DELETE_FRIEND_GROUP_FAILED:
			message = "删除翼友分组失败";
			break;	
			
		case MODIFY_FRIEND_REMARK_FAILED:
			message = "修改翼友备注失败";
			break;	
		case CREATE_GROUP_FAILED:
			message = "创建群组失败";
			break;	
			
		case DELETE_GROUP_FAILED:
			message = "删除群组失败";
			break;
			
		case MODIFY_GROUP_FAILED:
			message = "修改群组失败";
			break;
			
		case MODIFY_FRIEND_GROUP_NAME_FAILED:
			message = "修改翼友分组名称失败";
			break;
			
		case DOWNLOAD_GROUP_FAILED:
			message = "下载群组失败或群组为空";
			break;
			
		case DOWNLOAD_FRIEND_FAILED:
			message = "下载翼友失败或翼友为空";
			break;
			
		case ICON_RESOURCE_FAILED:
			message = "获取或上传用户图标资源失败";
			break;
			
		case USER_SUB_QUERY_FAILED:
			message = "用户子查询失败";
			break;
		
		case RECORD_DOWNLOAD_FAILED:
		case RECORD_FETCH_FAILED:
			message = "通讯录下载失败，可能不存在数据";
			break;
		case RECORD_QUERY_FAILED:
			message = "通讯录查询失败，可能不存在数据";
			break;
		case MEMBER_LIMIT_REACHED:
			message = "成员数达到限制";
			break;
	
		case ALL_APP_SERVERS_ABNORMAL:
			message = "所有应用服务器异常";
			break;
			
		case NO_APP_SERVER_AVAILABLE:
			message = "没有可用应用服务器";
			break;
			
		case ALL_APP_SERVERS_AT_LIMIT:		
			message = "所有应用服务器都已达到上限值";
			break;
			
		case USER_BLACKLISTED:
			message = "被列入黑名单";
			break;
			
		case INTERNAL_LOGIN_ERROR:
			message = "服务器内部错误，无法登陆";
			break;
		case SERVICE_ERROR:
			message = "服务错误";
			break;
		case BAD_GATEWAY:
			message = "错误的网关";
			break;
		case SERVICE_UNAVAILABLE:
			message = "Service Unavailable(无法提供服务)";
			break;
		case GATEWAY_TIMEOUT:
			message = "Server Time-out(信令超时)";
			break;
		case CLIENT_VERSION_MISSING:
			message = "客户端无版本信息";
			break;
		case AUTH_REJECTED_SHORT:	
			message = "鉴权被拒绝";
			break;
		case SERVER_REJECTED_BLACKLIST:
			message = "服务器拒绝服务，可能进入黑名单了";
			break;
		case CALL_FAILED:
		case CALL_FAILED_ALIAS:
			message = "呼叫失败";
			break;
		case INVITEE_GROUP_LIMIT:
			message = "被邀请者加入群组达到限制";
			break;
		case GROUP_CREATE_MEMBER_LIMIT:
			message = "指定成员列表创建群组，成员个数超过限制";
			break;
		case SERVER_UPGRADING:
			message = "服务器正在升级中，请稍候重试";
			break;
		case GROUP_URI_EXISTS:
			message = "群组guri已经存在";
			break;			
		case SUBSCRIPTION_REFRESH_ERROR:
			message = "刷新订阅错误";
			break;			
		case CIRCLE_NAME_ALREADY_EXISTS:
			message = "圈名称已存在";
			break;	
		case CIRCLE_NAME_NOT_EXIST:
			message = "圈名称不存在";
			break;	
		case DOMAIN_ALREADY_EXISTS:
			message = "圈域名已存在";
			break;	
		case DOMAIN_NOT_EXIST:
			message = "圈域名不存在";
			break;	
		case MERCHANT_ALREADY_EXISTS:
			message = "商家名已存在";
			break;	
		case MERCHANT_NOT_EXIST:
			message = "商家名不存在";
			break;	
		case CTD_VISITOR_AUTH_FAILED:
			message = "CTD访客鉴权失败";
			break;
		case CTD_SERIAL_NOT_EXIST:
			message = "CTD业务序号不存在";
			break;
		case CTD_VIRTUAL_OPERATOR_NOT_EXIST:
			message = "CTD虚拟运营商ID不存在";
			break;
		case CTD_NUMBER_NOT_EXIST:
			message = "CTD号码不存在";
			break;	
		case AVI_NO_EMPTY:
			message = "aviNo不能为空";
			break;			
		case CTD_CALL_NORMAL:
			message = "CTD呼叫正常";
			break;
		case CTD_CALL_ENDED:
			message = "CTD呼叫已结束";
			break;			
		case GROUP_DATA_NOT_SYNCED:
			message = "分组数据没同步";
			break;
		case CAPACITY_FULL_OPEN_ACCOUNT_FAILED:
			message = "当前系统容量已满，开户失败";
			break;
		case PARAMETER_ERROR:
			message = "参数错误";
			break;			
		case SERVER_BUSY:
			message = "服务器忙";
			break;			
		case CAPTCHA_FAILED:
			message = "验证码验证失败";
			break;			
		case NOT_ACCEPTABLE:
			message = "不可接受";
			break;		
		// Codes without a case, such as 515 or 10000, use the prefix constant, which already ends
		// in ":". So 515 becomes the prefix followed by ":515".
		default:
			message = ErrorCodes.OPERATION_FAILED_PREFIX;
			break;
		}
		
		AppBuildInfo.isCrashReportEnabled();
		// The code is appended in decimal, so a negative code such as -1 reaches the default
		// branch and ends in ":-1".
		return message + ":" + errorCode;
	}
}
