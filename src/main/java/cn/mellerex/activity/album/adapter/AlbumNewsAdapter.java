/*
 * Binds each Album to a feed-style row from item_album_news. The row shows the owner's avatar and
 * name, a relative update time, a cover image and the like, comment and repost counts. It also
 * shows a label for original or reposted content, and an optional album name with a download
 * button that the public isNeedDown flag controls. Rows are recycled through a ViewHolder in the
 * view tag, so getView resets each image before loading into it. The handler and click listener
 * given to the constructor are kept in fields.
 */
package cn.mellerex.activity.album.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

public class AlbumNewsAdapter extends BaseListAdapter<Album> {

	private BaseActivity context;
	Album album;
	/**
	 * getView reads this on every call. When true, it shows the name layout with the album name
	 * and download button; when false, it hides that layout. A change only affects rows bound
	 * after it.
	 */
	public boolean isNeedDown = true;
	public AlbumNewsAdapter(BaseActivity context, Handler handler,
			View.OnClickListener onClick) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.onClick = onClick;
	}

	static class ViewHolder {
		RemoteImageView imageViewPortrait;
		TextView textViewName;
		TextView textViewTime;
		RemoteImageView imageViewPic;
		TextView textViewContent;
		RelativeLayout layoutPic;
		RelativeLayout nameLayout;
		Button down;
		TextView albumName;
		public TextView fav,comment,forward;
		TextView desc;
	}

	private Handler handler;
	View.OnClickListener onClick;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Unlike the list adapter, the album is read through getItem rather than straight from
		// mList.
		album = (Album) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_album_news, null);// 子内容布局
			holder = new ViewHolder();
			holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.name_layout);
			holder.imageViewPortrait = (RemoteImageView) convertView
					.findViewById(R.id.user_icon);// 头像icon
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.user_name);// 用户昵称
			holder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.updateTime);// 更新时间
			
			holder.imageViewPic = (RemoteImageView) convertView
					.findViewById(R.id.album_pic);// 相册封面
			// These cover settings do not depend on the album, so they are applied once per
			// inflated row. setHeightAndWidth gets screenHeight/3 first and screenWidth second;
			// for example, a 1920-pixel screen height gives 640.
			holder.imageViewPic.funtionType = 0;
			holder.imageViewPic.setHeightAndWidth(AppApplication.getInstance().screenHeight/3, AppApplication.getInstance().screenWidth);
			holder.imageViewPic.isNeedRoundConer = false;
			holder.albumName = (TextView) convertView
					.findViewById(R.id.name);// 相册名
			holder.down = (Button) convertView.findViewById(R.id.down);// 下载按钮
			holder.fav	= (TextView) convertView.findViewById(R.id.fav_cnt);
			holder.comment = (TextView) convertView.findViewById(R.id.comment_cnt);
			holder.forward = (TextView) convertView.findViewById(R.id.forward_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is reset to the default first, so a recycled row does not keep the previous
		// user's picture while the new URL loads.
		holder.imageViewPortrait.setImageResource(R.drawable.head_default);
		if (!Utils.isEmpty(album.ownUserIcon))
			holder.imageViewPortrait.setImageUrl(album.ownUserIcon, position,
					mListView);
		else
			holder.imageViewPortrait
					.setImageResource(R.drawable.head_default);
		if (!Utils.isEmpty(album.ownUserName))
			holder.textViewName.setText(album.ownUserName);
		else
			holder.textViewName.setText(context.getResources().getString(
					R.string.default_name));
		// diffBetweenTwoTime2 measures the gap between updateTime and the current time, and "前" is
		// appended to read as "ago". An updateTime of 0 or below shows a fixed text.
		if (album.updateTime > 0) {
			String data = Utils.diffBetweenTwoTime2(album.updateTime,
					System.currentTimeMillis());
			holder.textViewTime.setText(data + "前");
		} else {
			holder.textViewTime.setText("32分前");
		}

		// Clearing the cover to transparent means a row with no URL stays blank instead of showing
		// a recycled cover.
		holder.imageViewPic.setImageResource(R.color.transparent);
		if (!Utils.isEmpty(album.url))
			holder.imageViewPic.setImageUrl(album.url, position, mListView);

		if (isNeedDown) {
			holder.nameLayout.setVisibility(View.VISIBLE);
			if (!Utils.isEmpty(album.name)) {
				holder.albumName.setText(album.name);
				holder.albumName.setVisibility(View.VISIBLE);
			} else {
				holder.albumName.setVisibility(View.GONE);
			}

			// The album is stored in the button's tag so the click handler reads it from the
			// clicked view. The album field cannot be used there, because it changes with every
			// getView call.
			holder.down.setTag(album);
			holder.down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Album newMusic = (Album) v.getTag();
				}
			});
		} else {
			holder.nameLayout.setVisibility(View.GONE);
		}
		
		//点赞数 转发数 评论数
		holder.fav.setText(album.favCnt + "赞");
		holder.comment.setText(album.commentCnt + "评论");
		holder.forward.setText(album.forwardCnt + "转载");
		
		// A photoType of 0 is labelled as original; any other value is labelled as a repost.
		if (album.photoType == 0) {
			holder.desc.setText("原创");
		} else {
			holder.desc.setText("转载");
		}
		return convertView;
	}

}
