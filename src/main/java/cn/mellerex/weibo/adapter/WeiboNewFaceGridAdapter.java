package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.mellerex.weibo.R;

import java.util.Map;

/**
 * 表情选择网格适配器：按表情表的顺序显示表情图片，getKeys()[position]为对应的表情文字
 */
public class WeiboNewFaceGridAdapter extends BaseAdapter {
	private Context context;
	private Map<String, Integer> faceMap;
	private Object[] keys;

	public WeiboNewFaceGridAdapter(Context context, Map<String, Integer> faceMap) {
		this.context = context;
		this.faceMap = faceMap;
		this.keys = faceMap.keySet().toArray();
	}

	public Object[] getKeys() {
		return keys;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	@Override
	public int getCount() {
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		return faceMap.get(keys[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_new_face_grid, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.ivItemWeiboNewFaceGrid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setImageResource(faceMap.get(keys[position]));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}
}
