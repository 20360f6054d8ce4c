/*
 * Holds UI and list helpers: a list layout animation, text truncation, an HTML page for an image,
 * dp/px conversion, and two list rebuilds. Each rebuild inserts a header model whenever the first
 * pinyin letter changes and tags items with "-" plus that letter. It then hands the list to its
 * sort method, which groups items by tag and joins the groups in ascending key order through a
 * map-sorting helper. The last two methods load the "result" array of cached JSON into
 * LConsts.atArray.
 */
package cn.mellerex.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import cn.mellerex.edu.weixin.help.LConsts;
import cn.mellerex.model.Child2PatriarcModel;
import cn.mellerex.model.ClassMemberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMethods {
	/**
	 * Each list child fades in while sliding down from one of its own heights above its place. The
	 * 0.5 delay starts each child half an animation length after the previous one.
	 */
	public static LayoutAnimationController GetListAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0F, 9.0F);
		animation.setDuration(300L);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				-1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		animation.setDuration(220L);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5F);
		return controller;
	}

	/**
	 * Keeps at most the first 40 characters and adds "..." only when more follow. A 45-character
	 * string gives 40 characters plus "...", while a 40-character string comes back whole.
	 */
	public static String string2low(String content) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < content.length(); i++) {
			char tmp = content.charAt(i);
			if (i >= 40) {
				builder.append("...");
				break;
			}
			builder.append(tmp);
		}
		return builder.toString();
	}

	/**
	 * Cuts at charSize characters instead. Null gives "", and charSize 0 on non-empty text gives
	 * only "...".
	 */
	public static String string2low(String content, int charSize) {
		StringBuilder builder = new StringBuilder();
		if (content != null) {
			for (int i = 0; i < content.length(); i++) {
				char tmp = content.charAt(i);
				if (i >= charSize) {
					builder.append("...");
					break;
				}
				builder.append(tmp);
			}
			return builder.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Wraps the URL in a page that shows the image at full width and swaps in the head_default.png
	 * asset if the image fails to load.
	 */
	public static String showPicByHtml(String imgurl) {
		return new String("<html><body style=\"margin: 0px;\"><div style=\"text-align:center; width=100%;height=100%" + "\"><img src=\""
						+ imgurl
						+ "\" onerror=\"javascript:this.src='file:///android_asset/head_default.png'\"" + "  width=\"100%\";height=\"100%\"></div></body></html>");
	}
	
	/**
	 * getPatriarPinyin must be non-empty, since its first character is taken. The input must
	 * already be ordered by pinyin for each letter to get a single header.
	 */
	public static ArrayList<Child2PatriarcModel> rebuildChildList(ArrayList<Child2PatriarcModel> mList){
		// Starts at "0" so that a first item beginning with a letter gets a header. For example,
		// pinyins li, liu, wang give header L, li, liu, header W, wang.
		String indexPinyin = "0";
		ArrayList<Child2PatriarcModel> buildList = new ArrayList<Child2PatriarcModel>();
		
		for(Child2PatriarcModel child : mList){
			
			String childPinyin = child.getPatriarPinyin().substring(0, 1).toUpperCase();
			
			if(!childPinyin.equals(indexPinyin)){
				indexPinyin = childPinyin;
				
				buildList.add(addChildNameIndex(indexPinyin));
				child.setFirstPinyin("-"+childPinyin);
				buildList.add(child);
			}else{
				child.setFirstPinyin("-"+childPinyin);
				buildList.add(child);
			}
			
		}
		
		ArrayList<Child2PatriarcModel> aList = sortChildList(buildList);
		return aList;
	}
	
	public static Child2PatriarcModel addChildNameIndex(String str){
		return new Child2PatriarcModel("-"+str);
	}
	

	/**
	 * The first item found for a key opens its group only if the key starts with "-". Otherwise
	 * the item is dropped and the key is still treated as unseen. Later items join only with a
	 * non-null getPatriarPinyin. Groups come out in ascending key order, each keeping its
	 * insertion order.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Child2PatriarcModel> sortChildList(ArrayList<Child2PatriarcModel> list){
		HashMap<String,ArrayList<Child2PatriarcModel>> map = new HashMap<String,ArrayList<Child2PatriarcModel>>();
		for(Child2PatriarcModel child : list){
			if(!map.containsKey(child.getFirstPinyin())){
					ArrayList<Child2PatriarcModel> sList = new ArrayList<Child2PatriarcModel>();
					if(child.getFirstPinyin().startsWith("-")){
						sList.add(child);
						map.put(child.getFirstPinyin(), sList);
					}
			}else{
				ArrayList<Child2PatriarcModel> sList = map.get(child.getFirstPinyin());
				if(child.getPatriarPinyin() != null){
					sList.add(child);
				}
			}
		}
		
		
		
		Map<String,ArrayList<Child2PatriarcModel>> sortMap = mapChildSortByKey(map);
		Object[] oArray = sortMap.keySet().toArray();
		
		ArrayList<Child2PatriarcModel> arrChild = new ArrayList<Child2PatriarcModel>();
		
		for(Object o:oArray){
			String key = o.toString();
			ArrayList<Child2PatriarcModel> aList = sortMap.get(key);
			for(Child2PatriarcModel c:aList){
				arrChild.add(c);
			}
		}
		return arrChild;
	}
	
	/**
	 * Returns a view of the whole TreeMap, since tailMap(firstKey) includes every key. An empty
	 * input makes firstKey throw NoSuchElementException.
	 */
	public static SortedMap<String,ArrayList<Child2PatriarcModel>> mapChildSortByKey(Map<String,ArrayList<Child2PatriarcModel>> unsort_map) {
		TreeMap<String,ArrayList<Child2PatriarcModel>> result = new TreeMap<String,ArrayList<Child2PatriarcModel>>();
		Object[] unsort_key = unsort_map.keySet().toArray();
		Arrays.sort(unsort_key);
		for (int i = 0; i < unsort_key.length; i++)
			result.put(unsort_key[i].toString(), unsort_map.get(unsort_key[i]));
		return result.tailMap(result.firstKey());
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 so the cast rounds: 7dp at density 1.5 is 10.5, plus 0.5 gives 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way: 25px at density 1.5 is 16.67, plus 0.5 truncates to 17.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Members with an empty getAllPinyin are inserted at the front, so they end up in reverse
	 * order of arrival. They get no top pinyin here, so they group by whatever tag they already
	 * carry.
	 */
	public static ArrayList<ClassMemberModel> rebuildMemberList(ArrayList<ClassMemberModel> list){
		String indexPinyin = "0";
		ArrayList<ClassMemberModel> buildList = new ArrayList<ClassMemberModel>();
		
		for(ClassMemberModel cmm : list){
			if(Utils.isEmpty(cmm.getAllPinyin())){
				buildList.add(0, cmm);
			}else{
				String childPinyin = cmm.getAllPinyin().substring(0, 1).toUpperCase();
				
				if(!childPinyin.equals(indexPinyin)){
					indexPinyin = childPinyin;
					
					buildList.add(addClassMemberIndex(indexPinyin));
					cmm.setTopPinyin("-"+childPinyin);
					buildList.add(cmm);
				}else{
					cmm.setTopPinyin("-"+childPinyin);
					buildList.add(cmm);
				}
			}
		}
		
		ArrayList<ClassMemberModel> aList = sortClassMemberList(buildList);
		return aList;
	}
	
	/**
	 * Groups like sortChildList, keyed by getTopPinyin. Later members join only with a non-null
	 * getAllPinyin.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<ClassMemberModel> sortClassMemberList(ArrayList<ClassMemberModel> list){
		HashMap<String,ArrayList<ClassMemberModel>> map = new HashMap<String,ArrayList<ClassMemberModel>>();
		for(ClassMemberModel cmm : list){
			if(!map.containsKey(cmm.getTopPinyin())){
					ArrayList<ClassMemberModel> sList = new ArrayList<ClassMemberModel>();
					if(cmm.getTopPinyin().startsWith("-")){
						sList.add(cmm);
						map.put(cmm.getTopPinyin(), sList);
					}
			}else{
				ArrayList<ClassMemberModel> sList = map.get(cmm.getTopPinyin());
				if(cmm.getAllPinyin() != null){
					sList.add(cmm);
				}
			}
		}
		
		
		
		Map<String,ArrayList<ClassMemberModel>> sortMap = mapClassMemberByKey(map);
		Object[] oArray = sortMap.keySet().toArray();
		
		ArrayList<ClassMemberModel> arrClassMember = new ArrayList<ClassMemberModel>();
		
		for(Object o:oArray){
			String key = o.toString();
			ArrayList<ClassMemberModel> aList = sortMap.get(key);
			for(ClassMemberModel c:aList){
				arrClassMember.add(c);
			}
		}
		return arrClassMember;
	}
	
	/**
	 * As with mapChildSortByKey, an empty map makes firstKey throw NoSuchElementException.
	 */
	public static SortedMap<String,ArrayList<ClassMemberModel>> mapClassMemberByKey(Map<String,ArrayList<ClassMemberModel>> unsort_map) {
		TreeMap<String,ArrayList<ClassMemberModel>> result = new TreeMap<String,ArrayList<ClassMemberModel>>();
		Object[] unsort_key = unsort_map.keySet().toArray();
		Arrays.sort(unsort_key);
		for (int i = 0; i < unsort_key.length; i++)
			result.put(unsort_key[i].toString(), unsort_map.get(unsort_key[i]));
		return result.tailMap(result.firstKey());
	}
	
	public static ClassMemberModel addClassMemberIndex(String str){
		return new ClassMemberModel("-"+str);
	}
	
    /**
     * Reads the "at" entry from the at_cache_date cache, parses it as JSON and replaces
     * LConsts.atArray with the strings of its "result" array.
     */
    public static void getAtTopicAndDate(Context context){  
    	CacheData cacheData = new CacheData(context,"at_cache_date");
    	String atcontent = cacheData.getacheData("at");
		System.out.println("!!!!atcontent:" + atcontent);
    	try {
			JSONObject atjson =  new JSONObject(atcontent);
			JSONArray atjs = atjson.optJSONArray("result");
			// The list is reset before "result" is checked, so JSON without that array leaves an
			// empty list. Text that fails to parse leaves the old list unchanged.
			LConsts.atArray = new ArrayList<String>();
			if(atjs != null)
			{
				for (int i = 0; i < atjs.length(); i++) 
				{

					String atName = atjs.getString(i);
					LConsts.atArray.add(atName);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
        
    }  

    
    public static void getAtCacheData(Context context){     
            try {
        	CacheData cacheData = new CacheData(context,"at_cache_date");
        	
    		String topicContent = cacheData.getacheData("at");
    		
    		JSONObject pjs = new JSONObject(topicContent);
    		JSONArray atjs = pjs.optJSONArray("result");
    		// Unlike getAtTopicAndDate, this method replaces the list only when "result" is
    		// present. Otherwise the previous LConsts.atArray stays.
    		if(atjs != null)
    		{
    			LConsts.atArray = new ArrayList<String>();
    			int size2 = atjs.length();
    			for (int j = 0; j < size2; j++)
    			{

    				String atName = atjs.getString(j);
    				LConsts.atArray.add(atName);

    			}
    		}
        } catch (JSONException e) {
            e.printStackTrace();
   
        }

    }  

    
}
