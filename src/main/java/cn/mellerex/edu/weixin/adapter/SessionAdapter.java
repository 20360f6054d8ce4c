package cn.mellerex.edu.weixin.adapter;

import cn.mellerex.base.BaseListAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.widget.RemoteImageView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Conversation list adapter. Person sessions (chat_type 0) and chat_type 2 use item_session with
 * avatar, time and content. All other types use item_session_group with name and unread badge
 * only.
 */
public class SessionAdapter extends BaseListAdapter<SessionDto> implements
		Filterable
{

	private Context context;
	private Handler handler;
	public interface ViewType
	{
		/** 个人会话 */
		public static final int TYPE_PERSON = 0;
		public static final int TYPE_CLASS = 1;
	}

	private SessionDto dto;
	private SessionDto userDto;
	FinalBitmap fb;
	View.OnClickListener onClick;
	private LayoutInflater inflater;

	private ArrayList<SessionDto> allDtos = new ArrayList<SessionDto>();

	public SessionAdapter(Activity context, Handler handler)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		fb = AppApplication.getInstance().getFinalBitmap();
	}

	@Override
	public void setList(List<SessionDto> list)
	{
		super.setList(list);
		// allDtos keeps the full list for keyword filtering. The list passed in must be an
		// ArrayList, or the cast throws.
		allDtos = (ArrayList<SessionDto>) list;
	}

	@Override
	public int getViewTypeCount()
	{
		// There are two layouts, so getItemViewType may only return 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The type must follow the same chat_type test as getView. A recycled view is reused only
		// for rows of its own type, and the group Holder has no icon, time or content views.
		SessionDto entity = mList.get(position);
		// 与 getView 中使用 item_session 布局的会话类型保持一致
		return (entity.chat_type == ViewType.TYPE_PERSON || entity.chat_type == 2) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		dto = mList.get(position);
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			inflater = mContext.getLayoutInflater();
			if (dto.chat_type != ViewType.TYPE_PERSON
					&& dto.chat_type != 2)
			{
				convertView = inflater
						.inflate(R.layout.item_session_group, null);

				holder.name = (TextView) convertView.findViewById(R.id.name);

				holder.sign = (Button) convertView
						.findViewById(R.id.sign);
			}
			else
			{
				convertView = inflater.inflate(R.layout.item_session, null);

				holder.icon = (RemoteImageView) convertView
						.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.updateTime = (TextView) convertView
						.findViewById(R.id.update_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.sign = (Button) convertView.findViewById(R.id.sign);
			}
			// This runs for both layouts, so both must contain a view with id sign.
			holder.sign.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		if (dto.chat_type != ViewType.TYPE_PERSON
				&& dto.chat_type != 2)
		{
			holder.name.setText(dto.name);
		}
		else
		{
			// Clears any avatar left on a recycled view before the new one loads.
			holder.icon.setImageResource(R.color.transparent);
			holder.icon.setTag(dto);
			holder.icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SessionDto sessionDto = (SessionDto) v.getTag();
					Message msg = handler.obtainMessage();
					msg.obj = sessionDto;
					// Only chat_type 0 sends 701; chat_type 2 sends 702.
					if (sessionDto.chat_type == ViewType.TYPE_PERSON)
					{
						msg.what = 701;
					}
					else
					{
						msg.what = 702;
					}
					handler.sendMessage(msg);
				}
			});

			String url = dto.icon;
			if (!Utils.isEmpty(url))
			{
				holder.icon.setImageUrl(url);
			}
			else
			{
				holder.icon.setImageResource(R.color.transparent);
			}

			holder.name.setText(dto.name);
			String str = dto.content;
			if (!Utils.isEmpty(str))
			{
				SpannableStringBuilder ssb = new SpannableStringBuilder(str);
				ssb = WeixinUtil.faceContent(context, ssb);
				holder.content.setText(ssb);
			}
			if (dto.update_time > 0)
			{
				holder.updateTime.setText(Utils.formatTimeStampString(context,
						dto.update_time));
			}
		}
		// Badge text shrinks with digit count: 1–99 at size 9, 100–999 at 8, above 999 at 7. For
		// example, 1500 shows "1500" at size 7.
		if (dto.unreadCnt > 0)
		{
			if (dto.unreadCnt > 999)
			{
				holder.sign.setTextSize(7);
			}
			else if (dto.unreadCnt > 99)
			{
				holder.sign.setTextSize(8);
			}
			else
			{
				holder.sign.setTextSize(9);
			}
			holder.sign.setText(dto.unreadCnt + "");
			holder.sign.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.sign.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder
	{
		/** 会话头像 */
		RemoteImageView icon;
		/** 名称 */
		TextView name;
		/** 更新时间 */
		TextView updateTime;
		/** 内容 */
		TextView content;
		/** 未读消息数 */
		Button sign;
	}

	private int filterType;

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				ArrayList<SessionDto> result = new ArrayList<SessionDto>();
				// 以下是过滤的规则
				LogUtil.Log("FILTER_TYPE_KEY", "mList.size=" + mList.size()
						+ " constraint=" + constraint);
				if ((allDtos != null) && allDtos.size() != 0)
				{
					for (int i = 0; i < allDtos.size(); i++)
					{
						SessionDto cmm = allDtos.get(i);
						// An empty constraint returns allDtos itself rather than a copy.
						if (constraint.equals(""))
						{
							// 全部
							result = allDtos;
							break;
						}
						// Matches are case-sensitive substrings of name or content. A session with
						// both fields empty never matches a non-empty constraint.
						if (cmm != null
								&& (((!Utils.isEmpty(cmm.name)) && cmm.name
										.contains(constraint)) || ((!Utils
										.isEmpty(cmm.content)) && cmm.content
										.contains(constraint))))
						{
							result.add(allDtos.get(i));
						}
					}
				}
				if (!constraint.equals(""))
				{
					if (result.size() <= 0)
					{
						Toast.makeText(mContext, "没有会话", 0).show();
					}
				}
				results.values = result;
				results.count = result.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results)
			{
				// An empty result invalidates the list instead of only notifying a change.
				mList = (ArrayList<SessionDto>) results.values;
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

	public void doFilter(int filter_type, CharSequence word)
	{
		filterType = filter_type;
		getFilter().filter(word);
	}
}
