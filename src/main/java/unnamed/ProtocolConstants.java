/*
 * Central table of protocol values: action names, message field keys, numeric flags, durations,
 * ports and small literals. Every field of an interface is implicitly public, static and final, so
 * code reads them as ProtocolConstants.name or by implementing the interface, and CodecUtils takes
 * its charset name from utf8Charset. Several names share one value, such as loginCommand and
 * loginAction, which are both "login"; equal string constants are interned, so they compare equal
 * even with ==. Any comparison against these values depends on their exact spelling and case.
 */
package unnamed;

/**
 * 操作常量
 */
public interface ProtocolConstants {

	/**
	 * The literal is "destory_user" as it stands; comparisons use these exact characters, not the
	 * field name.
	 */
	String destroyUserAction = "destory_user";
	String queryKeyAction = "query_key";

	/**
	 * Action names are mostly lowercase, and several run words together without separators, e.g.
	 * "smsup" or "pabmobilegroup".
	 */
	String heartbeatAction = "heartbeat";
	String subscribeAction = "subscribe";

	String emptyE = "";

	String createUserAction = "create_user";

	String smsAction = "sms";
	String smsUpAction = "smsup";
	String sendAction = "send";
	String storeAction = "store";
	String emptyK = "";
	String emptyL = "";
	String eabSearchAction = "eabsearch";
	String searchRosterAction = "searchroster";
	String ebaGetAction = "ebaget";
	String ebaOrgGetAction = "eba_org_get";
	String ebaOrgInsertAction = "eba_org_insert";
	String ebaOrgUpdateAction = "eba_org_update";
	String ebaOrgDeleteAction = "eba_org_delete";
	String ebaContactGetAction = "eba_contact_get";
	String ebaContactUpdateAction = "eba_contact_update";
	String pabGetAction = "pabget";
	String pabMobileGetAction = "pabmobileget";
	String emptyX = "";
	String pabMobileAction = "pabmobile";
	String pabGroupAction = "pabgroup";

	/**
	 * "0" as text; zeroStringEB and zeroStringEQ hold the same string.
	 */
	String zeroValue = "0";
	/**
	 * Starts with "@", the value of atSign.
	 */
	String publicDomain = "@public.chat.example";

	String emptyC = "";

	/**
	 * Small int literals: oneValueD, oneF, oneJ and oneK are all 1, and twoG and twoH are both 2,
	 * so the names differ while the values are shared.
	 */
	int oneValueD = 1;

	int minusOne = -1;
	int oneF = 1;
	int twoG = 2;
	int twoH = 2;
	int threeI = 3;
	int oneJ = 1;

	int oneK = 1;

    String connectedState = "connected";

	String systemKey = "system";
	String unknownKey = "unknown";
	String allocAction = "alloc";
	String allocsAction = "allocs";
	String getLogoAction = "get_logo";

	String userInfoAction = "user_info";
	String modifyUserAction = "modify_user";
	String modifyPasswordAction = "modify_passwd";

	/**
	 * Same value as loginAction.
	 */
	String loginCommand = "login";
	String pubLoginAction = "pub_login";
	String changePasswordAction = "changeps";
	String logoutAction = "logout";
	String emptyY = "";

	String imsiKey = "imsi";
	String modifyGroupAction = "modgroup";
	String deleteGroupAction = "delgroup";
	String sendImAction = "sendim";
	String sendGroupImAction = "sendgpim";
	String bindAction = "bind";
	String createGroupMemberAction = "creatgm";
	String deleteGroupMemberAction = "delgm";
	String modifyGroupMemberAction = "modgm";
	String nameInGroupAction = "name_in_group";
	String addGroupMemberAction = "addgmmber";
	String answerAddGroupMemberAction = "ansaddgmmber";
	String answerAddGroupAction = "ansaddgm";
	String reconnectAction = "reconnect";
	/**
	 * Unlike its neighbours this value is mixed case, "CallLog", so case-sensitive comparisons
	 * need it exactly.
	 */
	String callLogAction = "CallLog";
	String getAddressAction = "get_address";

	String downloadGroupInfoAction = "dlgroupinfo";

	/**
	 * Mixed-case keys such as "ActionCode", "ReqOrgID" and "ActionResponseList" differ from the
	 * mostly lowercase keys elsewhere.
	 */
	String actionCodeKey = "ActionCode";
	String emptyAR = "";
	String permissionQueryAction = "permissionquery";
	/**
	 * The literal reads "pabmobie", so it does not start with the "pabmobile" prefix shared by
	 * neighbouring values.
	 */
	String pabMobileAutoInsertAction = "pabmobieautoinsert";
	String addressUploadAction = "addrs_upload";
	String getSmsAction = "get_sms";
	String buildRelationAction = "buildrelation";
	String findFriendsAction = "findfriends";
	String webSmsPushAction = "websmspush";
	String addIntoGroupAction = "addintogm";
	String pabMobileGroupAction = "pabmobilegroup";
	String pabRelationAction = "pabrelation";
	String pabMobileRelationAction = "pabmobilerelation";
	String pabMovRelationAction = "pabmovrelation";
	String pabMobileMovRelationAction = "pabmobilemovrelation";
	String getUserPhotoAction = "getuserphoto";
	String putUserPhotoAction = "putuserphoto";
	String myInfoAction = "my_info";
	String groupInfoAction = "groupinfo";
	String getAdvertiseAction = "get_advertise";
	String businessActivateAction = "business_activate";
	/**
	 * "business_activate" and "business_active" differ only in their last letters.
	 */
	String businessActiveAction = "business_active";
	String activityStatusAction = "activity_status";
	String businessStatusAction = "business_status";
	/**
	 * Download actions mix styles: some use underscores ("dl_grouplist") and some do not
	 * ("dlroster").
	 */
	String downloadRosterAction = "dlroster";

	String downloadRosterInfoAction = "dlrosterinfo";
	String downloadAddressListAction = "dladdresslist";

	String deletePresRulesAction = "delpresrules";
	String downloadRosterGroupInfoAction = "dl_rostergroup_info";
	String downloadGroupListAction = "dl_grouplist";
	String downloadRosterInfoSimpleAction = "dl_rosterinfo_simple";
	String addRosterAction = "addroster";
	String deleteRosterAction = "delroster";
	String modifyDisplayNameAction = "moddisname";
	String moveRosterAction = "moveroster";
	String createGroupAction = "creatgroup";
	String getFollowersAction = "get_followers";
	String issueAction = "issue";
	String paInfoAction = "pa_info";
	String searchFolloweesAction = "search_followees";
	String fetchImHistoryAction = "fetch_im_history";
	String imReadAction = "im_read";
	String fetchImPubAction = "fetch_im_pub";
	String emptyBH = "";
	String verificationAction = "verification";
	String recommendNewFriendsAction = "recommend_newfriends";
	String loginAction = "login";

	String emptyBL = "";

	String receiveSmsAction = "recvsms";
	String emptyBN = "";
	String receiveArAction = "recvar";
	String receiveImAction = "recvim";

	String receivePsAction = "recvps";
	String receiveGroupPsAction = "recvgroupps";
	String emptyBS = "";
	String groupMemberInvitedAction = "gminvited";

	String receiveAction = "recv";
	String autoUpdateAction = "autoupdate";
	String groupMemberJoinNotifyAction = "gmjoinnotify";
	String emptyBX = "";
	String deleteMemberAction = "delmember";
	String groupMemberNewRosterAction = "gmnewrosterinto";
	String searchGroupAction = "searchgm";
	String deleteGroupMemberNameAction = "delgmmber";
	String groupSubscribeAction = "groupsubscribe";
	String queryGroupImAction = "querygmim";
	String queryGroupMsgHistoryAction = "query_group_msg_history";
	String findPasswordAction = "find_passwd";
	String pabSyncGetAction = "pabsyncget";
	String pabMobileSyncGetAction = "pabmobilesyncget";
	String loginNotifyAction = "login_notify";
	String setConfigAction = "set_config";
	String queryAccountAction = "queryacc";
	String getCompanyIdAction = "get_companyid";
	String getConfigAction = "get_config";
	String getHcodeAction = "get_hcode";
	String setDisplayRuleAction = "set_display_rule";
	String emptyBP = "";

	String getMixListAction = "get_mix_list";
	String getMixGroupAction = "get_mix_group";
	String setMixGroupAction = "set_mix_group";
	String ebaContactsGetAction = "eba_contacts_get";
	String accountSubqueryAction = "accountsubquery";
	String rosterInfoAction = "rosterinfo";

	/**
	 * Differs from autoUpdateAction: "auto_update" has an underscore, "autoupdate" does not.
	 */
	String autoUpdateAltAction = "auto_update";

	String tempValue = "temp";

	String groupMsgSwitchAction = "group_msg_switch";
	String quitGroupAction = "quit_group";
	/**
	 * The literal is "nounce"; the key string counts, not the field name.
	 */
	String nonceKey = "nounce";
	String emptyCB = "";
	String reqOrgIdKey = "ReqOrgID";
	String actionResponseListKey = "ActionResponseList";
	String rosterKey = "roster";
	/**
	 * Numbers kept as text; "01" and "1" are different strings even though both parse to 1.
	 */
	String oneString = "1";
	String zeroOneString = "01";
	String twentyString = "20";
	String thirtyString = "30";
	String fileKey = "file";

	String keyName = "key";
	String accountKey = "account";
	String reconnectKey = "reconnect";
	String uuidKey = "uuid";
	String phoneKey = "phone";
	String nameKey = "name";
	String sizeKey = "size";
	String mimeKey = "mime";
	String urlKey = "url";
	String descriptionKey = "description";
	String typeKey = "type";
	/**
	 * The literal is "reciever".
	 */
	String receiverKey = "reciever";
	String paramKey = "param";
	String ucParamKey = "ucparam";
	String mcParamKey = "mcparam";
	String descKey = "desc";
	String groupMemberInviteNotifyAction = "gminvitenotify";
	/**
	 * This key and several below repeat values of earlier action constants, e.g.
	 * modifyGroupMemberKey equals modifyGroupMemberAction, so changing one without its twin makes
	 * them differ.
	 */
	String pabSyncGetKey = "pabsyncget";
	String pabMobileSyncGetKey = "pabmobilesyncget";
	String autoRecommendAction = "auto_recommend";
	String modifyGroupMemberKey = "modgm";

	String pluginEventAction = "plugin_event";
	String deleteGroupMemberKey = "delgm";
	String nameInGroupKey = "name_in_group";
	String kickAction = "kick";
	String verificationKey = "verification";
	String recommendNewFriendsKey = "recommend_newfriends";
	String emptyCL = "";
	String errorKey = "error";
	String updateUrlAction = "update_url";
	String reqKey = "req";
	String emptyCP = "";
	String groupIdKey = "GroupId";
	String groupListKey = "grouplist";
	String state2Key = "state2";
	String state4Key = "state4";
	String resultKey = "result";
	String emptyCV = "";
	String cmdKey = "cmd";
	String codeKey = "code";
	String emptyCY = "";
	String portKey = "port";
	String changerIdKey = "changerid";
	String terminalKey = "terminal";
	String senderKey = "sender";
	String senderIdKey = "senderid";
	String dateTimeKey = "datetime";
	String groupIdLowerKey = "groupid";
	/**
	 * Same string as fileKey; resultKeyAlt likewise equals resultKey.
	 */
	String fileKeyAlt = "file";
	String resultKeyAlt = "result";
	String updateFlagKey = "update_flag";
	String updateUrlKey = "update_url";
	String updateVersionKey = "update_version";
	String updateVersionNoticeKey = "update_version_notice";
	String isCompelUpdateKey = "is_compel_update";
	String getPubMenuAction = "get_pub_menu_t";
	String replyByRuleAction = "reply_by_rule";
	String imReplyByRuleAction = "imreply_by_rule";
	String getPubPreferredAction = "get_pub_prefered";
	String getSysPreferredAction = "get_sys_prefered";
	String pubWelcomeAction = "pub_welcome";
	String setRecommendAction = "set_recommend";

	/**
	 * Millisecond durations: 30000 is 30 seconds, 300000 is 5 × 60 × 1000, five minutes, and
	 * 120000 is two minutes; fiveMinutesLong repeats 300000.
	 */
	long thirtySecondsMillis = 30000L;
	long fiveMinutesMillis = 300000L;
	long twoMinutesMillis = 120000L;

	int limit120 = 120;

	int limit60 = 60;

	int zeroValueDZ = 0;


	String emptyDa = "";
	String notifyKey = "notify";
	String contentKey = "content";
	String msgStatusKey = "msgstatus";
	String valueKey = "value";
	String smsServerKey = "sms_server";
	String subjectKey = "subject";
	String groupNameKey = "gname";
	String groupOwnerKey = "gowner";
	String groupOwnerNameKey = "gownername";
	String bulletinKey = "bulletin";
	String emptyDl = "";

	String rosterIdKey = "rosterid";

	String dispNameKey = "dispname";

	String versionKey = "version";
	String updateKey = "update";

	String sendPhoneKey = "send_phone";
	String entryKey = "entry";
	String bodyKey = "body";
	String displayKey = "display";
	String eventKey = "event";
	String keyField = "key";

	String typeField = "type";

	String numKey = "num";

	String codeField = "code";

	String contentField = "content";

	int threeValueEA = 3;
	String zeroStringEB = "0";
	String minusOneString = "-1";
	/**
	 * Chinese for "ungrouped contacts".
	 */
	String defaultGroupLabel = "未分组联系人";

	String emptyEE = "";

	String emptyEF = "";

	/**
	 * Three nines as a string, the largest three-digit decimal number.
	 */
	String maxCodeString = "999";
	/**
	 * International dialling prefix for China.
	 */
	String chinaDialCode = "+86";

	String atSign = "@";

	String emptyEJ = "";

	int seven = 7;
	int fourHundred = 400;
	long fiveMinutesLong = 300000L;
	String emptyEN = "";

	/**
	 * Negative numbers kept as strings; they compare as text, so "-17" does not equal "-017".
	 */
	String minusSeventeen = "-17";

	String minusEighteen = "-18";

	String zeroStringEQ = "0";

	String oneStringEQ = "1";
	int oneValueES = 1;
	/**
	 * 65535 is the largest unsigned 16-bit value, which is also the highest TCP or UDP port
	 * number.
	 */
	int maxUnsignedShort = 65535;
	/**
	 * 80 and 443 below are the standard HTTP and HTTPS ports.
	 */
	int port8000 = 8000;

	int port80 = 80;

	int port443 = 443;

	int zeroEE = 0;
	int oneEF = 1;
	int twoEG = 2;
	int zeroEH = 0;

	int flagBits = 10002432;
	/**
	 * Charset name that CodecUtils passes to getBytes and new String; an unsupported name makes
	 * those calls throw UnsupportedEncodingException, and every Java platform supports UTF-8.
	 */
	String utf8Charset = "UTF-8";
	String emptyEK = "";

	char charEl = '\u8602';
	/**
	 * The NUL character, code point 0.
	 */
	char nullChar = (char) 0;
	char charEn = '\u8603';
	/**
	 * Base for hexadecimal parsing or formatting, as in Integer.parseInt(s, 16).
	 */
	int radixHex = 16;
	/**
	 * 7200 is 2 × 3600, two hours; unlike thirtySecondsMillis and the other durations, it counts
	 * seconds.
	 */
	int twoHoursSeconds = 7200;
	int zeroEQ = 0;
	/**
	 * Capitalised "Name" and "PhoneNumber" differ from nameKey and nameLowerKey, which are both
	 * "name".
	 */
	String nameXmlKey = "Name";
	String phoneNumberXmlKey = "PhoneNumber";
	String uriKey = "uri";
	String nameLowerKey = "name";

	/**
	 * Hyphenated key, unlike the underscore style of other keys.
	 */
	String businessTelKey = "business-tel";

	String allKey = "all";
	/**
	 * zeroEX, oneEY and twoEZ repeat 0, 1 and 2 once more under other names.
	 */
	int zeroEX = 0;
	int oneEY = 1;
	int twoEZ = 2;

}
