/*
 * Binds Video items from the base adapter's mList to rows of item_my_video_list, reusing views
 * through a Holder stored in the view tag. Each row shows the name, a remote thumbnail and a
 * status text taken from convert_state. Its more button forwards the position to the
 * PopupWindowDialog with 2, where the catalog adapter passes 1. The item for the row being bound
 * is kept in the work field for the length of getView.
 */
package cn.mellerex.vsquare.activity.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.activity.personal.inface.PopupWindowDialog;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.widget.RemoteImageView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter<Video> {
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Set to the item at the current position at the start of each getView call and read for the
     * rest of that call.
     */
    private Video work;
    private PopupWindowDialog dialog;
    @SuppressWarnings("unused")
	private List<Video> Works = new ArrayList<Video>();
    private Context context;
    @SuppressWarnings("unused")
	View.OnClickListener onClick;
    public boolean isNeedRemoveCollect = false;

    public VideoListAdapter(Activity context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }
	
	public void setPopupWindowDialog(PopupWindowDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public View getView(final int position, View conver, ViewGroup parent) {
        Holder holder = null;
        work = mList.get(position);
        if (conver == null) {
            holder = new Holder();
            inflater = mContext.getLayoutInflater();
            conver = inflater.inflate(R.layout.item_my_video_list, null);
            holder.icon = (RemoteImageView) conver.findViewById(R.id.index_list_item_img);
            holder.name = (TextView) conver.findViewById(R.id.index_list_item_title);
            holder.lastTime  = (TextView) conver.findViewById(R.id.last_time);
            holder.updateTime = (TextView) conver.findViewById(R.id.update_time);
            holder.type_name = (TextView)conver.findViewById(R.id.type_name);
            holder.more = (LinearLayout) conver.findViewById(R.id.item_video_more);
            conver.setTag(holder);
        } else {
            holder = (Holder) conver.getTag();
        }

        holder.name.setText(work.name);
        
        // With no URL the image is set to transparent explicitly, so a recycled row does not keep
        // the previous video's thumbnail.
        if (!Utils.isEmpty(work.iconUrl)) {
            holder.icon.setDefaultImage(R.color.transparent);
            holder.icon.setImageUrl(work.iconUrl);
        } else {
            holder.icon.setImageResource(R.color.transparent);
        }
        
        // Status mapping: 0 is in processing, 1 is published, 2 is processing failed and -1 is
        // pending; any other value sets no text.
        if (work.convert_state == 0) {
        	holder.updateTime.setText("系统处理中");
        } else if (work.convert_state == 1) {
        	holder.updateTime.setText("已发布");
        } else if (work.convert_state == 2) {
        	holder.updateTime.setText("系统处理失败");
        } else if (work.convert_state == -1){
        	holder.updateTime.setText("待处理");
        }
        
        holder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored until a dialog is set through setPopupWindowDialog.
				if (dialog != null) {
					dialog.popupWindows(position, 2);
				}
			}
		});
        return conver;
    }
    
    private class Holder {
        RemoteImageView icon;
        TextView name;
        TextView playCnt;
        TextView commentCnt;
        LinearLayout more;
        TextView updateTime;
        TextView lastTime;
        public TextView type_name;
    }

}
