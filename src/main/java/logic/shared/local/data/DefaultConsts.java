/*
 * Collects the program's shared constants in one class that has no methods and no changing state.
 * It holds string keys, integer codes grouped by prefix (SERVERACTION_, SERVICE_, UPDATEUI_,
 * UPDATAUI_, UPDATE_ and a few others), and some timeout, retry and size limits. It also inherits
 * every constant of the two interfaces it implements, so callers reach those through this one
 * class name too. Every field is static final and set from a literal or constant expression, so
 * each is a compile-time constant that Java copies into every class using it; a changed value only
 * reaches classes recompiled afterwards. Many keys share one string and several codes share one
 * number, so the value, not the name, decides what a receiver sees.
 */
package logic.shared.local.data;

/**
 * Through the two implemented interfaces, their constants are reachable under this class's name.
 * The second interface has the same simple name as this class, which is why it is written fully
 * qualified. A field declared here hides any interface field of the same name. If both interfaces
 * declare a field with one name and this class does not, a reference to it through this class
 * fails to compile as ambiguous, so adding or renaming fields in either interface can break code
 * that uses this class.
 */
public class DefaultConsts implements NoFormateConsts ,com.pelnelor.tina.android.ipc.framework.DefaultConsts
{
	/**
	 * Each string constant is a key, and its value is the exact text that writer and reader must
	 * both use. Java string equality is case-sensitive, so only identical text reaches the same
	 * entry, whatever the constants are called.
	 */
	public static final String	SEARCH_ROSTER_SIZE				= "search_roster_size";
	public static final String	SIZE							= "size";
	public static final String	MESSAGE_PAGE_CODE				= "page_code";
	public static final String	BATCH_TYPE						= "batch_type";
	/**
	 * SMS_BIBLE and SMSBIBLE_PACKAGE_NAME hold the same text, so either serves where that package
	 * name is needed. SMSBIBLE_CLASS_NAME is that same package text followed by a further package
	 * segment and a class name, so changing the package string means changing all three.
	 */
	public static final String SMS_BIBLE						= "com.yiliao.android.smsbible";
	public static final String SMSBIBLE_PACKAGE_NAME	        = "com.yiliao.android.smsbible";
	public static final String SMSBIBLE_CLASS_NAME		        = "com.yiliao.android.smsbible.activity.Smshome";
	
	public static final String TAG_IM_WEIGHT					= "imWeight";
	
	//发送，等待超时时间
	public static final int UI_SEND_CMD_TIME_OUT				= 10*1000;
	/**
	 * The text is the lowercase name without its suffix, so a literal copied from the field name,
	 * such as "Pid_i", would be a different key from "pid".
	 */
	public static final String    Pid_i							= "pid";
	public static final String    aid_i							= "aid";
	public static final String    PIC_CHOICE                    = "pic_choice";
	public final static String    CURRENT_PAGE					= "curr_page";

	// Http请求状态常量
	public static final int Max_DownloadTaskSize	= 4;
	/**
	 * Both transfer limits are 4 but are separate constants, so raising one leaves the other
	 * unchanged.
	 */
	public static final int Max_UploadTaskSize		= 4;
	/**
	 * 200*1024*1024 evaluates to 209,715,200. The product is computed in int arithmetic and only
	 * then widened to long. It fits easily in an int, but a factor of 2048 or more in place of 200
	 * would pass Integer.MAX_VALUE (2,147,483,647) and wrap before widening, so a larger limit
	 * needs a long operand such as 200L.
	 */
	public static final long File_UPLOAD_MAXSIZE			= 200*1024*1024;
	/**
	 * The four HTTP_ keys name separate entries for a transfer's progress type, percent, maximum
	 * and HTTP type; each text is the lowercase form of its name.
	 */
	public static final String HTTP_TaskProgressType	= "http_taskprogresstype";
	public static final String HTTP_Percent				= "http_percent";
	public static final String HTTP_Max					= "http_max";
	public static final String HTTP_HttpType			= "http_httptype";
	public static final String ECP_AUTOUPDATE_CHOOSE_s						= "ECP_autoupdate_choose_s";
	
	// 设置连接超时时长
	public final static int SOCKET_TIME_OUT_FOR_LOGIN=10;//login请求超时
	/**
	 * SOCKET_TIME_OUT is twice the login value of 10. Neither carries a unit in this class, so
	 * whatever code reads them decides what unit they are in.
	 */
	public final static int SOCKET_TIME_OUT=20; //非Login请求超时
	public final static int CHECK_SMS_RECEIVE_TIME_OUT=60;
	/**
	 * At 21, this is one more than SOCKET_TIME_OUT (20). UI_SEND_CMD_TIME_OUT above is written as
	 * 10*1000, that is 10000, a number on a very different scale, so the two send timeouts cannot
	 * be swapped without knowing the unit each reader uses.
	 */
	public final static int UI_SEND_CMD_TIME_OUT_TASK=21; //阻塞时间
	
	// 设置重试次数
		public final static byte SOCKET_RETRY_LIMIT = 3;
		// http 超时,间隔的重连次数
		public final static int HTTP_TIME_OUT = 30;
		//与服务器通讯业务暂停多少次后，确认客户端处于断网状态
		public final static int INIT_RELOGIN_GAP= 2;
		
	/**
	 * DOWNLOAD_S and DOWNLOADURL_S further down both hold "download", so a value stored under one
	 * is found under the other.
	 */
	public static final String DOWNLOAD_S							= "download";

	/**
	 * The UPDATEUI codes mix hex and decimal literals in one number space. 0x01 to 0x05 below,
	 * UPDATEUI_Login (0X06) further down and 0x07 here give 1 to 7. The hex codes 0X08 to 0X0B,
	 * 0X0D and 0X0E together with decimal 12, 15 and 16 fill 8 to 16, so any new value must be
	 * checked against both notations.
	 */
	public static final int UPDATEUI_Login_Event					= 0x07;
	public static final int UPDATEUI_ReadLocalDB_OK                 = 0x01;
	public static final int UPDATEUI_Connecting                     = 0x02;
	public static final int UPDATEUI_OnLine                         = 0x03;
	public static final int UPDATEUI_OffLine                        = 0x04;
	public static final int UPDATEUI_Register                       = 0X05;

	/**
	 * 0X10B is 267, which sits between UPDATE_QUERY_GROUPUSER (266) and UPDATEUI_QUERY_MESSAGE_LOG
	 * (268) in the decimal list.
	 */
	public static final int UPDTAUI_DELETE_CLOUD_GROUP              = 0X10B;

	/**
	 * 0XB9, 0XBA, 0XBB and 0XBD are 185, 186, 187 and 189. They fill the places around decimal
	 * UPDATEUI_UPDATE_CONTACTS_PHOTO (188) and next to UPDATEUI_REAL_TIME_MESSAGE (190).
	 */
	public static final int UPDATEUI_Delpresrules					= 0XBD;
	public static final int UPDATEUI_ModifyPassword					= 0XBA;
	public static final int UPDATEUI_ModifyUser					    = 0XB9;
	public static final int UPDATEUI_PutUserPhoto					= 0XBB;

	// 下载状态
	public static final String isdownloading					     = "isdownloading";

	//进入帮助界面跳转的方式
	public static final String HELPER_PLATFORM_i					= "helper_platform";

	/**
	 * 0xA6 is 166, between the EAB codes 0xA0 to 0XA5 (160 to 165) and the update codes 0XA7 to
	 * 0XA9 (167 to 169).
	 */
	public static final int UPDATEUI_AUTO_UPDATE						= 0xA6;

	/**
	 * 0x011C is 284, between UPDATEUI_DELETE_SESSION (283) and UPDATEUI_CALL_CDT (285).
	 */
	public static final int UPDATEUI_SETTING_GROUPMSG					= 0x011C;

	/**
	 * USERID_S and userid_s, declared later, both hold "userid"; their names differ only in case,
	 * so both reach the same entry.
	 */
	public static final String USERID_S   = "userid";

	public final static String mask_l								= "mask";

	public final static String group_id_array						= "group_id_array";
	public final static String groupnames_array						= "groupnames_array";
	public final static String types_array							= "typesarray";
	public final static String group_etag_array						= "group_etag_array";

	/**
	 * msg_id_s holds "message_id", the same text as message_id_i near the end. msgId_s further
	 * down holds "msgId", which is a different key.
	 */
	public final static String msg_id_s								= "message_id";
	public final static String msg_receive_id_s						= "message_receive_id";
	public final static String msg_name_s						    = "message_name";
	/**
	 * The text is "meg_num", not "msg_num", so only code that uses this constant, or that exact
	 * text, reaches this entry.
	 */
	public final static String msg_num_s						    = "meg_num";
	public final static String account_array						= "account_array";
	public final static String action_s                             = "action";
	public final static String address_s                            = "address";
	public final static String entry_s                              = "entry";
	public final static String filter_s                             = "filter";
	public final static String username_s                           = "username";
	public final static String nominate_s                           = "nominate";
	public final static String match_s                              = "match";
	public final static String id_i_array                           = "id_array";
	/**
	 * The text "apNotconnected" has a lowercase c. Because keys compare case-sensitively, a
	 * literal typed from the field name would name another key.
	 */
	public final static String apNotConnected_b                     = "apNotconnected";
	public final static String eabType_s                     		= "EabType";
	public final static String conOperationTypes_sa                = "conOperationTypes";
	public final static String conOrgVersion_s                     = "conOrgVersion";
	public final static String reqOrgID_s                     		= "reqOrgID";
	public final static String orgVersion_s                     	= "orgVersion";

	public final static String isaddnew                     		= "isaddnew";
	/**
	 * short_cut_b and short_cut_s differ in text ("short_cut" and "shortcut") as well as in
	 * suffix, so they are two separate keys.
	 */
	public final static String short_cut_b							= "short_cut";
	public final static String short_cut_s							= "shortcut";

	
	public final static String arid_s								= "arid";
	/**
	 * eTag_s and etag_s near the end both hold "etag".
	 */
	public final static String eTag_s								= "etag";

	public final static String is_Recommend_b						= "recommend";
	
	////////////recovery相关变量
	public static final String cmd_vol_s				= "cmd_vol";
	public static final String cmd_page_s				= "cmd_page";
	public static final String cmd_total_s				= "cmd_total";
	public static final String cmd_sflag_s				= "cmd_sflag";
	
	public final static String md5_s								= "md5";
	public final static String cmd_i								= "cmd_int";
	//dialog相关
	public final static String key_s							= "key";
	/**
	 * Unlike most keys, this one keeps its suffix in the text itself ("temp_s"), as
	 * need_show_content_s further down also does.
	 */
	public final static String temp_s								= "temp_s";
	public final static String group_s								= "group";
	public final static String status_s							= "status";
	public final static String sender_s							= "sender";
	/**
	 * receiver_s is spelled "receiver". reciever_s and reciver_s further down hold two other
	 * spellings, so all three are distinct keys.
	 */
	public final static String receiver_s	   			   	 = "receiver";
	/**
	 * The text "localDBOk" is unrelated to the name, so searching the code for the name will not
	 * find places that use the literal text.
	 */
	public final static String readLocalOk_b					= "localDBOk";

	public final static String cond_s                           = "cond";
	
	public final static String conditionName_s                 = "conditionName";
	public final static String msgId_s                          = "msgId";

	public final static String del_s                            = "del";
	public static final String filename_s                       = "filename";
	
	public final static String callphonetype					= "callphonetype";
	
	public final static String currentGid_s						= "currentGid";
	public final static String currentIndexid_s					= "currentIndexid";
	public final static String countPage_s						= "countPage";
	/**
	 * page_s and page_i further down both hold "page".
	 */
	public final static String page_s							= "page";
	public final static String currentName_s					= "currentName";

	public final static String newName_s						= "newName";
	public final static String newGid_s							= "newGid";
	public final static String preGroupID_s						= "preGroupID";
	public final static String newIndexid_s						= "newIndexid";

	public final static String search_allow_s					= "search_allow";
	public final static String is_compel_update_s				= "is_compel_update";
	
	public final static String custCode_s						= "cust_code";

	public static final String notif_dest_name_s		                = "destName";
	public static final String dispname_Array	                = "dispname_array";
	public static final String nick_s					                     = "nick";
	public final static String contactID_s                            = "contactID";
	public final static String contact_id_sub_array                            = "contactIdSubarray";
	public static final String phone_sa	                            = "phones";
	
	public final static String time_l                            = "time";

	public final static String opr_s                            = "opr";


	/**
	 * batch_id_s and batch_id_i further down both hold "batch_id", so the suffix does not change
	 * which entry is reached.
	 */
	public final static String batch_id_s				            = "batch_id";
	public final static String sms_id_i							= "sms_id";
	
	public final static String need_show_content_s = "need_show_content_s" ;

	public final static String batch_name_s            = "batch_name";
	public final static String dealType_i                       = "dealType";
	public final static String dealValue_s                       = "dealValue";
	public final static String password_s                        = "password";
	public final static String verifyTime_i                      = "verifyTime";
	
	public static final String smscode_s                        = "smscode";
	public static final String timeout_b                        = "timeout";
	public static final String notifyType_i                        = "notifyType";
	
	public static final String is_resend                      = "isResend";
	
     /**
      * Names ending in _array, _sa, _oa, _pal or _HashMap still hold plain strings. Nothing in
      * this class ties a key to the kind of value stored under it.
      */
     public static final String ecpNumber_array	 ="ecpNumber_array";
     public static final String orgID_sa	 ="orgIDs";
     public static final String orgOperationTypes_sa	 ="orgOperationTypes";
     public static final String orgOrgVersion_s	 ="orgOrgVersion";
     public static final String contactInfoEs_oa	 ="contactInfoEs";
     public static final String contactInfo_HashMap	 ="contactInfoMap";
     public static final String organizationInfoEs_oa	 ="organizationInfoEs";
     public static final String organizationInfo_orgs = "organizationInfos";
     public static final String pabGroupInfo_pal = "pabGroupInfos";
     public static final String pabContactInfo_pal = "pabContactInfos";
     public static final String pabContactInfo_p = "pabContactInfo";
     public static final String configtype_array = 	"configtype";
     public static final String name_array = 	"name_array";
     public static final String ecp_number_s = "ecp_number";
     public static final String msg_type_i                        = "msgType";
     public static final String bind_err_s                        = "bind_err";
     public static final String name_in_group                    = "nameInGroup";
     public static final String passwd_s                  = "passwd";
     public static final String desc_s	                = "desc";
     
     public static final String is_pab_in_circle_to_refresh_b   =          "isPabInCircleToRefresh";
     
     public final static String sendEcp_b            		= "send_ecp";
     public final static String sendsmstype            = "sendsmstype";
     /**
      * The text "cancle" is spelled as in the name; a literal "cancel" would be another key.
      */
     public static final String CANLOGIN_S          = "canLogin";
     public static final String CANCLE_S          = "cancle";
     
     /**
      * CONTACT_SELECT_FOR_RESULT (256) and STRANGER_SELECT_FOR_RESULT (257) differ by one, so code
      * that checks a returned code can tell the two selections apart. CONTACT_SELECT_RESULT_KEY
      * holds "result", the same text as result_i and result_s near the end.
      */
     public static final int	CONTACT_SELECT_FOR_RESULT									= 256;
     public static final String	CONTACT_SELECT_RESULT_KEY									= "result";
     public static final int	STRANGER_SELECT_FOR_RESULT									= 257;
	/**
	 * The SERVERACTION_ codes form one sequence, and the SERVICE_, ECP_SAVETO_, CLIENT_, GET_ and
	 * PUB_ constants below slot into it. 79 to 85 are SERVICE_ codes and 86 and 87 are ECP_SAVETO_
	 * codes, bridging SERVERACTION 78 and 88. From 137 to 152, CLIENT_, GET_, PUB_ and
	 * SERVERACTION_ values interleave. A new code needs checking against all of these prefixes.
	 */
	public static final int SERVERACTION_CLIENT_TO_CONNECT		= 0;
	public static final int SERVERACTION_CLIENT_CHECK_UPDATE	= 1;
	public static final int SERVERACTION_CLIENT_CANCEL_UPDATE	= 2;
	public static final int SERVERACTION_CLIENT_CHECKUPDATE_ISDOWNLOAD = 3;
	public static final int SERVERACTION_CLIENT_DISCONNECT		= 4;
	public static final int SERVERACTION_CLIENT_REGISTER		= 5;
	public static final int SERVERACTION_CLIENT_LOGIN			= 6;
	public static final int SERVERACTION_CLIENT_RELOGIN			= 7;
	/**
	 * 93 is out of order here and fills the place between SERVERACTION_CLIENT_GETSMS (92) and
	 * SERVERACTION_CLIENT_CTC (94).
	 */
	public static final int SERVERACTION_CLIENT_BIND				= 93;
	public static final int SERVERACTION_CLIENT_BIND_OTHERS		= 8;
	public static final int SERVERACTION_CLIENT_GET_USER_INFO	= 9;
	public static final int SERVERACTION_CLIENT_START_REG_OR_LOGIN	= 10;
	public static final int SERVERACTION_CLIENT_PERMISSIONQUERT	= 11;
	public static final int SERVERACTION_CLIENT_MYINFO			= 12;
	public static final int SERVERACTION_CLIENT_LOGIN_NOTIFY	= 13;
	public static final int SERVERACTION_CLIENT_IM_SENDIM		= 14;
	public static final int SERVERACTION_CLIENT_IM_SENDGPIM		= 15;
	public static final int SERVERACTION_CLIENT_IM_SENDBATCHIM	= 16;
	/**
	 * 19 is declared before 17 and 18, which follow as DISCUSSION_GETID and CREATE_DISCUSSION.
	 * Only the values matter, not the order of declaration.
	 */
	public static final int SERVERACTION_CLIENT_IM_RECVIM		= 19;
	public static final int SERVERACTION_CLIENT_DISCUSSION_GETID = 17;

	public static final int SERVERACTION_CLIENT_CREATE_DISCUSSION= 18;
	public static final int SERVERACTION_CLIENT_QUERYKEY		= 20;
	public static final int SERVERACTION_CLIENT_CREATE_USER		= 21;
	public static final int SERVERACTION_CLIENT_HEARTBEAT		= 22;
	public static final int SERVERACTION_CLIENT_PABGET			= 23;
	public static final int SERVERACTION_CLIENT_PABMOBILEGET	= 24;
	public static final int SERVERACTION_CLIENT_PABSYNGET		= 25;
	public static final int SERVERACTION_CLIENT_PABSYNMOBILEGET = 26;
	public static final int SERVERACTION_CLIENT_PABADD			= 27;
	public static final int SERVERACTION_CLIENT_PABDEL			= 28;
	public static final int SERVERACTION_CLIENT_PABEDIT			= 29;
	public static final int SERVERACTION_CLIENT_MESSAGE_DIALOG_QUERY = 30;
	public static final int SERVERACTION_CLIENT_MESSAGE_SMS_SEND = 31;
	public static final int SERVERACTION_CLIENT_MODIFY_USER		= 32;
	public static final int SERVERACTION_CLIENT_PUTPHOTO		= 33;
	public static final int SERVERACTION_CLIENT_SEARCHROSTER	= 34;
	public static final int SERVERACTION_CLIENT_QUERYACCOUNT	= 35;
	public static final int SERVERACTION_CLIENT_ADDROSTER		= 36;
	public static final int SERVERACTION_CLIENT_RECVAR	   		= 37;	
	public static final int SERVERACTION_CLIENT_SEND	   		= 38;
	public static final int SERVERACTION_CLIENT_RECV	   		= 39;
	/**
	 * //修改当前号码
	 */
	public static final int SERVERACTION_MODEFY_CURRENT_NUM	= 40;
	/**
	 * //修改接收方式
	 */
	public static final int SERVERACTION_MODEFY_RECEIVE_MODE = 41;
	
	/**
	 * SERVERACTION_WAP (42) and SERVERACTION_WAP_GETPHONE (43) continue on from the two MODEFY
	 * codes, 40 and 41, above.
	 */
	public static final int SERVERACTION_WAP = 42;
	
	public static final int SERVERACTION_WAP_GETPHONE = 43;
	//批量短信下载
	public static final int SERVERACTION_UserBundle	 = 44;
	public static final int SERVERACTION_BatchCheckEcpUser = 45;
	public static final int SERVERACTION_IS_ECP_USER = 46;
	
	/**
	 * 49 is declared before 48 and 47, which follow as SERVERACTION_GET_ROTSERINFO_SEARCH and
	 * SERVERACTION_SMS_UP; together they complete 44 to 50.
	 */
	public static final int SERVERACTION_AGREE_ADD_ROSTER	= 49;
	
	/**
	 * MATCHING_ROSTER_NAME equals SERVERACTION_MODEFY_CURRENT_NUM (40), and MERGE_CONTACTS equals
	 * SERVERACTION_CLIENT_RECV (39). These are equal compile-time constants, so one switch cannot
	 * list both of a pair as case labels; each pair must be handled in separate switches or under
	 * one shared case.
	 */
	public static final int MATCHING_ROSTER_NAME	= 40;
	public static final int MERGE_CONTACTS	= 39;
	
	public static final int SERVERACTION_GET_ROTSERINFO_SEARCH = 48;
	
	public static final int SERVERACTION_SMS_UP = 47;
	public static final int SERVERACTION_DOWNLOAD_LAUNCER_PHOTO = 50;
	public static final int SERVERACTION_CLIENT_lh = 51;
	public static final int SERVERACTION_CLIENT_LH_GETADVERTISE = 52;
	public static final int SERVERACTION_CLIENT_LH_GETMIXGROUP = 53;
	
	public static final int SERVERACTION_CLIENT_LH_SETMIXGROUP = 54;
	public static final int SERVERACTION_CLIENT_LH_IS_ECP = 55;
	public static final int SERVERACTION_CLIENT_LH_GET_HCODE = 56;
	public static final int SERVERACTION_CLIENT_LH_SET_DISPLAY_RULE = 57;
	
	public static final int SERVERACTION_CLIENT_LH_GET_COMPANYID = 58;
	public static final int SERVERACTION_CLIENT_LH_GET_CONFIG = 59;
	public static final int SERVERACTION_CLIENT_LH_SET_CONFIG = 60;
	public static final int SERVERACTION_CLIENT_LH_FINDFRIENDS = 61;
	public static final int SERVERACTION_CLIENT_LH_BUSINESSACTIVATE = 62;
	public static final int SERVERACTION_CLIENT_LH_BUSINESSACTIVE = 63;
	public static final int SERVERACTION_CLIENT_LH_BUILDRELATION = 64;
	public static final int SERVERACTION_CLIENT_LH_WEBSMSPUSH= 65;
	public static final int SERVERACTION_CLIENT_LH_BUSINESSSTATUS = 66;
	public static final int SERVERACTION_CLIENT_LH_ACTIVITYSTATUS = 67;
	public static final int SERVERACTION_CLIENT_LH_ACCOUNTSUBQUERY = 68;
	public static final int SERVERACTION_CLIENT_LH_SENDSESSION = 69;
	public static final int SERVERACTION_CLIENT_LH_SENDRESPONSE = 70;
	public static final int SERVERACTION_CLIENT_LH_SENDINVITE = 71;
	public static final int SERVERACTION_CLIENT_LH_RECVINVITE = 72;
	public static final int SERVERACTION_CLIENT_LH_SENDNOTIFY = 73;
	public static final int SERVERACTION_CLIENT_LH_BINDPHONE  = 74;
	public static final int SERVERACTION_CLIENT_LH_ROSTERINFO = 75;
	public static final int SERVERACTION_CLIENT_TO_GROUP_SWITCH  = 76;	// 群转换
	public static final int SERVERACTION_CLIENT_TO_GROUP_EXIT    = 77;	// 退出群组
	public static final int SERVERACTION_CLIENT_TO_GPMSGHISTORY  = 78;	// 群历史记录

	public static final int SERVERACTION_CLIENT_FIND_PASSWD = 88;
	public static final int SERVERACTION_CLIENT_LOGOUT = 89;
	public static final int SERVERACTION_CLIENT_CTD = 90;
	public static final int SERVERACTION_CLIENT_SMS = 91;
	public static final int SERVERACTION_CLIENT_GETSMS = 92;
	public static final int SERVERACTION_CLIENT_CTC = 94;
	public static final int SERVERACTION_CLIENT_CTC_CTRL = 95;
	public static final int SERVERACTION_CLIENT_EAB_SEARCH = 96;
	public static final int SERVERACTION_CLIENT_EBA_GET = 97;
	public static final int SERVERACTION_CLIENT_EBA_CONTACT_GET = 98;
	public static final int SERVERACTION_CLIENT_EBA_CONTATC_UPDATE = 99;
	public static final int SERVERACTION_CLIENT_EBA_ORG_GET = 100;
	public static final int SERVERACTION_CLIENT_EBA_ORG_INSERT = 101;
	public static final int SERVERACTION_CLIENT_EBA_ORG_UPDATE = 102;
	public static final int SERVERACTION_CLIENT_EBA_ORG_DELETE = 103;
	public static final int SERVERACTION_CLIENT_EBA_CONTACTS_GET = 104;
	/**
	 * SERVERACTION_CLIENT_GET_SMS (107) and SERVERACTION_CLIENT_GETSMS (92) above are different
	 * codes despite their nearly equal names, so pick between them by value.
	 */
	public static final int SERVERACTION_CLIENT_GET_SMS = 107;
	public static final int SERVERACTION_CLIENT_GET_UPLOADFILE_ADDRESS = 108;
	public static final int SERVERACTION_CLIENT_UPLOADFILE = 109;
	public static final int SERVERACTION_CLIENT_MODIFYPASSWORD = 110;
	public static final int SERVERACTION_CLIENT_DLROSTER = 111;
	public static final int SERVERACTION_CLIENT_SWITCHACCOUNT = 112;
	public static final int SERVERACTION_CLIENT_FINDROSTER = 113;
	public static final int SERVERACTION_CLIENT_FINDPUBLICROSTER = 114;
	public static final int SERVERACTION_CLIENT_ADD_ROSTER = 115;
	public static final int SERVERACTION_CLIENT_START_MAIN_ACTIVITY = 116;
	public static final int SERVERACTION_CLIENT_CREATE_MIX_GROUP = 117;
	public static final int SERVERACTION_CLIENT_DELETE_MIX_GROUP = 118;
	public static final int SERVERACTION_CLIENT_MODIFY_MIX_GROUP_NAME = 119;
	public static final int SERVERACTION_CLIENT_MODIFY_MIX_GROUP_ADD_MEMBERS = 120;
	public static final int SERVERACTION_CLIENT_MODIFY_MIX_GROUP_SUBTRACT_MEMBERS = 121;
	public static final int SERVERACTION_CLIENT_MODIFY_MIX_GROUP_UPDATA_FOR_EDITPAGE = 122;
	public static final int SERVERACTION_CLIENT_TEST_NOTIFICATION = 123;
	public static final int SERVERACTION_CLIENT_TEST_NOTIFICATION_CANCEL = 124;
	public static final int SERVERACTION_CLIENT_MESSAGE_DIALOG_MESSAGE_HISTORY = 125;
	public static final int SERVERACTION_CLIENT_WEBSMSPUSH = 126;
	public static final int SERVERACTION_CLIENT_WEBSMSPUSH_INVITE = 127;
	public static final int SERVERACTION_REFRESH_APPCENTER = 128;
	public static final int SERVERACTION_REFRESH_HISTORY_ATTACHMENT = 129;
	public static final int SERVERACTION_CLIENT_DISPLAY_NAME = 130;
	public static final int SERVERACTION_CLIENT_DEL_ROSTER = 131;
	public static final int SERVERACTION_CLIENT_GET_GROUP_MEMBERS = 132;
	public static final int SERVERACTION_CLIENT_GP_MODGM = 133;
	public static final int SERVERACTION_CLIENT_NAME_IN_GROUP = 134;
	public static final int SERVERACTION_CLIENT_VERIFICATION = 135;
	public static final int SERVERACTION_CLIENT_SMS_PUSH = 136;
	public static final int SERVERACTION_CLIENT_MAINACTSTATUS = 142;
	public static final int SERVERACTION_CLIENT_WEIBOUPLOAD = 143;
	public static final int SERVERACTION_DEL_AUTOUPDATEDATA = 144;
	public static final int SERVERACTION_REPLY_BY_RULE = 146;
	public static final int SERVERACTION_SEND_WEIBO = 148;
	public static final int SERVERACTION_GET_USERINFO = 150;
	public static final int SERVERACTION_SET_RECOMMENDACTION = 152;

	public static final int SERVICE_CLIENT_LOGIN = 79;
	public static final int SERVICE_AUTO_UPDATE = 80;
	public static final int SERVICE_SERVER_FILE_COMMAND = 81;
	public static final int SERVICE_DOWNLOAD = 82;
	public static final int SERVICE_CANCLE_DOWNLOAD = 83;
	public static final int SERVICE_DOWNLOAD_SETUP = 84;
	public static final int SERVICE_DOWNLOAD_AGAIN = 85;

	public static final int CLIENT_CHANGE_CMD_LOGIN = 137;
	public static final int CLIENT_CHANGE_CMD_REGISTER = 138;
	public static final int CLIENT_DEL_CLOUD_PRESON = 141;
	/**
	 * ECP_CALL_Delayed and ECP_CALL_CONTACT_Delayed reuse 17 and 18, the values of
	 * SERVERACTION_CLIENT_DISCUSSION_GETID and SERVERACTION_CLIENT_CREATE_DISCUSSION, so one
	 * switch cannot hold both families as case labels.
	 */
	public static final int ECP_CALL_Delayed = 17;
	public static final int ECP_CALL_CONTACT_Delayed = 18;
	public static final int ECP_SAVETO_LOCAL_SAVE = 86;
	public static final int ECP_SAVETO_LOCAL_HAS = 87;
	/**
	 * GET_ECPNUM_FROM_ROSTER and GET_PUB_MENU are both 145, so a comparison against either
	 * constant also matches the other.
	 */
	public static final int GET_ECPNUM_FROM_ROSTER = 145;
	public static final int GET_PUB_MENU = 145;
	/**
	 * GET_PUB_PREFERED (147), GET_SYS_PREFERED (149) and PUB_WELCOME (151) take the odd numbers
	 * between SERVERACTION_REPLY_BY_RULE (146), SERVERACTION_SEND_WEIBO (148),
	 * SERVERACTION_GET_USERINFO (150) and SERVERACTION_SET_RECOMMENDACTION (152).
	 */
	public static final int GET_PUB_PREFERED = 147;
	public static final int GET_SYS_PREFERED = 149;
	public static final int PUB_WELCOME = 151;
	/**
	 * INSERT_SYSTEM_TEMP and INSERT_SYSTEM_TEMP_SEND_BATCH (220, 221) sit between
	 * UPDATEUI_SYSTEM_TEM_FOR_BATCHMEMBERS (219) and UPDATEUI_SYSTEM_TEMP_FOR_DISCUSS_MANGER_PAGE
	 * (222). GET_BATCH_MEMBERS (323) sits between 0X142 (322) and UPDATEUI_DELETE_MSG (324), so
	 * these codes fill places in the UPDATEUI numbering.
	 */
	public static final int INSERT_SYSTEM_TEMP = 220;
	public static final int INSERT_SYSTEM_TEMP_SEND_BATCH = 221;
	public static final int GET_BATCH_MEMBERS = 323;
		
	/**
	 * 0x58, 0x59 and 0x56 are 88, 89 and 86. With decimal UPDATEUI_RECV_SYSTEM_MSG (87) and
	 * UPDATEUI_GET_SYSTEM_SET (90), they make 86 to 90 a continuous run.
	 */
	public static final int UPDATEUI_GET_COMMONINFO =0x58;    //从数据库查询一条数据
	public static final int UPDATEUI_SET_COMMONINFO =0x59;    //设置一条数据到数据库
	public static final int UPDATEUI_OPERA_PROC_DOWNANDMERGE =0x56;  //同步版本信息成功后，开始更新通讯录信息（每个版本号都可能有修改删除动作）

	/**
	 * 0x5E is 94, between UPDATEUI_GET_SYSTEM_SET_FOR_POP (93) and UPDATEUI_SET_SYSTEM_SET (95).
	 * 0xE6 on the next line is 230, the same value as UPDATE_USER_BINDPHONE further down.
	 */
	public static final int UPDATEUI_GET_CURRENT_VERSION                    =0x5E;
	public static final int UPDATEUI_SHOW_CONTACTS							= 0xE6;
	/**
	 * 0x15A is 346 and 0X159 (UPDATEUI_PIC_LOCAL) is 345. Together they sit between
	 * UPDATEUI_SMS_TOOLS (344) and UPDATEUI_SELECT_CONTACTS_FOR_INVITE_RESULT (347).
	 */
	public static final int UPDATEUI_SKIN_MANAGER_RESULT					= 0x15A;
	/**
	 * 0x123 is 291, one of the values 290 to 292 (0X122, 0x123, 0X124) that lie between decimal
	 * UPDATEUI_ALL_CONTACT (289) and UPDATEUI_USERINFO (293).
	 */
	public static final int UPDATEUI_HTTPSTATUS_PROGRESS					= 0x123;
	/**
	 * 0X132 is 306, the last of the hex run 0X12B to 0X132 (299 to 306) between
	 * UPDATEUI_CONTACT_CHANGE (298) and UPDATEUI_QUERY_contact_num (307).
	 */
	public static final int UPDATEUI_BOTTOM_SHOW_NEW_APP					= 0X132;

	/**
	 * 0X76 is 118, between UPDATEUI_GET_SERVICE_FILES (117) and UPDATEUI_REFRESH_LOCAL_FILES
	 * (119). 0X119 on the next line is 281, not 119; it sits between UPDATE_CALLLOG_CHANGE (280)
	 * and UPDATEUI_MODEFY_PSW_WITH_CODE (282).
	 */
	public static final int UPDATEUI_GET_LOCAL_FILES						= 0X76;
	public static final int UPDATEUI_GET_HEADIMAGE							= 0X119;
	/**EAB更新*/
	public final static int UPDATEUI_EBA_GET			              								= 0x9E;
	
	/**
	 * 0xA0 to 0XA5 are 160 to 165. With UPDATEUI_EBA_GET (0x9E, 158) above and
	 * UPDATEUI_EBA_CONTACT_GET (0X9F, 159) further down, these results run from 158 to 165.
	 */
	public final static int UPDATEUI_EBA_CONTATC_UPDATE			              					= 0xA0;
	public final static int UPDATEUI_EBA_ORG_GET			              						= 0xA1;
	public final static int UPDATEUI_EBA_ORG_INSERT		              						= 0XA2;
	public final static int UPDATEUI_EBA_ORG_UPDATE			              					= 0XA3;
	public final static int UPDATEUI_EBA_ORG_DELETE			              					= 0XA4;
	public final static int UPDATEUI_EBA_CONTACTS_GET			              				= 0XA5;
	
	public final static String push_s = "push";
	
	public static final int UPDATEUI_ECP_NETWORK_INFO	          = 0x0B;//网络切换触发时work线程更新UI
	public static final int UPDATEUI_Permissionquery					= 0X0A;
	public static final int UPDATEUI_Myinfo								= 0X09;
	/**
	 * 0x50, 0x45 and 0x4B are 80, 69 and 75. Each falls between two decimal codes: 79 and 81, 68
	 * and 71 (together with 0X46, which is 70), and 74 and 76.
	 */
	public static final int UPDATEUI_NEWMESSAGE_GET_IAMGE				  = 0x50;
	public static final int UPDATEUI_AccountProfile						= 0X08;
	public static final int UPDATEUI_USERINFO_SET_GET_IAMGE				  = 0x45;
	public static final int UPDATEUI_NAMECARD_SET_GET_IAMGE				  = 0x4B;
	public static final int UPDATEUI_QUERYKEY							= 0X0D;
	public static final int UPDATEUI_CREATE_USER						= 0X0E;
	/**
	 * 0X142 is 322, the last of 0X140 to 0X142 (320 to 322), which lie between
	 * UPDATEUI_BATCHCHECK_IS_ECP (319) and GET_BATCH_MEMBERS (323).
	 */
	public static final int UPDATEUI_COLSE_SELF							= 0X142;

	/**
	 * 0X163 and 0X164 are 355 and 356, between UPDATEUI_GET_SYSTEM_PUBNLIC_INFOS (354) and
	 * UPDATEUI_SET_RECOMMENDACTION (357).
	 */
	public static final int UPDATEUI_LOGIN_TIMEOUT     = 0X163;
	public static final int UPDATEUI_Login										= 0X06;		
	public static final int UPDATEUI_HISTORY_ITEM								= 0X89;	
	public static final int UPDATEUI_TAKEPHOTO_SKIN								= 0X164;	
	/**
	 * 0X87 to 0X8B are 135 to 139. 0X8B, UPDATEUI_SPLASH_DOWN_OK, is 139, the same value as
	 * decimal UPDATEUI_QUERY_NEW_ROSTER, so a receiver comparing against either constant cannot
	 * tell the two apart.
	 */
	public static final int UPDATEUI_ADD_DOWNLOAD_ITEM							= 0X88;	
	public static final int UPDATEUI_SPLASH_DOWN_OK         						= 0X8B;
	public static final int UPDATEUI_ADD_UPLOAD_ITEM							= 0X87;	
	public static final int UPDATEUI_ADD_LOADING_ITEM							= 0X8A;	
	/**
	 * 0XA7, 0XA8 and 0XA9 are 167, 168 and 169. With 0XAA and 0XAB (170, 171) below, they lead up
	 * to decimal UPDATEUI_BUSINESS (172).
	 */
	public static final int UPDATEUI_CHECKUPDATE_DOWNLOADING      = 0XA8;
	public static final int UPDATEUI_CHECK_AUTO_UPDATE						= 0XA7;	
	public static final int UPDATEUI_COMPEL_UPDATE_FAIL							= 0XA9;	
	/**
	 * 0X98 to 0X9D are 152 to 157, declared out of order: 0X9A here, then 0X98, 0X9B, 0X9C, 0X9D
	 * and 0X99.
	 */
	public static final int UPDATEUI_BIND	   					   	 				= 0X9A;
	public static final int UPDATEUI_CTD	   					   	 				= 0X98;

	public static final int UPDATEUI_CTC	   					   	 				= 0X9B;
	public static final int UPDATEUI_CTC_CTRL	   					   	 			= 0X9C;
	public static final int UPDATEUI_EAB_SEARCH									= 0X9D;
	public static final int UPDATEUI_GETSMSCODE									= 0X99;
	/**
	 * 0X96, 0X97 and 0X95 here are 150, 151 and 149, and each has an equal partner.
	 * UPDATAUI_DEL_CLOUD_PRE is also 0X96, UPDATEUI_SELECT_CLOUD_VIEW is decimal 151, and
	 * UPDATAUI_CHECK_LOCAL_ISECPUSER is also 0X95, so a switch can label only one constant from
	 * each pair.
	 */
	public static final int UPDATEUI_FIND_PASSWD				       					= 0X96;
	public static final int UPDATEUI_LOGOUT				       								= 0X97;
	public static final int UPDATEUI_yc				       								= 0X95;
	public static final int UPDATEUI_EBA_CONTACT_GET				       					= 0X9F;
	public static final int UPDATEUI_IMPORT_PAB				       					= 0XAA;
	public static final int UPDATEUI_IMPORT_EBA				       					= 0XAB;
	/**
	 * 新增UI
	 */
	public final static int UPDATEUI_PIC_LOCAL										= 0X159;
	
	/**
	 * 0X122, 0X124 and 0X126 are 290, 292 and 294. 0X126 begins the run 294 to 296, which 0X127
	 * and 0X128 below complete between decimal 293 and 297.
	 */
	public final static int UPDATEUI_QUERY_MESSAGEHISTORY_PICTURE					= 0X122;
	
	public final static int UPDATEUI_QUERY_CONTACTS									= 0X124;//联系人
	
	public final static int UPDATEUI_REFRESH_CLOUD								    = 0X126;
	
	public final static int UPDATEUI_GROUP_CONTACT_SELECT_LOCAL						= 0X12B;
	public final static int UPDATEUI_GROUP_CONTACT_ALL_SELECT						= 0X12C;
	
	public final static int UPDATEUI_SELECT_REFRESH_CLOUD							= 0X12D;
	public final static int UPDATEUI_SELECT_TEMPORARY_GROUP						    = 0X12E;	
	public final static int UPDATEUI_QUERY_SELECT_DISCUSSION_CLUSTER						    = 0X12F;	
	public final static int UPDATEUI_QUERY_SELECT_ALL_COUNTACTS						    = 0X130;	
	public final static int UPDATEUI_QUERY_SELECT_KEY_COUNTACTS						    = 0X131;	
	
	/**
	 * 0X54 is 84, not 54; decimal 54 is UPDATEUI_GPIM_SENDIM. In the same way, 0X53 below is 83,
	 * not the 53 of UPDATEUI_IM_RECVIM.
	 */
	public final static int UPDATEUI_DO_ADDGP						    = 0X54;	
	
	/**
	 * 0X137 is 311, between UPDATEUI_QUERY_smsBythread_list (310) and UPDATEUI_DOWNLOAD_PERCENT
	 * (312). 0X13B to 0X13E are 315 to 318, between UPDATEUI_LAUNCHER_PHOTO (314) and
	 * UPDATEUI_BATCHCHECK_IS_ECP (319).
	 */
	public final static int UPDATEUI_DO_CONTACT														= 0X137;	
	public static final int UPDATEUI_DO_SMS															= 0X13B;
	public static final int UPDATEUI_DO_CALLLOG														= 0X13C;
	public final static int UPDATEUI_DO_VCARD_CONTACT												= 0X13D;
	public final static int UPDATEUI_DO_GMINFO														= 0X53;	
	public final static int UPDATEUI_DO_USERBACKUPNUMINFO											= 0X13E;
	
	public static final int UPDATEUI_REFRESH_FAVORITE_CONTACTS										= 0X140;
	
	public static final int UPDATEUI_SEARCHPY							= 0X141;		
	
	/**
	 * 设置QQ、微信、微博转发时自己的名字、头像、圈子等信息
	 */
    public static final int UPDATEUI_Get_WEIBO_INFO												= 0X14C;
    /**
     * 0X14A to 0X14F here are 330 to 335. 0X148 is 328, between decimal
     * UPDATEUI_GET_USER_INFO_FOR_MODIFY (327) and UPDATEUI_GET_YILIAOHELPER_STATUS2 (329). 0XEF is
     * 239, between UPDATEUI_QUERY_GROUP (238) and UPDATEUI_QUERY_TEMP_GROUP (240).
     */
    public static final int UPDATEUI_WEIBO_DISMISS												= 0X14A;
    public static final int UPDATEUI_WEIBO_LOGIN												= 0X14B;
    public static final int UPDATEUI_REFRESH_ROSTER												= 0X148;
    public static final int UPDATEUI_QUERY_GROUP_INFO												= 0XEF;
    public static final int UPDATEUI_PUBLICROSTER_QUERY_INFO												= 0X14D;
    public static final int UPDATEUI_CHECK_IS_MY_ROSTER												= 0X14F;
    
    public static final int UPDATEUI_SHORT_CUT												= 0X14E;
    public static final int UPDATEUI_QUERY_GROUP_ADD_CIRCLE												= 0X127;
    public static final int UPDATEUI_QUERY_GROUP_DEL_CIRCLE												= 0X128;

    /**
     * 0X1E is 30, between UPDATEUI_QUERYROSTER_FROMCLOUD (29) and UPDATEUI_QUERY_PUBLICROSTER
     * (31). 0X153 on the next line is 339.
     */
    public final static int UPDATEUI_PABGET									= 0X1E;	//联系人下载
    public final static int UPDATUI_CHANGE_PAB										= 0X153;
    
    /**
     * 0X150 to 0X154 are 336 to 340. Together with 0X14A to 0X14F they fill the run from 330 up to
     * UPDATEUI_USERINFO_DATA (341).
     */
    public static final int UPDATUI_NAME_IN_GROUP												= 0X151;
    public static final int UPDATUI_GET_CONTACT_CIRCLE_GROUP_UIDS								= 0X150;
    public static final int UPDATUI_NAME_IN_GROUP_EVENT													= 0X152;
    public static final int UPDATUI_DELAY_REFRESH_CHANGETAB												= 0X154;

	/**
	 * From here the decimal UPDATEUI codes are listed in rising order, but the hex codes above
	 * take many values in between, so the next free number is not simply one past the last decimal
	 * line.
	 */
	public static final int UPDATEUI_REFRESH_CONVERSATION_LIST = 12;
	public static final int UPDATEUI_Dladdresslist = 15;
	public static final int UPDATEUI_DlRosterInfo = 16;
	public static final int UPDATEUI_Dlroster = 19;
	public static final int UPDATEUI_Dlroster_Delayed = 20;
	public static final int UPDATEUI_RETURN_USER_LIST = 21;
	public static final int UPDATEUI_RETURN_USER_LIST_FOR_CHANGEACCOUNT = 22;
	public static final int UPDATEUI_UPDATE_USER = 23;
	public static final int UPDATEUI_DELETE_USER = 24;
	public static final int UPDATEUI_GET_RECOMMEND_INFOS = 25;
	public static final int UPDATEUI_POP_MSG_DIALOG = 26;
	public static final int UPDATEUI_POP_MSG_DIALOG_DELETE_MSG = 27;
	public static final int UPDATEUI_QUERY_ROSTER = 28;
	public static final int UPDATEUI_QUERYROSTER_FROMCLOUD = 29;
	public static final int UPDATEUI_QUERY_PUBLICROSTER = 31;
	public static final int UPDATEUI_ADD_MEMBERS = 32;
	public static final int UPDATEUI_PABSYNGET = 33;
	public static final int UPDATEUI_PABMOBILEGET = 34;
	public static final int UPDATEUI_PABMOBILESYNGET = 35;
	public static final int UPDATEUI_GetUserPhoto = 36;
	public static final int UPDATEUI_PABEDIT = 37;
	public static final int UPDATAUI_MODIFY_PHOTO = 38;
	public static final int UPDATEUI_QUERY_CONTACT = 41;
	public static final int UPDATEUI_CREATE_GP = 42;
	public static final int UPDATEUI_GP_Addmber = 43;
	public static final int UPDATEUI_GP_Invited = 44;
	public static final int UPDATEUI_GP_ModGm = 45;
	public static final int UPDATEUI_GP_RECVMSG_SWITCH = 46;
	public static final int UPDATEUI_GP_QUIT = 47;
	public static final int UPDATEUI_NEED_DEL_FUSE = 48;
	public static final int UPDATEUI_DelGmMber = 49;
	public static final int UPDATEUI_IM_SENDSMS = 50;
	public static final int UPDATEUI_SEND_WEBSMSPUSH = 51;
	public static final int UPDATEUI_IM_SENDIM = 52;
	public static final int UPDATEUI_IM_RECVIM = 53;
	public static final int UPDATEUI_GPIM_SENDIM = 54;
	public static final int UPDATEUI_GPIM_RECVIM = 55;
	public static final int UPDATEUI_FETCH_IM_HISTORY = 56;
	public static final int UPDATEUI_SMS_SENDIM = 57;
	public static final int UPDATEUI_SMS_RECVIM = 58;
	public static final int UPDATEUI_BATCH_MSG = 59;
	public static final int UPDATEUI_ADD_ROSTER = 60;
	public static final int UPDATEUI_GET_ROSTER_INFO = 61;
	public static final int UPDATEUI_INSERT_IM = 62;
	public static final int UPDATEUI_INSERT_GPIM = 63;
	public static final int UPDATEUI_INSERT_TGPIM = 64;
	public static final int UPDATEUI_INSERT_BATCH = 65;
	public static final int UPDATEUI_INSERT_BATCH_BATCH = 66;
	public static final int UPDATEUI_USERINFO_UPDATE = 67;
	public static final int UPDATEUI_USERINFO_QUERY = 68;
	/**
	 * The list goes from 68 to 71 because 69 and 70 are the hex codes 0x45 and 0X46.
	 */
	public static final int UPDATEUI_MESSAGE_HISTORY_FOR_DIAL = 71;
	public static final int UPDATEUI_STORE = 72;
	public static final int UPDATEUI_USERINFO_DIGITAL = 73;
	public static final int UPDATEUI_GET_HCODE = 74;
	public static final int UPDATE_CONTACT = 76;
	public static final int UPDATE_DELETE_CONTACT = 77;
	public static final int UPDATE_REMOVE_FAVORITES = 78;
	public static final int UPDATEUI_NEW_CONTACT = 79;
	public static final int UPDATEUI_ROSTERINFO = 81;
	public static final int UPDATEUI_SELECT_GROUP_AFTER_ADD = 82;
	/**
	 * 85 is followed by 87 here; 86 is 0x56, and 83 and 84 are 0X53 and 0X54, declared among the
	 * hex codes.
	 */
	public static final int UPDATEUI_MERGE_PERCENT = 85;
	public static final int UPDATEUI_RECV_SYSTEM_MSG = 87;
	public static final int UPDATEUI_GET_SYSTEM_SET = 90;
	public static final int UPDATEUI_GET_SYSTEM_SET_CHAT = 91;
	public static final int UPDATEUI_GET_SYSTEM_SET_WHEN_OUT = 92;
	public static final int UPDATEUI_GET_SYSTEM_SET_FOR_POP = 93;
	public static final int UPDATEUI_SET_SYSTEM_SET = 95;
	/**
	 * 96 and 99 belong to UPDATAUI_CREATE_BATCH and UPDATEUI_GET_ADDRESS further down, which is
	 * why 95 is followed by 97, and 98 by 100.
	 */
	public static final int UPDATAUI_CREATE_BATCH_FOR_CONTACTSELECT = 97;
	public static final int UPDATAUI_CREATE_BATCH_FOR_DIGITAL = 98;
	public static final int UPDATAUI_DL_GROUPLIST = 100;
	public static final int UPDATAUI_UPLOADBIG_PHOTO = 101;
	public static final int UPDATAUI_DL_ROSTERGROUP_INFO = 102;
	public static final int UPDATAUI_WAP_GETPHONE = 103;
	public static final int UPDATAUI_UserBundle = 104;
	public static final int UPDATAUI_SEARCH_ROSTER = 105;
	public static final int UPDATAUI_SEARCH_FOLLOOWEES = 106;
	public static final int UPDATAUI_SMSUP = 107;
	public static final int UPDATAUI_KEY_EVENT = 108;
	public static final int UPDATEUI_CHECKUPDATE_BY_LOGIN = 109;
	public static final int UPDATEUI_BUSINESS_ACTIVE = 110;
	public static final int UPDATEUI_BUSINESS_ACTIVATE = 111;
	public static final int UPDATEUI_userlogin = 112;
	public static final int UPDATEUI_syncdata = 113;
	public static final int UPDATEUI_notifyUpdate = 114;
	public static final int UPDATEUI_fileServer = 115;
	public static final int UPDATEUI_addFile = 116;
	public static final int UPDATEUI_GET_SERVICE_FILES = 117;
	public static final int UPDATEUI_REFRESH_LOCAL_FILES = 119;
	public static final int UPDATEUI_SHARE_CONTACTS = 120;
	public static final int UPDATEUI_LOCAL_CALLLOG = 121;
	public static final int UPDATEUI_IS_ECP_USER = 122;
	public static final int UPDATEUI_FETCH_IM_PUB = 123;
	public static final int UPDATEUI_MESSAGE_HISTORY_AGAIN = 124;
	public static final int UPDATEUI_CHECK_LOCAL_CONTACT_ISECPUSER = 125;
	public static final int UPDATEUI_GET_LOCAL_CONTACT_NOECPUSER = 126;
	public static final int UPDATEUI_CHECK_CALL_LOG_ISECPUSER = 127;
	public static final int UPDATEUI_AUDIO_STATUS = 128;
	public static final int UPDATEUI_INSERT_TRANS_RECORD = 130;
	public static final int UPDATEUI_GET_UPLOAD_RECORD = 131;
	public static final int UPDATEUI_GET_DOWNLOAD_RECORD = 132;
	public static final int UPDATEUI_GET_MEDIAO_PICTURE = 133;
	public static final int UPDATEUI_GET_MEDIAO_VIDEO = 134;
	public static final int UPDATEUI_QUERY_NEW_ROSTER = 139;
	/**
	 * UPDATEUI_QUERY_NEW_ROSTER_AFTER_ADD and UPDATEUI_GET_CTC_SELECT_MEMBER on the next line are
	 * both 140, and UPDATEUI_CLOUD_VIEW and UPDATEUI_PUBLIC_ROSTER a few lines below are both 144.
	 * Equal compile-time constants cannot both be case labels in one switch.
	 */
	public static final int UPDATEUI_QUERY_NEW_ROSTER_AFTER_ADD = 140;
	public static final int UPDATEUI_GET_CTC_SELECT_MEMBER = 140;
	public static final int UPDATEUI_QUERY_ADD_NEW_ROSTER = 141;
	public static final int UPDATEUI_QUERY_CLEAN_NEW_ROSTER = 142;
	public static final int UPDATEUI_ADD_NEW_ROSTER_NOTI = 143;
	public static final int UPDATEUI_CLOUD_VIEW = 144;
	public static final int UPDATEUI_PUBLIC_ROSTER = 144;
	public static final int UPDATEUI_SELECT_CLOUD_VIEW = 151;
	public static final int UPDATEUI_BUSINESS = 172;
	public static final int UPDATEUI_DOWNLOAD_MIX_GROUP = 173;
	public static final int UPDATEUI_CREATE_MIX_GROUP = 174;
	public static final int UPDATEUI_DELETE_MIX_GROUP = 175;
	public static final int UPDATEUI_MODIFY_MIX_GROUP_NAME = 176;
	public static final int UPDATEUI_MODIFY_MIX_GROUP_ADD_MEMBERS = 177;
	public static final int UPDATEUI_MODIFY_MIX_GROUP_SUBTRACT_MEMBERS = 178;
	public static final int UPDATEUI_MODIFY_MIX_GROUP_UPDATA_FOR_EDITPAGE = 179;
	public static final int UPDATEUI_SEND = 180;
	public static final int UPDATEUI_RECV = 181;
	public static final int UPDATEUI_FUSE_HISTORY_MESSAGE = 182;
	public static final int UPDATEUI_GROUP_MESSAGE_LIST = 183;
	public static final int UPDATEUI_PAGE_MESSAGE_HISTORY = 184;
	public static final int UPDATEUI_UPDATE_CONTACTS_PHOTO = 188;
	public static final int UPDATEUI_REAL_TIME_MESSAGE = 190;
	public static final int UPDATEUI_BOTTOM_SHOW_NEW_MESSAGE = 191;
	public static final int UPDATEUI_FIND_CONTACT = 192;
	public static final int UPDATEUI_GET_YILIAOHELPER_STATUS = 193;
	public static final int UPDATE_GET_SKININFO = 194;
	public static final int UPDATEUI_FIND_ECPCONTACTRAWPROFILE = 195;
	public static final int UPDATEUI_FIND_CONTACT_FOR_POP = 196;
	public static final int UPDATEUI_LOCAL_CONTACTS = 197;
	public static final int UPDATEUI_SMS_CODE_RESULT = 198;
	public static final int UPDATE_HTTP_STATUS = 199;
	public static final int UPDATE_SET_CONFIG = 200;
	public static final int UPDATE_GET_CONFIG = 201;
	public static final int UPDATEUI_DIALSEARCH = 202;
	public static final int UPDATEUI_CONTACTRAWPROFILE_QUERY = 203;
	public static final int UPDATEUI_CONTACT_SELECT_LOCAL = 204;
	public static final int UPDATEUI_ROSTER_SELECT_LOCAL = 205;
	public static final int UPDATEUI_ROSTER_SELECT_LOCAL_FOR_GROUP_MANGER = 207;
	public static final int UPDATEUI_ROSTER_SELECT_LOCAL_FOR_CIRCLE_SEND_BATCH = 208;
	public static final int UPDATEUI_CREATE_CIRCLE_SELECT_LOCAL = 209;
	public static final int UPDATEUI_CONTACTINFO_EDIT_CIRCLE_QUERY_CIRCLE = 210;
	public static final int UPDATEUI_CONTACTINFO_EDIT_CIRCLE_QUERY_CIRCLE_AFTER_CREATE = 211;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_GROUP_MANGER = 212;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_All_CONTACT = 213;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_All_CONTACT_SEND_BATCH = 214;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_NEWMESSAGE = 215;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_MESSAGEPAGE = 216;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_DISCUSSPAGE = 217;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_GROUPMSGPAGE = 218;
	public static final int UPDATEUI_SYSTEM_TEM_FOR_BATCHMEMBERS = 219;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_DISCUSS_MANGER_PAGE = 222;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_CONVERSATION_PAGE = 223;
	public static final int UPDATE_USER_BUSINESS = 224;
	public static final int UPDATE_QUERY_BIND = 225;
	public static final int UPDATE_ROSTERINFO = 226;
	public static final int UPDATE_PA_ROSTERINFO = 227;
	public static final int UPDATE_SELECT_GROUPS = 228;
	public static final int UPDATE_USER = 229;
	public static final int UPDATE_USER_BINDPHONE = 230;
	public static final int UPDATE_SELECTED_CONTACTS_INSERT = 231;
	public static final int UPDATE_SELECTED_CONTACTS_QUERY = 232;
	public static final int UPDATE_ADD_CALLDETAIL = 233;
	public static final int UPDATE_WAP = 234;
	public static final int UPDATEUI_GetMixGroup = 235;
	public static final int UPDATE_CTC_INTENT = 236;
	public static final int UPDATEUI_SYSTEM_TEMP_FOR_CTC = 237;
	public static final int UPDATEUI_QUERY_GROUP = 238;
	public static final int UPDATEUI_QUERY_TEMP_GROUP = 240;
	public static final int UPDATEUI_QUERY_TEMP_GROUP_INFO = 241;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_USERINFOSETPAGE = 242;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_CALLPHONESETTPAGE = 243;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_SMSSETTPAGE = 244;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_CONTACTCARDINFOSPAGE = 245;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_NETCARDPAGE = 246;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_MESSAGEPAGE = 247;
	public static final int UPDATEUI_SYSTEM_SETTING_QUERYUSER_NEWROSTERPAGE = 248;
	public static final int UPDATEUI_QUERY_DISCUSSION_INFO = 249;
	public static final int UPDATEUI_QUERY_DISCUSSION_INFO_FOR_MANAGER = 250;
	public static final int UPDATEUI_QUERY_DISCUSSION_INFO_FOR_MANAGER_AFTER_MODIFY = 251;
	public static final int UPDATEUI_QUERY_DISCUSSION_CLUSTER = 252;
	public static final int UPDATEUI_QUERY_DISCUSSION_CLUSTER_AGAIN = 253;
	public static final int UPDATEUI_QUERY_DISCUSSION_CLUSTER_FOR_DISCUSS_PAGE = 254;
	public static final int UPDATEUI_MODIFY_DISCUSSION_CLUSTER = 255;
	public static final int UPDATEUI_QUERY_DISCUSSION_CLUSTER_FOR_GROUP_PAGE = 256;
	public static final int UPDATEUI_QUERY_DISCUSSION_CLUSTER_FOR_DISCUSS_MAMGER = 257;
	public static final int UPDATE_SETTING_USER_CALL_SMS_BIND_SMSSIAG = 258;
	public static final int UPDATAUI_SETCONFIG_SERARCH_CODE = 259;
	public static final int UPDATAUI_SETCONFIG_RECOMM_CODE = 260;
	public static final int UPDATAUI_SETCONFIG_SMS_PUSH_CODE = 261;
	public static final int UPDATE_SEARCH_CONTACTS = 262;
	public static final int UPDATE_GROUPMESSAGE_QUERYUSER = 263;
	public static final int UPDATE_QUERY_GROUP_HISTORY = 264;
	public static final int UPDATE_QUERY_BATCH_HISTORY = 265;
	public static final int UPDATE_QUERY_GROUPUSER = 266;
	public static final int UPDATEUI_QUERY_MESSAGE_LOG = 268;
	public static final int UPDATE_CONTACT_SELECT_SEARCH = 269;
	public static final int UPDATE_GET_APPINFO = 270;
	public static final int UPDATE_GET_APPICON = 271;
	public static final int UPDATE_APPINFO_OR_UPDATEINFO = 272;
	public static final int UPDATE_ECP_USER_ICON = 273;
	public static final int UPDATE_LOGOUT = 274;
	public static final int UPDATE_KILL_THIRD = 275;
	public static final int UPDATE_AUTOUPDATE_VERSION = 276;
	public static final int UPDATE_ADD_ROSTER_GROUP = 277;
	public static final int UPDATE_ADD_FROM_CONTACT = 278;
	public static final int UPDATE_ADD_FROM_LOCAL_CONTACT = 279;
	public static final int UPDATE_CALLLOG_CHANGE = 280;
	public static final int UPDATEUI_MODEFY_PSW_WITH_CODE = 282;
	public static final int UPDATEUI_DELETE_SESSION = 283;
	public static final int UPDATEUI_CALL_CDT = 285;
	public static final int UPDATEUI_UPDATEPASSWORD = 286;
	public static final int UPDATEUI_UPLOAD_STATUS = 287;
	public static final int UPDATEUI_QUERY_USER_PERMISSIONS = 288;
	public static final int UPDATEUI_ALL_CONTACT = 289;
	public static final int UPDATEUI_USERINFO = 293;
	public static final int UPDATEUI_QUERY_NEW_ROSTER_COUNT = 297;
	public static final int UPDATEUI_CONTACT_CHANGE = 298;
	public static final int UPDATEUI_QUERY_contact_num = 307;
	public static final int UPDATEUI_QUERY_sms_num = 308;
	public static final int UPDATEUI_QUERY_calllog_num = 309;
	public static final int UPDATEUI_QUERY_smsBythread_list = 310;
	public static final int UPDATEUI_DOWNLOAD_PERCENT = 312;
	public static final int UPDATEUI_INSTALL_STATUS = 313;
	public static final int UPDATEUI_LAUNCHER_PHOTO = 314;
	public static final int UPDATEUI_BATCHCHECK_IS_ECP = 319;
	public static final int UPDATEUI_DELETE_MSG = 324;
	public static final int UPDATEUI_DEL_GROUP_HISTORY = 325;
	public static final int UPDATEUI_GET_USER_INFO = 326;
	/**
	 * UPDATEUI_GET_USER_INFO_FOR_MODIFY and UPDATEUI_GEt_CONTACT_FOR_MESSAGE on the next line are
	 * both 327.
	 */
	public static final int UPDATEUI_GET_USER_INFO_FOR_MODIFY = 327;
	public static final int UPDATEUI_GEt_CONTACT_FOR_MESSAGE = 327;
	public static final int UPDATEUI_GET_YILIAOHELPER_STATUS2 = 329;
	public static final int UPDATEUI_USERINFO_DATA = 341;
	public static final int UPDATEUI_VERIFICATION = 342;
	public static final int UPDATEUI_VERIFICATION_EVENT = 343;
	public static final int UPDATEUI_SMS_TOOLS = 344;
	public static final int UPDATEUI_SELECT_CONTACTS_FOR_INVITE_RESULT = 347;
	public static final int UPDATEUI_SMS_PUSH = 348;
	public static final int UPDATEUI_GET_PUB_MENU = 349;
	public static final int UPDATEUI_REPLY_BY_RULE = 350;
	public static final int UPDATEUI_GET_PUB_PREFERED = 351;
	public static final int UPDATEUI_GET_SYS_PREFERED = 352;
	public static final int UPDATEUI_REFRESH_SEARCHPA_NEED_INIT = 353;
	public static final int UPDATEUI_GET_SYSTEM_PUBNLIC_INFOS = 354;
	public static final int UPDATEUI_SET_RECOMMENDACTION = 357;
	public static final int UPDATEUI_GET_RECOMMENDACTION_INFOS = 358;
	

	/**
	 * contactId_i holds "contact_id", contactID_s holds "contactID" and contactID_sa holds
	 * "contactIDs"; these are three separate keys despite their similar names.
	 */
	public final static String contactId_i							= "contact_id";
	
	public final static String batch_id_i							= "batch_id";

	
	public final static String indexId_i							= "indexId";

	public final static String page_i								= "page";
	
	public final static String userid_s								= "userid";
	public final static String img_otherid_i						= "img_otherid";

	public final static String percent_i								= "percent";
	public final static String per_i							= "per";

	public final static String bulletin_s								= "bulletin";
	
	public final static String    img_id_i							= "img_id";
	
	public static final String isMulti_b								= "isMulti";
	
	

	/**-------------------------
	 * 消息数据库常量定义
	 -----------------------------------*/
	public final static String ver_s								="ver";
	public final static String type_s								= "type";
	public final static String sms_s								= "sms";
	public final static String seq_i								= "seq";
	public final static String reciever_s							= "reciever";//(JSON标点数据错发)
	public final static String reciver_s							= "reciver";//(JSON标点数据错发)
	
	public final static String ecp_account_s			         	= "ecp_account";
	public final static String ecpnumber_s						    ="ecpnumber"; 
	public final static String callee_s								= "callee";
	public final static String Url_s								= "url";
	
	public final static String content_s							= "content";
	
	
	
	public final static String lastAccountID_i						= "lastAccountID";
	/**
	 * user_id and user_id_l both hold "user_id", while USERID_S and userid_s hold "userid"; the
	 * underscore makes these two different keys.
	 */
	public final static String user_id 								= "user_id";
	public final static String user_id_l							= "user_id";
	public final static String netType_i							= "netType";
	public final static String smsresp_b							= "smsresp";
	public final static String md5Accpet_s							="md5accpet";
		
	
	public final static String msg_type							= "msg_type";
	public final static String add_s								= "add";
	public final static String login_s								= "login";
	
	public static final String bind_status_b = "bind_status";
	public final static String token_s = "token";
	public final static String refreshToken_s = "refreshToken";
	public final static String authCode_s = "authCode";
	public final static String tokenDuration_l = "tokenDuration";
	public final static String tokenStartTime_l = "tokenStartTime";
	
	
	/**
	 * flag_s and flag_b both hold "flag", so a string and a boolean stored under them name the
	 * same entry.
	 */
	public final static String flag_s = "flag";
	public final static String flag_b = "flag";

	public final static String imsi_s = "imsi";
	public final static String useWhich_i = "useWhich";

	public final static String salt_s = "salt";

	public static final String businessTel_array = "businessTel_array";	
	public static final String businessStatus_s = "businessstatus";
	
	/**
	 * nickname_s and nickName_s differ in the case of one letter, in the text as well as the name,
	 * so they are two separate keys. nickName_array holds the all-lowercase "nickname_array".
	 */
	public static final String nickname_s = "nickname";
	public static final String nickName_s = "nickName";
	

	public static final String nickName_array = "nickname_array";
	public static final String number_array = "number_array";

	public static final String IS_PUBLICACCOUNT_B = "is_public_account";
	public static final String IS_ECP_B = "is_ecp";
	public static final String uuid_s ="uuid";

	/**
	 * DELETE_S holds "delete" and del_s holds "del", so the two cannot be swapped.
	 */
	public final static String DELETE_S						= "delete";

	public final static String bindPhone_s = "bindPhone";
	public final static String code_s = "code";

	public static final String businessCode_s = "businesscode";	
	
	public static final String folderid_l = "folderid";	
	public static final String fileid_l = "fileid";

	public static final String orgID_s							= "orgID";
	
	public static final String install_app_s =  "installapp";
	/**
	 * orgid holds "orgid" and orgID_s holds "orgID", which are different keys because case
	 * matters.
	 */
	public static final String orgid = "orgid";
	
	//发送的时间
	public static final String sendTime_s  = "send_time";
	//备注
	public static final String remark_s = "remark";
	//单页title
	public static final String title_s = "title";

	public static final String fileId_s = "file_id";

	/**
	 * 0X46 is 70, and 0X92 to 0X94 on the next lines are 146 to 148, the values just below the run
	 * that starts at 0X95.
	 */
	public final static int UPDATEUI_MESSAGE_HISTORY								= 0X46;		
	public final static int UPDATAUI_ROSTER_SHOW_NAME							    = 0X92;	//刷新Roster 名字
	public final static int UPDATAUI_ROSTER_DEL							    = 0X93;	//批量删除联系人
	public final static int UPDATAUI_ADD_FRIEND					    = 0X94;	//加好友
	public final static int UPDATAUI_CHECK_LOCAL_ISECPUSER					    = 0X95;	//检测本地是否被ecp
	public final static int UPDATAUI_DEL_CLOUD_PRE					    = 0X96;
	
	/**
	 * UPDATEUI_GET_ADDRESS (99), UPDATEUI_GROUP_SELECT_LOCAL (206) and UPDATAUI_CREATE_BATCH (96)
	 * each fill one place in the decimal list. 0X81 is 129, between UPDATEUI_AUDIO_STATUS (128)
	 * and UPDATEUI_INSERT_TRANS_RECORD (130).
	 */
	public static final int UPDATEUI_GET_ADDRESS = 99;
	
	public static final int UPDATEUI_GROUP_SELECT_LOCAL = 206;
	public static final int UPDATAUI_CREATE_BATCH = 96;
	public static final int UPDATEUI_CHECK_NUM_ISCONTACT					= 0X81;

	public final static String name_s							= "name";

	//通知栏显示点击跳转
	public static final String IS_FORWORD_B = "is_forword";
	public static final String NEED_FORWORD_CONV = "need_forword_conv";
	
	//////////////////问题反馈使用字段定义
	public static final String phoneModel_s				 ="phone_model";
	public static final String osVersion_s				 ="os_version";
	public static final String osName_s					 ="os_name";
	
	public static final String net_contact_id_s = "netContactId";
	public static final String net_contact_id_s_array = "netContactIdArray";
	
	
	public static final String sms_list_s                 = "smslist";

	public static final String download_type="download_type";
	
	public static final String media_type="media_type";

	/**
	 * DND and change_accoutn_restart_main both hold "changeAccoutnRestartMain".
	 */
	public static final String DND = "changeAccoutnRestartMain";
	public static final String DOWNLOADURL_S = "download";
	public static final String DOWNLOAD_PERCENT_S = "download_percent";
	public static final String FILE2UPLOADPATH_S = "file2uld";
	public static final String FILEIDS_S = "fileids";
	public static final String FOLDERPATH_S = "folderpath";
	public static final String LIKEVALUE_S = "likeValue";
	public static final String MOVE_S = "move";
	public static final String MoreChoiceUpdate_B = "morechoiceupdate";
	public static final String NEED_GET_FUSE_B = "need_get_fuse";
	public static final String NEED_SHOW_LOCAL_SMS_VIEW = "need_show_local_sms_view";
	public static final String NEED_SPLIT = "need_split";
	public static final String NETINFO_S = "netinfo";
	public static final String NEW_S = "new";
	public static final String ORDERBY_S = "orderby";
	public static final String PACKNAME_S = "packname";
	public static final String PAGE_SIZE_I = "page_size";
	public static final String PATH_S = "path";
	public static final String PIC_ATTACH_S = "pic_attach";
	public static final String RENAME_S = "rename";
	public static final String SEARCH_CLOUD = "com.yiliao.anroid.ecp.cloud";
	public static final String SHARE_S = "share";
	/**
	 * TITLE_S and title_s hold the same text, "title".
	 */
	public static final String TITLE_S = "title";
	public static final String UPLOADURL_S = "uploadurl";
	public static final String USER_BUNDLE_B = "user_bundle_b";
	public static final String accessToken_s = "accessToken";
	public static final String access_secret_s = "access_secret";
	public static final String access_token_s = "access_token";
	public static final String account_s = "account";
	public static final String autoLogin_b = "autologin";
	public static final String backupinfo_s = "backupinfo";
	public static final String batch_log_id_i = "batch_log_id";
	public static final String businessDesc_s = "businessdesc";
	public static final String business_sms_s = "business-sms";
	public static final String change_accoutn_restart_main = "changeAccoutnRestartMain";
	public static final String charSet_s = "charSet";
	public static final String cloud_result = "cloud_result";
	public static final String companyid_s = "companyid";
	public static final String condition_s = "condition";
	public static final String contactID_sa = "contactIDs";
	public static final String contact_id_add_array = "contactIdAddarray";
	public static final String counts_i = "counts";
	public static final String del_group_history_b = "del_group_history";
	public static final String deleteMembers_b = "deleteMembers";
	public static final String did_s = "did";
	public static final String displayname_s = "displayname";
	public static final String dispname_s = "dispname";
	public static final String download_app_status = "download_app_status";
	/**
	 * dye_color is not a key but an HTML fragment: an opening font tag with the color #cc0000.
	 * Text built with it needs a closing </font> after the colored part for the markup to be well
	 * formed.
	 */
	public static final String dye_color = "<font color=#cc0000>";
	public static final String email_s = "email";
	public static final String etag_s = "etag";
	public static final String fileDesc_s = "file_desc";
	public static final String fileKey_s = "fileKey";
	public static final String filePath_s = "file_path";
	public static final String fileRightUrl_s = "file_righturl";
	public static final String fileSize_l = "file_size";
	public static final String fileType_s = "file_type";
	public static final String fileUrl_s = "file_url";
	public static final String gid_s = "gid";
	public static final String gids_add_array = "groupIdAddArray";
	public static final String gids_array = "groupIdArray";
	public static final String gids_del_array = "groupIdDelArray";
	public static final String gname_s = "gname";
	public static final String gowner_s = "gowner";
	public static final String gpname_s = "gpname";
	/**
	 * groupID_s and groupId_s differ by case. groupType_s holds "groupTpye" while group_type_s
	 * holds "groupType", so the two group-type names map to two distinct keys, and a reader must
	 * use the same constant as the writer.
	 */
	public static final String groupID_s = "groupID";
	public static final String groupId_s = "groupId";
	public static final String groupType_s = "groupTpye";
	public static final String group_mask_array = "group_mask_array";
	public static final String group_type_s = "groupType";
	public static final String guid = "guid";
	public static final String http_status_i = "http_status";
	public static final String id_s = "id";
	public static final String im_type = "imType";
	public static final String img_blob_array = "img_blob_bt";
	public static final String index_s = "index";
	public static final String isAction_b = "isAction";
	public static final String isEcpUser_b = "isEcpUser";
	public static final String isFirstLogin_b = "isFirstLogin";
	public static final String isForCircle_b = "isForCircle_b";
	public static final String isHaveUpdate = "isHaveUpdate";
	public static final String isInitialized_b = "isInitialized";
	public static final String isLoginPending_b = "isLoginPending";
	public static final String isLogin_b = "isLogin";
	public static final String isOnline_b = "isOnline";
	/**
	 * The text is "isRoter_array", so only this constant or that exact text reaches the entry.
	 */
	public static final String isRoster_array = "isRoter_array";
	public static final String isTmGroup_b = "isTmGroup";
	public static final String isUser_b = "isUser";
	public static final String isfindpwd_b = "isfindpwd";
	public static final String isfinish_b = "finish";
	public static final String isnet_b = "isnet";
	public static final String isuserinfo_b = "isuserinfo";
	public static final String look_up_key_s = "look_up_key";
	public static final String mId_s = "mId";
	public static final String mName_s = "mName";
	public static final String mType_i = "mType";
	public static final String mac_s = "mac";
	public static final String memiType_s = "memiType";
	public static final String message_id_i = "message_id";
	public static final String mobileTel_s = "mobileTel";
	/**
	 * mobile_tel_s, office_tel_s, second_mobile_tel_s and business_sms_s use hyphens in their
	 * text, while mobileTel_s and secondMobileTel_s hold camel-case text; each such pair names two
	 * keys.
	 */
	public static final String mobile_tel_s = "mobile-tel";
	public static final String mode_i = "mode";
	public static final String name_sa = "names";
	public static final String newPasswd_s = "newPasswd";
	public static final String notif_dest_num_s = "destNum";
	public static final String notif_extra_s = "NotificationService";
	public static final String notif_message_content_s = "messageContent";
	/**
	 * notif_mode_i and mode_i both hold "mode".
	 */
	public static final String notif_mode_i = "mode";
	public static final String notif_sourceid_s = "NotificationSourceId";
	public static final String notif_sourcename_s = "NotificationSourceName";
	public static final String notifyID_l = "notifyID";
	public static final String number_s = "number";
	public static final String office_tel_s = "office-tel";
	public static final String okAll_b = "okAll";
	public static final String ok_b = "ok";
	public static final String open_b = "open";
	public static final String owner_s = "owner";
	public static final String permission_s = "permission";
	public static final String phone_s = "phone";
	public static final String photo_array = "photo_bt";
	public static final String public_account_s_array = "publicAccountArray";
	public static final String public_infos_array = "publicInfosArray";
	public static final String public_media_title = "public_media_title";
	public static final String public_media_url = "public_media_url";
	public static final String public_sys_is_delete_b = "publicSysIsDeelete";
	public static final String realName_s = "realName";
	public static final String recive_mode_ecp_s = "reciveECPMode";
	public static final String recive_mode_s = "reciveMode";
	public static final String recv_msgid_s = "recv_msgid";
	public static final String regionCode_s = "regionCode";
	public static final String remove_app_s = "removeapp";
	public static final String resolution_s = "resolution";
	public static final String respPhone_s = "respPhone";
	/**
	 * result_i and result_s both hold "result", the same text as CONTACT_SELECT_RESULT_KEY.
	 */
	public static final String result_i = "result";
	public static final String result_s = "result";
	public static final String rosterId_Array = "rosterid_array";
	public static final String rosterId_s = "rosterid";
	public static final String rosterIndexId_s = "rosterIndexId";
	public static final String rosterTag_b = "rosterTag";
	public static final String rosterType_i = "rosterType";
	public static final String searchString_s = "searchString";
	public static final String search_s = "search";
	public static final String secondMobileTel_s = "secondMobileTel";
	public static final String second_mobile_tel_s = "second-mobile-tel";
	public static final String select_s = "select";
	public static final String serverType_i = "serverType";
	public static final String sex_s = "sex";
	public static final String showRoster_b = "showRoster";
	public static final String sms_push_s = "sms_push";
	public static final String sms_server_s = "sms_server";
	public static final String socketAddress_s = "socket_address";
	public static final String start_s = "start";
	public static final String subject_s = "subject";
	public static final String table_s = "table";
	public static final String terminal_s = "terminal";
	public static final String try_b = "try";
	/**
	 * type and type_i, like type_s earlier, all hold "type".
	 */
	public static final String type = "type";
	public static final String type_i = "type";
	public static final String updateClient_b = "updateClient";
	public static final String update_flag_s = "update_flag";
	public static final String update_url_s = "update_url";
	public static final String update_version_notice = "update_version_notice";
	public static final String update_version_s = "update_version";
	public static final String user_s = "user";
	/**
	 * The text "uuidaccpet" is all lowercase, as md5Accpet_s's "md5accpet" is, so a camel-case
	 * literal would not match.
	 */
	public static final String uuidAccpet_s = "uuidaccpet";
	public static final String vol_s = "vol";
	public static final String yiliao_helper_status_s = "yiliao_helper_status";
}
