/*
 * Persists per-user settings in a private SharedPreferences file named PREFS_FILE, prefixed with
 * the account prefix when one is given. getInstance keeps one shared instance and replaces it when
 * a different non-empty prefix arrives. Every preference setter writes through the single editor
 * and commits synchronously before returning, and getters return a fixed default when a key is
 * absent. A few keys are further suffixed with the static accountPrefix, so they depend on the
 * most recent non-empty prefix used to build an instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 保存用户的所有操作的配置信息
 * 
 */
public final class UserPreferences {

	/**
	 * 接收本地的短信转发
	 */
	private static final String keyReceiverLocalMsg = "receiver_local_msg";
	/**
	 * 删除对话时是否删除附加消息
	 */
	private static final String delConversationKey = "del_conversation";
	/**
	 * Both are bound to the file chosen in the constructor, and the editor is created once and
	 * reused by every write.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;

	private static String keyThemeName = "theme_name";

	private static UserPreferences instance;

	/**
	 * Static, and set only from a non-empty constructor argument. It stays null until such a
	 * prefix is given, and keys built from it then end in the text null.
	 */
	private static String accountPrefix;

	public static final String PREFS_FILE = "ECPPrefsFile";
	private static final String keyIsShowNetFlow = "is_show_net_flow";
	private static final String keyIsLocalFirst = "is_local_first";
	private static final String keyIsFirstUser = "is_first_user";
	private static final String keyIsFirstUserDlg = "is_first_user_dlg";
	private static final String keyIsHandRegisterDlg = "is_hand_register_dlg";
	private static final String keyIsAutoMobile = "isAutoMobile";

	private static final String keyAudioFormat = "audio_format";
	private static final String keyAudioEncoder = "audio_encoder";

	private static final String keyFlagVibrate = "flag_vibrate";
	private static final String keyFlagSound = "flag_sound";
	/**
	 * 桌面消息提示开关
	 */
	private static final String keyDeskMsgPopSwitch = "desk_msg_pop_switch";
	private static final String keyIsAddInviteContent = "is_add_invite_content";

	private static final String keySmsPushAllow = "smspush_allow";

	private static final String keyIsEcpEtag = "is_ecp_etag";
	private static final String keyIsEcpPhones = "is_ecp_phones";
	private static String keySearchMeCode = "search_me_code";
	private static String keyRecommCode = "recomm_code";

	private static final String keyCurrentNum = "current_num";

	private static String keyReceiverEcpMsg = "receiver_ecp_msg";

	private static String keyDialViewLayout = "dial_view_layout";
	private static String keyDialViewType = "dial_view_type";
	private static String keyDialIsKeyVoice = "dial_is_key_voice";

	private static String keyIsKeyShock = "is_key_shock";

	private static String keyDialCallType = "dial_call_type";

	private static String keyDialIsC = "dial_is_c";
	private static String keyDialIsFirst = "dial_is_first";

	private static String keyContactIsShowNewroster = "contact_is_show_newroster";
	private static String keySystemPicture = "system_picture";
	
	private static String keyCampturePath = "campture_path";
	private static String keyCampturing = "campturing";

	private UserPreferences(Context context, String accountPromefix) {
		String prefsFile =  UserPreferences.PREFS_FILE;
		this.context = context;
		// A null or empty prefix keeps the plain file name; for example, prefix abc selects
		// abcECPPrefsFile.
		if (!TextUtils.isEmpty(accountPromefix)) {
			prefsFile = accountPromefix+prefsFile;
			accountPrefix = accountPromefix;
		}
		this.prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}

		public static UserPreferences getInstance(Context context, String accountPromefix) {
	    	// The first call creates the instance. Later calls with an empty prefix return the
	    	// current instance whatever account it belongs to, the same prefix reuses it, and a
	    	// different prefix builds a new one bound to the passed Context.
	    	if (instance == null) {
	        	instance = new UserPreferences(context,accountPromefix);        	
	    	}else{
		    	if (TextUtils.isEmpty(accountPromefix)) {
		    		return instance;
				}else{
					// Compares against the static accountPrefix, so while it is still null any
					// non-empty prefix replaces the instance.
					if (!accountPromefix.equals(accountPrefix)) {
						instance = new UserPreferences(context,accountPromefix);
					}
				}
	    	}

	    	return instance;
	    }

		private static void setInstance(UserPreferences instance) {
			// Replaces the shared instance directly; passing null makes the next getInstance build
			// a new one.
			UserPreferences.instance = instance;
		}

	private void putString(String key, String val) {
		editor.putString(key, val);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}

	private String getString(String key) {
		// A missing key reads as the empty string.
		String val = prefs.getString(key, "");
		return val;
	}

	/**
	 * 声音震动提示开关
	 */
	private void setFlagVibrate(boolean val) {
		editor.putBoolean(keyFlagVibrate, val);
		editor.commit();
	}

	private boolean isFlagVibrate() {
		return prefs.getBoolean(keyFlagVibrate, false);
	}

	/**
	 * 声音提示开关
	 */
	private void setFlagSound(boolean val) {
		editor.putBoolean(keyFlagSound, val);
		editor.commit();
	}

	private boolean isFlagSound() {
		return prefs.getBoolean(keyFlagSound, false);
	}

	private void setDeskMsgPopSwitch(String accountPrefix, boolean val) {
		// The key uses the parameter, while isDeskMsgPopSwitch reads with the static prefix, so
		// the stored value is found only when both prefixes match.
		editor.putBoolean(keyDeskMsgPopSwitch+accountPrefix, val);
		editor.commit();
	}

	private boolean isDeskMsgPopSwitch() {
		// Defaults to true when nothing was stored.
		return prefs.getBoolean(keyDeskMsgPopSwitch+accountPrefix, true);
	}

	private void setAddInviteContent(boolean val){
		editor.putBoolean(keyIsAddInviteContent+accountPrefix, val);
		editor.commit();
	}
	private boolean isAddInviteContent() {
		return prefs.getBoolean(keyIsAddInviteContent+accountPrefix, false);
	}
	
	private void setReceiverLocalMsg(boolean val) {
		editor.putBoolean(keyReceiverLocalMsg+accountPrefix, val);
		editor.commit();
	}

	private boolean isReceiverLocalMsg() {
		return prefs.getBoolean(keyReceiverLocalMsg+accountPrefix, true);
	}

	private void setReceiverLocalMsgFor(String accountPrefix, boolean val) {
		// Writes the same key pattern that isReceiverLocalMsg and isReceiverLocalMsgEnabled read,
		// but for the given prefix rather than the static one.
		editor.putBoolean(keyReceiverLocalMsg+accountPrefix, val);
		editor.commit();
	}

	private boolean isReceiverLocalMsgEnabled() {
		// Reads the same key and default as isReceiverLocalMsg.
		return prefs.getBoolean(keyReceiverLocalMsg+accountPrefix, true);
	}

	/**
	 * 删除会话时是否删除附加消息的标志
	 */
	private void setDelConversation(boolean val) {
		// This key has no account suffix, so there is one value per file.
		editor.putBoolean(delConversationKey, val);
		editor.commit();
	}

	private boolean isDelConversation() {
		return prefs.getBoolean(delConversationKey, true);
	}

	private SharedPreferences getPrefs() {
		return  prefs;

	}

	private SharedPreferences.Editor getEditor() {
		return editor;
	}

	private void setShowNetFlow(boolean val) {
		editor.putBoolean(keyIsShowNetFlow, val);
		editor.commit();
	}

	private boolean isShowNetFlow() {
		return prefs.getBoolean(keyIsShowNetFlow, true);
	}

	private void setLocalFirst(boolean val) {
		editor.putBoolean(keyIsLocalFirst, val);
		editor.commit();
	}

	private boolean isLocalFirst() {
		return prefs.getBoolean(keyIsLocalFirst, true);
	}

	private void setFirstUser(boolean val) {
		editor.putBoolean(keyIsFirstUser, val);
		editor.commit();
	}

	private boolean isFirstUser() {
		return prefs.getBoolean(keyIsFirstUser, false);
	}

	private void setFirstUserDlg(boolean val) {
		editor.putBoolean(keyIsFirstUserDlg, val);
		editor.commit();
	}

	private boolean isFirstUserDlg() {
		return prefs.getBoolean(keyIsFirstUserDlg, false);
	}

	private void setHandRegisterDlg(boolean val) {
		editor.putBoolean(keyIsHandRegisterDlg, val);
		editor.commit();
	}

	private boolean isHandRegisterDlg() {
		return prefs.getBoolean(keyIsHandRegisterDlg, false);
	}

	private void setAutoMobile(boolean val) {
		editor.putBoolean(keyIsAutoMobile, val);
		editor.commit();
	}

	private boolean isAutoMobile() {
		return prefs.getBoolean(keyIsAutoMobile, false);
	}

	private int getAudioFormat() {
		// -1 marks that no audio format has been stored.
		return prefs.getInt(keyAudioFormat, -1);
	}

	private int getAudioEncoder() {
		return prefs.getInt(keyAudioEncoder, -1);
	}

	public final void setAudioConfig(int audioFormat, int audioEncoder) {
		// Each value is committed on its own, so between the two commits the stored format is new
		// while the encoder is still the old one.
		editor.putInt(keyAudioFormat, audioFormat);	
		editor.commit();
		editor.putInt(keyAudioEncoder, audioEncoder);
		editor.commit();
	}

	private void setEcpEtag(String val){
		editor.putString(keyIsEcpEtag, val);
		editor.commit();
	}
	private String getEcpEtag(){
		// The etag defaults to the string 0 when absent.
		return prefs.getString(keyIsEcpEtag, "0");
	}

	private void setEcpPhones(String val){
		editor.putString(keyIsEcpPhones, val);
		editor.commit();
	}

	private String getEcpPhones(){
		return prefs.getString(keyIsEcpPhones, "");
	}

	public final String getThemeName() {
		// Prints the key name to standard output on every call.
		System.out.println(keyThemeName);
		// Without a stored theme, the app's package name is returned.
		return prefs.getString(keyThemeName, context.getPackageName());
	}

	public final void setThemeName(String val) {
		editor.putString(keyThemeName, val);
		editor.commit();
	}

	private void setCurrentNum(String val){
		AppLog.logTertiary("修改会话对象"+val);
		editor.putString(keyCurrentNum, val);
		editor.commit();
	}

	private String getCurrentNum(){
		return  prefs.getString(keyCurrentNum, "");
	}

	private void setReceiverEcpMsg(boolean val) {
		editor.putBoolean(keyReceiverEcpMsg, val);
		editor.commit();
	}

	private boolean isReceiverEcpMsg() {
		return prefs.getBoolean(keyReceiverEcpMsg, true);
	}

	private void setSearchMeCode(String code){
		editor.putString(keySearchMeCode, code);
		editor.commit();
	}

	private String getSearchMeCode(){
		// Defaults to the string 0, while getRecommCode defaults to 1.
		return prefs.getString(keySearchMeCode, "0");
	}

	private void setRecommCode(String code){
		editor.putString(keyRecommCode, code);
		editor.commit();
	}

	private String getRecommCode(){
		return prefs.getString(keyRecommCode, "1");
	}

	private void setDialViewLayout(String val){
		editor.putString(keyDialViewLayout, val);
		editor.commit();
	}

	private String getDialViewLayout(){
		// The default layout is left here, and the default type is t9 in getDialViewType.
		return prefs.getString(keyDialViewLayout, "left");
	}


	private void setDialViewType(String val){
		editor.putString(keyDialViewType, val);
		editor.commit();
	}

	private String getDialViewType(){
		return  prefs.getString(keyDialViewType, "t9");
	}


	private void setKeyShock(boolean val){
		editor.putBoolean(keyIsKeyShock, val);
		editor.commit();
	}

	private boolean isKeyShock(){
		return  prefs.getBoolean(keyIsKeyShock, true);
	}


	private void setDialCallType(String val){
		editor.putString(keyDialCallType, val);
		editor.commit();
	}

	private String getDialCallType(){
		// The default is taken from Defaults.local each time the key is absent.
		return  prefs.getString(keyDialCallType, Defaults.local.getValue());
	}


	private void setDialIsKeyVoice(boolean val){
		editor.putBoolean(keyDialIsKeyVoice, val);
		editor.commit();
	}

	private boolean isDialIsKeyVoice(){
		return  prefs.getBoolean(keyDialIsKeyVoice, true);
	}

	private void setDialIsC(boolean val){
		editor.putBoolean(keyDialIsC, val);
		editor.commit();
	}

	private boolean isDialIsC(){
		return  prefs.getBoolean(keyDialIsC, true);
	}

	private boolean isDialIsFirst(){
		return prefs.getBoolean(keyDialIsFirst, true);
	}


	/**
	 * Only moves the flag to false; it becomes true again only through clear or a fresh file.
	 */
	private void markDialNotFirst(){
		editor.putBoolean(keyDialIsFirst,false);
		editor.commit();
	}

	private void setContactIsShowNewroster(boolean val ){
		editor.putBoolean(keyContactIsShowNewroster, val);
		editor.commit();
	}

	private boolean isContactIsShowNewroster(){
		return prefs.getBoolean(keyContactIsShowNewroster, false);
	}


	private String getSystemPicture(){
		// When the key is absent, this returns the four-letter string null, not a null reference.
		return  prefs.getString(keySystemPicture, "null");
	}


	private void setSystemPicture(String val){
		editor.putString(keySystemPicture,val);
		editor.commit();
	}
	
	
	private String getCampturePath(){
		// Unlike getSystemPicture, an absent key yields a real null.
		return prefs.getString(keyCampturePath, null);
	}
	
	private void setCampturePath(String val){
		editor.putString(keyCampturePath, val);
		editor.commit();
	}
	
	/**
	 * 是否在拍照
	 */
	private boolean isCampturing(){
		return prefs.getBoolean(keyCampturing, false);
	}
	
	/**
	 * 设置拍照状态
	 */
	private void setCampturing(boolean b){
		editor.putBoolean(keyCampturing,b);
		editor.commit();
	}

	private void clear() {
		// Removes every key in this instance's file, including the account-suffixed ones, and
		// leaves other prefixed files untouched.
		this.editor.clear();
		this.editor.commit();
	}
}
