/*
 * Binds Course objects to compact rows of icon, title, optional description and category, and last
 * update date. Like VideoListAdatper, it keeps the list by reference, reports zero rows for a null
 * or empty list, reuses rows through a ViewHolder tag and returns null items and zero ids.
 * Description and category views are hidden when their text is empty. The date line falls back to
 * "更新时间不详" when updateTime is not positive.
 */
package cn.mellerex.istudy.activity.video.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VideoListShortcutAdatper extends BaseAdapter {

    /**
     * This TAG holds the same string as VideoListAdatper's, so log lines from the two adapters
     * share one tag.
     */
    public static final String TAG = "VideoListAdatper";

    private LayoutInflater inflater;

    private FinalBitmap finalBitmap;

    private Activity context;

    private Handler handler;

    private List <Course> videos;

    private Course video;

    public VideoListShortcutAdatper(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = context.getLayoutInflater();
        finalBitmap = AppApplication.getInstance().getFinalBitmap();
    }

    /**
     * Replaces the list by reference and redraws; passing null makes getCount report zero rows.
     */
    public void setList(List <Course> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return Utils.listIsNullOrEmpty(videos) ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions stay below getCount, so videos is non-null here.
        video = videos.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only five views are looked up for this layout, so the holder's vLecturer field stays
            // null.
            convertView = inflater.inflate(R.layout.istudy_item_intro_long, null);
            holder.vIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.vName = (TextView) convertView.findViewById(R.id.item_title);
            holder.vType = (TextView) convertView.findViewById(R.id.item_type);
            holder.vDesc = (TextView) convertView.findViewById(R.id.item_desc);
            holder.vTime = (TextView) convertView.findViewById(R.id.item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The shared placeholder bitmap covers both the loading and the failed state of the icon.
        finalBitmap.display(holder.vIcon, video.iconUri, AppApplication.bmVideo, AppApplication.bmVideo);
        holder.vName.setText(video.getName());

        // recycled rows may have been hidden before, so show them again
        if (!Utils.isEmpty(video.desc)) {
            holder.vDesc.setVisibility(View.VISIBLE);
            holder.vDesc.setText(video.desc);
        } else
            holder.vDesc.setVisibility(View.GONE);

        if (!Utils.isEmpty(video.subject)) {
            holder.vType.setVisibility(View.VISIBLE);
            holder.vType.setText(video.subject);
        } else
            holder.vType.setVisibility(View.GONE);
        // updateTime is read by java.util.Date as milliseconds since the epoch and shown with the
        // pattern yyyy-MM-dd; a value of 0 or below shows the fallback text instead.
        if(video.updateTime > 0)
            holder.vTime.setText(Utils.formatDate(new Date(video.updateTime), "yyyy-MM-dd"));
        else
            holder.vTime.setText("更新时间不详");

        return convertView;
    }

    public class ViewHolder {

        ImageView vIcon;

        TextView vName;

        TextView vType;

        TextView vLecturer;

        TextView vDesc;

        TextView vTime;
    }

}
