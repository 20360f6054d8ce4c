/*
 * Adapts a list of maps into chapter rows whose background color follows each chapter's need_order
 * flag, showing either every row or only the first MINI_SIZE. getCount clips the list length
 * unless the adapter is expanded, and setExpand switches that mode and refreshes the list. getView
 * takes the label from the "name" entry and the color from an optional "chapter" entry.
 */
package cn.mellerex.istudy.activity.video.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.HashMap;

public class VideoChapterAdapter extends BaseListAdapter <HashMap <String, Object>> {

    public static final String TAG = "VideoChapterAdapter";

    /**
     * Row cap while collapsed; getCount never reports more than this unless isExpand is true.
     */
    private static int MINI_SIZE = 14;

    private LayoutInflater inflater;

    private Activity context;

    private HashMap <String, Object> map;

    public HashMap <String, Object> selectedObjects = new HashMap <String, Object>();

    private Chapter chapter;

    private boolean isExpand = false;

    Chapter c = null;

    private Handler handler;

    public VideoChapterAdapter(Activity context, Handler handler, View.OnClickListener onClick) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {

        // With 20 items, collapsed shows 14 and expanded shows 20; a null or empty list gives 0 in
        // both modes.
        return Utils.listIsNullOrEmpty(mList) ? 0 : isExpand ? mList.size() : Math.min(mList.size(), MINI_SIZE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // map and c are fields, so after each call they hold the row drawn last rather than a
        // per-row value.
        map = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // mContext comes from the base adapter; inflating with a null parent means the row is
            // not given layout params from the ListView.
            inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(R.layout.istudy_item_video_chapter, null);
            holder.vName = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vName.setText((String) map.get("name"));

        // Rows without a "chapter" entry are gray, the same as chapters with need_order set; only
        // chapters without need_order get green_bg_bar2.
        if (map.containsKey("chapter")) {
            c = (Chapter) map.get("chapter");
            if (c.need_order)
                holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray));
            else
                holder.bg.setBackgroundColor(context.getResources().getColor(R.color.green_bg_bar2));
        }
        else
            holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray));

        return convertView;
    }

    /**
     * Collapsing takes effect only when the list has more than MINI_SIZE rows; with 14 or fewer,
     * or no list, the flag is forced back to true. Every branch refreshes the list.
     */
    public void setExpand(boolean b) {
        this.isExpand = b;

        if(!isExpand && mList != null && mList.size() > MINI_SIZE) {
            notifyDataSetChanged();
        }else if(isExpand){
            notifyDataSetChanged();
        }else{
            isExpand = true;
            notifyDataSetChanged();
        }

    }

    class ViewHolder {

        TextView vName;

        LinearLayout bg;

    }
}
