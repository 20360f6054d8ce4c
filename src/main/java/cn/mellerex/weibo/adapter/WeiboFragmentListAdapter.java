/*
 * Binds a list of Weibo posts to list rows and reuses row views through a ViewHolder stored as
 * each row's tag. getView fills in several parts of a row: the author header, the post text, and
 * an optional picture, video and jump button. It also fills a nested reposted post with the same
 * parts, plus the forward and comment counts, and wires clicks that start other activities. The
 * group, activity, sortType and canReplyAndComment fields come from callers and are read during
 * each bind or click, so callers should set them before the list is shown or notified. The page
 * counter is only held for callers that load posts page by page; rendering never reads it.
 */
package cn.mellerex.weibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.PicScanActivity;
import cn.mellerex.weibo.activity.PlayerActivity;
import cn.mellerex.weibo.activity.WeiboNewActivity;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WeiboFragmentListAdapter extends BaseAdapter {

	private Context context;
	private List<Weibo> weibos;
	/**
	 * Taken from the application once in the constructor and used for every image load except the
	 * main video preview, which asks the application for it again.
	 */
	private FinalBitmap finalBitmap;
	private WeiboGroup weiboGroup;
	private WeiboActive weiboActive;
	/**
	 * Page number for paged loading; starts at 1 and changes only through setPage, nextPage and
	 * resetPage.
	 */
	private int page = 1;
	/**
	 * Compared with "3" in getView to hide both jump buttons, and passed on to WeiboNewActivity on
	 * forward or comment clicks.
	 */
	private String sortType;

	/**
	 * 是否可以回复和评论
	 */
	private boolean canReplyAndComment = true;

	public WeiboFragmentListAdapter(Context context, List<Weibo> weibos) {
		this.context = context;
		this.weibos = weibos;
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	public List<Weibo> getWeibos() {
		return weibos;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the view to redraw,
	 * and the list must not be null because getCount reads its size.
	 */
	public void setWeibos(List<Weibo> weibos) {
		this.weibos = weibos;
	}

	@Override
	public int getCount() {
		return weibos.size();
	}

	@Override
	public Weibo getItem(int position) {
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(getItem(position).getId());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and each child looked up once; recycled rows reuse the holder from
		// the tag, so each branch below resets the visibility and text it touches, since the view
		// may still show the previous post.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_main_list, null);
			holder = new ViewHolder();
			holder.imageViewPortrait = (ImageView) convertView.findViewById(R.id.ivItemWeiboMainListPortrait);
			holder.imageViewV = (ImageView) convertView.findViewById(R.id.ivItemWeiboMainListV);
			holder.textViewName = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListName);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListTime);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListContent);
			// The layout's own text colours are saved so a recycled row that showed the red
			// deletion notice can be restored when it shows a live post.
			holder.defaultContentColors = holder.textViewContent.getTextColors();
			holder.buttonJump = (Button) convertView.findViewById(R.id.btnItemWeiboMainListJump);
			holder.layoutPic = (RelativeLayout) convertView.findViewById(R.id.layoutItemWeiboMainListPic);
			holder.imageViewPic = (RemoteImageView) convertView.findViewById(R.id.ivItemWeiboMainListPic);
			holder.layoutVideo = (RelativeLayout) convertView.findViewById(R.id.layoutItemWeiboMainListVideo);
			holder.imageVideoPic = (RemoteImageView) convertView.findViewById(R.id.ivItemWeiboMainListVideoPic);
			holder.layoutReplyWeibo = (LinearLayout) convertView.findViewById(R.id.layoutItemWeiboMainListRetweet);
			holder.textViewReplyWeiboContent = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListRetweetContent);
			holder.defaultReplyContentColors = holder.textViewReplyWeiboContent.getTextColors();
			holder.buttonReplyJump = (Button) convertView.findViewById(R.id.btnItemWeiboMainListReplyJump);
			holder.layoutReplyWeiboPic = (RelativeLayout) convertView.findViewById(R.id.layoutItemWeiboMainListRetweetPic);
			holder.imageViewReplyWeiboPic = (RemoteImageView) convertView.findViewById(R.id.ivItemWeiboMainListRetweetPic);
			holder.layoutReplyWeiboVideo = (RelativeLayout) convertView.findViewById(R.id.layoutItemWeiboMainListRetweetVideo);
			holder.imageReplyWeiboVideoPic = (RemoteImageView) convertView.findViewById(R.id.ivItemWeiboMainListRetweetVideoPic);
			holder.textViewSource = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListFrom);
			holder.layoutReply = (LinearLayout) convertView.findViewById(R.id.llItemWeiboMainListForward);
			holder.textViewReplyCount = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListRetweetNum);
			holder.layoutComment = (LinearLayout) convertView.findViewById(R.id.llItemWeiboMainListComment);
			holder.textViewCommentCount = (TextView) convertView.findViewById(R.id.tvItemWeiboMainListCommentNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Weibo weibo = getItem(position);
		// 加载头像
		holder.imageViewPortrait.setImageResource(R.drawable.portrait);
		finalBitmap.display(holder.imageViewPortrait, weibo.getUser().getPic());
		holder.imageViewPortrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChildInfoActivity.class);
				intent.putExtra("fromweibo", true);
				intent.putExtra("userid", weibo.getUser().getId() + "");
				context.startActivity(intent);
			}
		});
		
		// Any non-zero user type shows the badge view; only type 0 hides it.
		if (weibo.getUser().getUserType() != 0) {
			holder.imageViewV.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewV.setVisibility(View.GONE);
		}
		holder.textViewName.setText(weibo.getUser().getName());
		holder.textViewTime.setText(WeiboUtil.convertTime(Utils.timestamp2String(weibo.getTime())));
		// A flag of 1 shows the post normally; any other value hides picture, video and jump
		// button and shows the deletion notice in red.
		if (weibo.getWeiboDelFlag() == 1) {
			// 设置文字部分
			SpannableStringBuilder ssb = new SpannableStringBuilder(weibo.getContent());
			// Colour spans are applied first and face spans second, each helper's result feeding
			// the next.
			ssb = WeiboUtil.colorContent(context, ssb);
			ssb = WeiboUtil.faceContent(context, ssb);
			holder.textViewContent.setText(ssb);
			holder.textViewContent.setTextColor(holder.defaultContentColors);
			// 跳转链接，sortType 为 "3" 时不显示跳转按钮
			if ("3".equals(sortType)) {
				holder.buttonJump.setVisibility(View.GONE);
			}
			else {
				// jumpExtra receives the button and the post; its boolean result alone decides
				// whether the button is shown.
				boolean haveJump = WeiboUtil.jumpExtra(context, holder.buttonJump, weibo);
				if (haveJump) {
					holder.buttonJump.setVisibility(View.VISIBLE);
				} else {
					holder.buttonJump.setVisibility(View.GONE);
				}
			}
			// 设置图片部分
			if (weibo.isHavePic()) {
				holder.layoutPic.setVisibility(View.VISIBLE);
				holder.imageViewPic.setAdjustViewBounds(true);
				finalBitmap.display(holder.imageViewPic, weibo.getThumbnailUrl());
				System.out.println("--getThumbnailUrl--"+weibo.getThumbnailUrl());

				// A business post of type 2 with no video URL hands the picture view to jumpExtra
				// instead of opening the picture viewer; every other picture opens the viewer on
				// click.
				if(weibo.isHaveBusiness() && weibo.getBusinessType() == 2 && weibo.getVideoUrl() == null)
				{
					WeiboUtil.jumpExtra(context, holder.imageViewPic, weibo);
				}
				else
				{
					// 设置图片点击事件
					holder.imageViewPic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The viewer gets a one-element list with the full picture URL and
							// start index 0, while the row itself shows the thumbnail.
							List<String> picList = new ArrayList<String>();
							picList.add(weibo.getPictureUrl());

							Intent intent = new Intent(context, PicScanActivity.class);
							intent.putExtra("url_list", (ArrayList<String>) picList);
							intent.putExtra("index", 0);
							context.startActivity(intent);
						}
					});
				}			}
			else {
				holder.layoutPic.setVisibility(View.GONE);
			}
			// 设置视频部分
			if (weibo.isHaveVideo()) {
				holder.layoutVideo.setVisibility(View.VISIBLE);
				holder.imageVideoPic.setAdjustViewBounds(true);
				AppApplication.getInstance().getFinalBitmap().display(holder.imageVideoPic, weibo.getVideoPreviewUrl());
				// 设置视频点击事件
				holder.imageVideoPic.setTag(weibo);
				holder.imageVideoPic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Weibo w = (Weibo) v.getTag();
						// Video type 1 plays the URL in the in-app player, type 2 hands the parsed
						// URI to any app that can view it, and any other type does nothing on
						// click.
						if (w.getVideoType() == 1) {
							Intent intent = new Intent(context, PlayerActivity.class);
							intent.putExtra("url", w.getVideoUrl());
							context.startActivity(intent);
						} else if (w.getVideoType() == 2) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(w.getVideoUrl());
							intent.setData(content_url);
							context.startActivity(intent);
						}
					}
				});
			}
			else {
				holder.layoutVideo.setVisibility(View.GONE);
			}
		} else {
			holder.layoutPic.setVisibility(View.GONE);
			holder.layoutVideo.setVisibility(View.GONE);
			holder.buttonJump.setVisibility(View.GONE);
			holder.textViewContent.setText("该微博已被删除");
			holder.textViewContent.setTextColor(context.getResources().getColor(R.color.red));
		}
		// Forward (type 1) and comment (type 2) open the same editor with the post, group,
		// activity and sort type; these fields are read at click time, so later setter calls
		// affect rows already bound.
		holder.layoutReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, WeiboNewActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("weibo", weibo);
				intent.putExtra("weibogroup", weiboGroup);
				intent.putExtra("weiboactive", weiboActive);
				intent.putExtra("sortType", sortType);
				context.startActivity(intent);
			}
		});
		// The count is turned into text before display.
		holder.textViewReplyCount.setText("" + weibo.getForwardCount());
		holder.layoutComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, WeiboNewActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("weibo", weibo);
				intent.putExtra("weibogroup", weiboGroup);
				intent.putExtra("weiboactive", weiboActive);
				intent.putExtra("sortType", sortType);
				context.startActivity(intent);
			}
		});
		holder.textViewCommentCount.setText("" + weibo.getCommentCount());
		holder.textViewSource.setText("来自: " + WeiboUtil.getSource(weibo));
		// The nested block repeats the main post's logic for the reposted post, with the same rule
		// that only a deletion flag of 1 shows content.
		if (weibo.isHaveReply()) {
			holder.layoutReplyWeibo.setVisibility(View.VISIBLE);
			final Weibo replyWeibo = weibo.getReplyWeibo();
			if (replyWeibo.getWeiboDelFlag() == 1) {
				// The author is prefixed, e.g. author A and text hello give "@A:hello", so
				// colouring and faces run over the combined text.
				String replyContent = "@"+replyWeibo.getUser().getName()+":"+replyWeibo.getContent();
				SpannableStringBuilder replySsb = new SpannableStringBuilder(replyContent);
				replySsb = WeiboUtil.colorContent(context, replySsb);
				replySsb = WeiboUtil.faceContent(context, replySsb);
				holder.textViewReplyWeiboContent.setText(replySsb);
				holder.textViewReplyWeiboContent.setTextColor(holder.defaultReplyContentColors);
				// Unlike the main post, jumpExtra runs for the reposted post before the sortType
				// check, so it is called even when the button ends up hidden.
				boolean haveReplyJump = WeiboUtil.jumpExtra(context, holder.buttonReplyJump, replyWeibo);
				// sortType 为 "3" 时不显示跳转按钮
				if ("3".equals(sortType)) {
					holder.buttonReplyJump.setVisibility(View.GONE);
				}
				else {
					if (haveReplyJump) {
						holder.buttonReplyJump.setVisibility(View.VISIBLE);
					} else {
						holder.buttonReplyJump.setVisibility(View.GONE);
					}
				}
				// Reposted pictures always open the viewer; the business-type branch used for the
				// main post is not applied here.
				if (replyWeibo.isHavePic()) {
					holder.layoutReplyWeiboPic.setVisibility(View.VISIBLE);
					holder.imageViewReplyWeiboPic.setAdjustViewBounds(true);
					finalBitmap.display(holder.imageViewReplyWeiboPic, replyWeibo.getThumbnailUrl());
					holder.imageViewReplyWeiboPic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							List<String> picList = new ArrayList<String>();
							picList.add(replyWeibo.getPictureUrl());
							Intent intent = new Intent(context, PicScanActivity.class);
							intent.putExtra("url_list", (ArrayList<String>) picList);
							intent.putExtra("index", 0);
							context.startActivity(intent);
						}
					});
				}
				else {
					holder.layoutReplyWeiboPic.setVisibility(View.GONE);
				}
				if (replyWeibo.isHaveVideo()) {
					holder.layoutReplyWeiboVideo.setVisibility(View.VISIBLE);
					holder.imageReplyWeiboVideoPic.setAdjustViewBounds(true);
					finalBitmap.display(holder.imageReplyWeiboVideoPic, replyWeibo.getVideoPreviewUrl());
					// Same tag-and-dispatch pattern as the main video: type 1 opens the in-app
					// player, type 2 an external viewer.
					holder.imageReplyWeiboVideoPic.setTag(replyWeibo);
					holder.imageReplyWeiboVideoPic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Weibo rw = (Weibo) v.getTag();
							if (rw.getVideoType() == 1) {
								Intent intent = new Intent(context, PlayerActivity.class);
								intent.putExtra("url", rw.getVideoUrl());
								context.startActivity(intent);
							} else if (rw.getVideoType() == 2) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(rw.getVideoUrl());
								intent.setData(content_url);
								context.startActivity(intent);
							}
						}
					});
				}
				else {
					holder.layoutReplyWeiboVideo.setVisibility(View.GONE);
				}
			}
			else {
				holder.layoutReplyWeiboPic.setVisibility(View.GONE);
				holder.layoutReplyWeiboVideo.setVisibility(View.GONE);
				holder.buttonReplyJump.setVisibility(View.GONE);
				holder.textViewReplyWeiboContent.setText("该微博已被删除");
				holder.textViewReplyWeiboContent.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
		else {
			holder.layoutReplyWeibo.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the forward and comment areas' space in the layout so row height stays
		// the same; the else branch restores them on recycled rows.
		if (!isCanReplyAndComment()) {
			holder.layoutReply.setVisibility(View.INVISIBLE);
			holder.layoutComment.setVisibility(View.INVISIBLE);
		}
		else {
			holder.layoutReply.setVisibility(View.VISIBLE);
			holder.layoutComment.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public WeiboGroup getWeiboGroup() {
		return weiboGroup;
	}

	public void setWeiboGroup(WeiboGroup weiboGroup) {
		this.weiboGroup = weiboGroup;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Pre-increments and returns the new value, so from page 1 it returns 2; resetPage sets it
	 * back to 1.
	 */
	public int nextPage() {
		return ++page;
	}

	public void resetPage() {
		page = 1;
	}

	public boolean isCanReplyAndComment() {
		return canReplyAndComment;
	}

	public void setCanReplyAndComment(boolean canReplyAndComment) {
		this.canReplyAndComment = canReplyAndComment;
	}

	public WeiboActive getWeiboActive() {
		return weiboActive;
	}

	public void setWeiboActive(WeiboActive weiboActive) {
		this.weiboActive = weiboActive;
	}
	
	/**
	 * Child views of one row, plus the text colours captured at inflation time so they can be
	 * restored after a deletion notice.
	 */
	static class ViewHolder {
		ImageView imageViewPortrait;
		ImageView imageViewV;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewContent;
		Button buttonJump;
		RelativeLayout layoutPic;
		RemoteImageView imageViewPic;
		RelativeLayout layoutVideo;
		RemoteImageView imageVideoPic;
		LinearLayout layoutReplyWeibo;
		TextView textViewReplyWeiboContent;
		Button buttonReplyJump;
		RelativeLayout layoutReplyWeiboPic;
		RemoteImageView imageViewReplyWeiboPic;
		RelativeLayout layoutReplyWeiboVideo;
		RemoteImageView imageReplyWeiboVideoPic;
		TextView textViewSource;
		LinearLayout layoutReply;
		TextView textViewReplyCount;
		LinearLayout layoutComment;
		TextView textViewCommentCount;
		ColorStateList defaultContentColors;
		ColorStateList defaultReplyContentColors;
	}
	
	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
