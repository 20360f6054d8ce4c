/*
 * Backs a contact list of UserDto rows that can be narrowed by subject or by keyword and jumped
 * through by a section index. setList takes the full list, optionally regroups it with
 * MyMethods.rebuildMemberList, and keeps it as the base for subject filtering and as the starting
 * base for keyword filtering. getFilter narrows from those bases, rebuilds sections and
 * alphaIndexer, and swaps mList, which getView renders. Rows whose top pinyin starts with "-" and
 * that have no full pinyin are drawn as letter headers. Other rows are members whose avatar taps
 * go to the handler and whose check boxes fill checkeds.
 */
package cn.mellerex.edu.weixin.adapter;

import cn.mellerex.base.BaseListAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.help.MyMethods;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.CustomToast;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class ContactAdapter extends BaseListAdapter<UserDto> implements Filterable
{
	public static final String TAG = "ContactAdapter";

	public static final int FILTER_TYPE_SUBJECT = 1;
	public static final int FILTER_TYPE_KEY = 2;

	private Context mContext;
	private FinalBitmap finalBitmap;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * Selected members keyed by user id, filled and emptied by the row check boxes and cleared
	 * when the boxes are hidden through isShowCB(false).
	 */
	public HashMap<String, UserDto> checkeds = new HashMap<String, UserDto>();
	/** 是否显示选择框 */
	public boolean isShowCB;
	/**
	 * Rows currently shown; publishResults replaces it after each filter run.
	 */
	private ArrayList<UserDto> mList;
	/**
	 * Unfiltered list from setList; subject filtering always starts from it.
	 */
	private ArrayList<UserDto> oldInfoList;
	private Handler handler;

	// 用于按科目过滤数据的缓存
	private ArrayList<UserDto> subjectList;

	/**
	 * 是否需要重新组合列表
	 */
	public boolean isNeedRebuild = true;// 默认需要重建
	/**
	 * performFiltering reads this to choose the mode, so it must be set before filter is called;
	 * doFilter does both.
	 */
	public int filterType = FILTER_TYPE_SUBJECT;

	/**
	 * The handler receives the avatar tap messages built in getView, so it must be set before any
	 * avatar is tapped.
	 */
	public ContactAdapter(Activity context, Handler handler)
	{
		super(context);
		mContext = context;
		this.handler = handler;
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	public void setList(ArrayList<UserDto> list)
	{
		// When isNeedRebuild is false the list is used as given and sections and alphaIndexer keep
		// their old values.
		if (isNeedRebuild)
		{
			list = MyMethods.rebuildMemberList(list);
		}
		// All three fields point at the same list object here, so until a filter replaces mList or
		// subjectList, a change through one shows in the others.
		this.mList = list;
		oldInfoList = list;
		subjectList = list;
		if (isNeedRebuild)
		{
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				UserDto cmm = list.get(i);
				// Drops the first character of the top pinyin, so a header marker such as "-B"
				// becomes "B"; every item needs a non-null top pinyin of at least one character or
				// this throws.
				String firstpinyin = cmm.getTopPinyin().substring(1,
						cmm.getTopPinyin().length());
				String pinyin = cmm.getAllPinyin();
				// Header rows with no full pinyin are keyed by their letter and member rows by
				// name: top pinyin "-B" with null full pinyin gives "B", while any row with a full
				// pinyin gives its name.
				sections[i] = (firstpinyin == null || pinyin != null) ? cmm
						.getName() : firstpinyin;
			}
			for (int i = 0; i < sections.length; i++)
			{
				// Maps each section string to its row position; when two rows share a string, the
				// later position wins.
				alphaIndexer.put(sections[i], i);
			}
		}
	}

	public String[] getSections()
	{
		return sections;
	}

	public void setSections(String[] sections)
	{
		this.sections = sections;
	}

	public HashMap<String, Integer> getAlphaIndexer()
	{
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer)
	{
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 是否显示选择框
	 * @param isShow
	 */
	public void isShowCB(boolean isShow)
	{
		// Hiding the boxes also drops every selection, and the redraw makes each row show or hide
		// its box.
		isShowCB = isShow;
		if (!isShow)
		{
			// 不显示清空已选
			checkeds.clear();
		}
		notifyDataSetChanged();
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final UserDto model = mList.get(position);
		HolderView holderView = null;

		if (convertView == null)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact, null);
			holderView.img = (ImageView) convertView
					.findViewById(R.id.item_class_member_img);
			holderView.indexView = (TextView) convertView
					.findViewById(R.id.list_item_class_member_index);
			holderView.name = (TextView) convertView
					.findViewById(R.id.item_class_member_details_name);
			holderView.subject = (TextView) convertView
					.findViewById(R.id.item_class_member_details_subject);
			holderView.ll = (RelativeLayout) convertView
					.findViewById(R.id.list_item_class_member_ll);
			holderView.cb = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) convertView.getTag();
		}

		String pinyin = model.getTopPinyin();
		String firstPinyin = model.getAllPinyin();
		// A row is a header only when its top pinyin starts with "-" and it has no full pinyin,
		// matching how setList keys header sections.
		if ((!Utils.isEmpty(pinyin)) && pinyin.startsWith("-")
				&& (firstPinyin == null))
		{
			holderView.indexView.setVisibility(View.VISIBLE);
			// Shows the letter after the leading "-" and hides the member layout.
			holderView.indexView
					.setText(pinyin.subSequence(1, pinyin.length()));
			holderView.ll.setVisibility(View.GONE);
		}
		else
		{
			holderView.indexView.setVisibility(View.GONE);
			holderView.ll.setVisibility(View.VISIBLE);

			// The UserDto is stored as the avatar's tag so the click listener reads the row's
			// current model, even after the view is recycled.
			String url = model.icon;
			// 多身份
			if (model.type == 2)
			{
				// Type 2 rows get a fixed icon and send message 702 with the tapped UserDto; other
				// rows load the icon URL and send 701.
				holderView.img.setImageResource(R.drawable.icon_multi_default);
				holderView.img.setTag(model);
				holderView.img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UserDto userDto = (UserDto) v.getTag();
						Message msg = handler.obtainMessage();
						msg.obj = userDto;
						msg.what = 702;
						handler.sendMessage(msg);
					}
				});
			}
			else
			{
				// The default image is set first so a recycled view does not keep the previous
				// row's avatar when the URL is empty.
				holderView.img.setImageResource(R.drawable.icon_man_default);
				if (!Utils.isEmpty(url))
				{
					finalBitmap.display(holderView.img, url);
				}
				holderView.img.setTag(model);
				holderView.img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UserDto userDto = (UserDto) v.getTag();
						Message msg = handler.obtainMessage();
						msg.obj = userDto;
						msg.what = 701;
						handler.sendMessage(msg);
					}
				});
			}
			holderView.name.setText(model.getName());

			// A subject of "多身份" is shown as blank.
			if ("多身份".equals(model.subject))
			{
				holderView.subject.setText("");
			}
			else
			{
				holderView.subject.setText(model.subject);
			}

			if (isShowCB)
			{
				LogUtil.Log(TAG, "显示勾选框");
				holderView.cb.setVisibility(View.VISIBLE);
				holderView.cb.setTag(model);
				holderView.cb.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						UserDto userDto = (UserDto) v.getTag();
						CheckBox cb = (CheckBox) v;
						// Toggles membership by user id and sets the box state by hand to match
						// the map.
						if (checkeds.containsKey(userDto.getId()))
						{
							checkeds.remove(userDto.getId());
							cb.setChecked(false);
						}
						else
						{
							checkeds.put(userDto.getId(), userDto);
							cb.setChecked(true);
						}
						LogUtil.Log("ClassMemberAdapter", "已选=" + checkeds.size());
					}
				});
				// Recycled boxes keep their old state, so each bind resets it from checkeds.
				if (checkeds.containsKey(model.getId()))
				{
					holderView.cb.setChecked(true);
				}
				else
				{
					holderView.cb.setChecked(false);
				}
			}
			else
			{
				holderView.cb.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		// Each call returns a new Filter; under Android's Filter contract performFiltering runs on
		// a worker thread and publishResults on the UI thread.
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				ArrayList<UserDto> result = new ArrayList<UserDto>();
				// 以下是过滤的规则
				switch (filterType)
				{
				case FILTER_TYPE_SUBJECT:// 按科目分类
					if ((oldInfoList != null) && oldInfoList.size() != 0)
					{
						for (int i = 0; i < oldInfoList.size(); i++)
						{
							UserDto cmm = oldInfoList.get(i);
							// "全部" selects the whole base list and the loop stops at the first
							// element.
							if (constraint.equals("全部"))
							{
								// 全部
								result = oldInfoList;
								break;
							}
							// A row matches when its subject contains the constraint or is a
							// suffix of "多身份", so multi-identity members stay in every subject;
							// rows with a null subject are dropped.
							if (cmm != null
									&& cmm.getSubject() != null
									&& (cmm.getSubject()
											.contains(constraint.toString()) || "多身份"
											.endsWith(cmm.getSubject())))
							{
								// 当前过滤的是某个科目的数据或者是多身份成员
								result.add(oldInfoList.get(i));
							}
						}
					}
					// For "全部" the sections and index keep their old values.
					if (!constraint.equals("全部"))
					{
						// 选择的是科目的情况，组合列表和索引
						if (result.size() > 0)
						{
							LogUtil.Log("过滤", "result=" + result.size());
							result = MyMethods.rebuildMemberList(result);
							// Only a non-empty subject result becomes subjectList, the base that
							// keyword search runs over. Before any filter it is the list given to
							// setList.
							subjectList = result;
						}
						else
						{
							// With no matches a toast is shown and the index below is built from
							// the empty result.
							CustomToast.showToast(mContext, "没有联系人", 0);
						}
						// 创建索引
						alphaIndexer = new HashMap<String, Integer>();
						sections = new String[result.size()];
						for (int i = 0; i < result.size(); i++)
						{
							UserDto cmm = result.get(i);
							if (cmm != null)
							{
								String firstpinyin = cmm.getTopPinyin()
										.substring(1,
												cmm.getTopPinyin().length());
								String pinyin = cmm.getAllPinyin();
								sections[i] = (firstpinyin == null || pinyin != null) ? cmm.name
										: firstpinyin;
							}
						}
						for (int i = 0; i < sections.length; i++)
						{
							alphaIndexer.put(sections[i], i);
						}
					}
					break;
				case FILTER_TYPE_KEY:// 按关键字查询
					LogUtil.Log("FILTER_TYPE_KEY", "mList.size=" + mList.size()
							+ " constraint=" + constraint);
					// Keyword search runs over subjectList, so it stays inside the last non-empty
					// subject result.
					if ((subjectList != null) && subjectList.size() != 0)
					{
						for (int i = 0; i < subjectList.size(); i++)
						{
							UserDto cmm = subjectList.get(i);
							// An empty constraint returns the whole subjectList and leaves the
							// index as it was.
							if (constraint.equals(""))
							{
								// 全部
								result = subjectList;
								break;
							}
							// Matches when the full pinyin contains the lowercased constraint or
							// the name contains it as typed; for constraint "Zh", a full pinyin
							// containing "zh" matches.
							if (cmm != null
									&& (((!Utils.isEmpty(cmm.allPinyin)) && cmm.allPinyin
											.contains(constraint.toString()
													.toLowerCase())) || ((!Utils
											.isEmpty(cmm.name)) && cmm.name
											.contains(constraint))))
							{
								result.add(subjectList.get(i));
							}
						}
					}
					if (!constraint.equals(""))
					{
						// 组合列表和索引
						if (result.size() > 0)
						{
							// Unlike the subject case, the keyword result does not replace
							// subjectList, so each search starts from the same base.
							result = MyMethods.rebuildMemberList(result);
						}
						else
						{
							CustomToast.showToast(mContext, "没有联系人", 0);
						}
						// 创建索引
						alphaIndexer = new HashMap<String, Integer>();
						sections = new String[result.size()];
						for (int i = 0; i < result.size(); i++)
						{
							UserDto cmm = result.get(i);
							if (cmm != null)
							{
								String firstpinyin = cmm.getTopPinyin()
										.substring(1,
												cmm.getTopPinyin().length());
								String pinyin = cmm.getAllPinyin();
								sections[i] = (firstpinyin == null || pinyin != null) ? cmm
										.getName() : firstpinyin;
							}
						}
						for (int i = 0; i < sections.length; i++)
						{
							alphaIndexer.put(sections[i], i);
						}
					}
					break;

				default:
					break;
				}
				results.values = result;
				results.count = result.size();

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results)
			{
				// Swaps the shown list; a count of zero invalidates the data set instead of only
				// signalling a change.
				mList = (ArrayList<UserDto>) results.values;
				if (results.count > 0)
				{
					notifyDataSetChanged();
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Sets the mode first because performFiltering reads filterType when it runs.
	 */
	public void doFilter(int filter_type, CharSequence word)
	{
		filterType = filter_type;
		getFilter().filter(word);
	}

	/**
	 * Child views of one row, cached in the row's tag so recycled rows skip the lookups.
	 */
	class HolderView
	{
		ImageView img;
		TextView name, indexView, subject;
		RelativeLayout ll;
		CheckBox cb;
	}

	public void addList(ArrayList<UserDto> usetList)
	{
		// Does nothing before setList; afterwards it appends to the shown list, which right after
		// setList is also the base the filters read.
		if (mList != null)
		{
			mList.addAll(usetList);
		}
	}
}
