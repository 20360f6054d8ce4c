/*
 * Binds Course objects to rows showing an icon, name, lesson count, rating, and labelled audience,
 * category and teacher text. setList replaces the list and refreshes the view, and getCount treats
 * a null or empty list as zero rows. getView reuses rows through a ViewHolder kept in the view tag
 * and loads icons through the app-wide FinalBitmap instance.
 */
package cn.mellerex.istudy.activity.video.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VideoListAdatper extends BaseAdapter {

    public static final String TAG = "VideoListAdatper";

    private LayoutInflater inflater;

    private FinalBitmap finalBitmap;

    private Activity context;

    private Handler handler;

    private List <Course> videos;

    private Course video;

    public VideoListAdatper(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = context.getLayoutInflater();
        // The bitmap loader is shared from the application object rather than created per adapter.
        finalBitmap = AppApplication.getInstance().getFinalBitmap();
    }

    public void setList(List <Course> videos) {
        // The list is kept by reference, so later changes made through the caller's copy show up
        // only after another setList or a refresh.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return Utils.listIsNullOrEmpty(videos) ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {

        // Every position returns a null item and an id of 0, so callers index their own list by
        // position, as VideoSearchResultActivity does.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is only called for positions below getCount, so videos is non-null and long
        // enough here.
        video = videos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.istudy_item_video_list, null);
            holder.vIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.vName = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.vType = (TextView) convertView.findViewById(R.id.tv_video_type);
            holder.vLecturer = (TextView) convertView.findViewById(R.id.tv_video_lecturer);
            holder.vDesc = (TextView) convertView.findViewById(R.id.tv_video_desc);
            holder.vChapter = (TextView) convertView.findViewById(R.id.tv_chapter_count);
            holder.vStar = (RatingBar) convertView.findViewById(R.id.rb_video_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // AppApplication.bmVideo is passed as both the loading and the failure bitmap, so a row
        // shows the same placeholder while loading and when loading fails.
        finalBitmap.display(holder.vIcon, video.iconUri, AppApplication.bmVideo, AppApplication.bmVideo);
        holder.vName.setText(video.getName());
        // A class count of 12 is shown as "12课时".
        holder.vChapter.setText(video.getClassCnt() + "课时");
        holder.vStar.setRating(video.rating);

        // Each text is rewritten on every bind, so a recycled row never keeps the previous
        // course's value; empty fields fall back to "未知" after their label.
        if (!Utils.isEmpty(video.desc))
            holder.vDesc.setText("适用于:" + video.desc);
        else
            holder.vDesc.setText("适用于:未知");

        if (!Utils.isEmpty(video.subject))
            holder.vType.setText("分类:" + video.subject);
        else
            holder.vType.setText("分类:未知");

        if (!Utils.isEmpty(video.teacher))
            holder.vLecturer.setText("讲师:" + video.teacher);

        else
            holder.vLecturer.setText("讲师:未知");

        return convertView;
    }

    public class ViewHolder {

        ImageView vIcon;

        TextView vName;

        TextView vType;

        TextView vLecturer;

        TextView vDesc;

        TextView vChapter;

        RatingBar vStar;
    }

}
