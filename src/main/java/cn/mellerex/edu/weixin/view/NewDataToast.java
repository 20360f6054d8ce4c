package cn.mellerex.edu.weixin.view;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.weibo.R;

/**
 * Short toast in the new_data_toast layout at a given gravity, optionally with the notification
 * sound.
 */
public class NewDataToast extends Toast {

	private Context context;
	private boolean isSound;

	public NewDataToast(Context context) {
		super(context);
		this.context = context;
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound,
			int gravity) {
		NewDataToast toast = new NewDataToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) view.findViewById(R.id.new_data_toast_message)).setText(text);
		toast.setView(view);
		toast.setDuration(LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.isSound = isSound;
		return toast;
	}

	@Override
	public void show() {
		if (isSound) {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		super.show();
	}
}
