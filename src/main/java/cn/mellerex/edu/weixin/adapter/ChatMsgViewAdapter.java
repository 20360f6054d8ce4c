/*
 * Adapter that renders chat messages as list rows and animates the voice icon of the message that
 * is playing. getView picks a left or right layout from the incoming flag and shows a time header
 * when the gap since the previous row is large enough. It then fills in text, voice or picture
 * content by type, sets the avatar and shows the send status. Taps and long presses are posted to
 * the owner's Handler as Messages carrying the entity. For voice playback, a Timer ticks every 400
 * ms and drives AudioAnimationHandler through the frames while the public isVoicePlaying flag
 * stays true.
 */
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.widget.RemoteImageView;
import cn.mellerex.weibo.R;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class ChatMsgViewAdapter extends BaseListAdapter<ChatMsgEntity> {

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private Context ctx;
	private Handler handler;
	//时间间隔，大于该时间间隔，才显示消息上的发送时间
	public long interval_time = 300000;//5分钟
	public long pre_time=0;
	private SharedPreferencesUtil spu;
	/**
	 * Set by the owner and polled by the timer task on each tick; setting it to false lets the
	 * task reset the icon and end the animation.
	 */
	public boolean isVoicePlaying=false;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	/**
	 * Frame counter kept across timer tasks; it starts at 1, so the first tick gives (1+1)%3 = 2,
	 * which is the third frame.
	 */
	int index=1;
	AudioAnimationHandler audioAnimationHandler=null;
	FinalBitmap fb;
	/**
	 * Reads the user's own avatar from preferences. If it is empty, looks the user up by the
	 * stored wx id and writes the icon back to preferences, so later adapters skip the database
	 * lookup.
	 */
	public ChatMsgViewAdapter(Activity context,Handler handler) {
		super(context);
		ctx = context;
		this.handler=handler;
		mInflater = LayoutInflater.from(context);
		fb = AppApplication.getInstance().getFinalBitmap();
		spu=SharedPreferencesUtil.getInstance(ctx);
		my_icon=spu.getString("user_pic");
		if(Utils.isEmpty(my_icon)){
			UserDao userDao = new UserDao(ctx,new Handler());
			UserDto user=userDao.getUserByWxId(spu.getString("my_wx_id"));
			if((user!=null)&&(!Utils.isEmpty(user.icon))){
				my_icon=user.icon;
				spu.setString("user_pic", my_icon);
				LogUtil.Log(TAG, "有联系人 更新了头像my_icon="+user.icon);
			}else{
				LogUtil.Log(TAG, "没有有联系人");
			}
		}else{
			LogUtil.Log(TAG, "原来有头像icon="+my_icon);
		}
	}

	/**
	 * Incoming messages give 0 and outgoing give 1, matching IMsgViewType and the count of 2. The
	 * list then only hands back a recycled view of the same side, so the inflated layout matches
	 * isComMsg.
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = mList.get(position);
		return entity.getMsgType() ? 0: 1;
	}

	public int getViewTypeCount() {
		return 2;
	}
	String my_icon;
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = mList.get(position);
		final boolean isComMsg = entity.getMsgType();

		int type = entity.type;
		ViewHolder holder = null;
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.item_chatting_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_chatting_msg_text_right, null);
			}
			holder = new ViewHolder();
			holder.ivUserhead = (RemoteImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.isComMsg = isComMsg;
			holder.status_pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.rlContainer=(RelativeLayout) convertView.findViewById(R.id.container);
			holder.status_fail = (ImageView) convertView.findViewById(R.id.state_fail);
			holder.rlVoice=(RelativeLayout)convertView.findViewById(R.id.rl_voice);
			holder.voice_count=(TextView)convertView.findViewById(R.id.voice_count);
			holder.voice_icon=(ImageView)convertView.findViewById(R.id.voice_icon);
			holder.rlPic=(RelativeLayout)convertView.findViewById(R.id.rl_pic);
			holder.pic_icon=(RemoteImageView)convertView.findViewById(R.id.pic_icon);
			holder.pic_pb = (ProgressBar) convertView.findViewById(R.id.pb_pic);
			holder.pic_rate = (TextView) convertView.findViewById(R.id.rate_pic);
			convertView .setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first row always shows its time. Later rows show it only past interval_time: with
		// the previous row at 1,000,000, a row at 1,400,000 (gap 400,000) shows its time and one
		// at 1,200,000 hides it. GONE must be set explicitly because recycled rows may have shown
		// it.
		if (position == 0) {
			holder.tvSendTime.setText(Utils.formatTimeStampString(ctx, entity.update_time));
			holder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			if((entity.update_time - mList.get(position - 1).update_time) > interval_time){
				holder.tvSendTime.setText(Utils.formatTimeStampString(ctx, entity.update_time));
				holder.tvSendTime.setVisibility(View.VISIBLE);
			}else{
				holder.tvSendTime.setVisibility(View.GONE);
			}
		}
		holder.tvUserName.setText(entity.getName());
		
		// Type 0 is text, 1 is voice and 2 is picture. Each case sets the visibility of all three
		// containers because a recycled holder may have shown another type.
		switch(type){
		case 0:
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.rlVoice.setVisibility(View.GONE);
			holder.rlPic.setVisibility(View.GONE);
			String str = entity.getText();
			//表情解析
			SpannableStringBuilder ssb = new SpannableStringBuilder(str);
			ssb = WeixinUtil.faceContent(ctx,ssb);
			holder.tvContent.setText(ssb);
			break;
		case 1:
			holder.tvContent.setVisibility(View.GONE);
			holder.rlVoice.setVisibility(View.VISIBLE);
			holder.rlPic.setVisibility(View.GONE);
			holder.voice_count.setText(entity.time+"s");
			// AudioAnimationHandler reads this Boolean tag in its constructor to choose left or
			// right drawables, so it must be set before playVoiceAnimation.
			holder.voice_icon.setTag(isComMsg);
			if(entity.isVoicePlaying){//正在播放
				playVoiceAnimation(holder.voice_icon);
			}else{
				holder.voice_icon.setImageResource(isComMsg?R.drawable.chatfrom_voice_playing:R.drawable.chatto_voice_playing);
				
			}
			break;
		case 2:
			holder.tvContent.setVisibility(View.GONE);
			holder.rlVoice.setVisibility(View.GONE);
			holder.rlPic.setVisibility(View.VISIBLE);
			holder.pic_icon.setImageUrl(entity.file_path);
			break;
		}
		if(isComMsg){
			if(!Utils.isEmpty(entity.user_icon)){
				holder.ivUserhead.setImageUrl(entity.user_icon);				
			}else{
				holder.ivUserhead.setImageResource(android.R.drawable.sym_def_app_icon);
			}
		}else{//自己发的
			if(!Utils.isEmpty(my_icon)){
				fb.display(holder.ivUserhead, my_icon);
			}
		}
		// The entity is stored as a view tag, so each listener reads the current row's entity
		// rather than a captured one. The owner's handler gets what=701 for an avatar tap, 11 for
		// a message tap, 12 for a long press and 13 for a tap on the failure icon.
		holder.ivUserhead.setTag(entity);
		holder.ivUserhead.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ChatMsgEntity model = (ChatMsgEntity)v.getTag();
				Message msg = handler.obtainMessage();//创建Message
				msg.obj = model;
				msg.what = 701;
				handler.sendMessage(msg);//发送消息
			}
		});
		//点击消息，交给handler处理
		holder.rlContainer.setTag(entity);
		holder.rlContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ChatMsgEntity model = (ChatMsgEntity)v.getTag();
				Message msg = Message.obtain();//创建Message
				msg.obj = model;
				msg.what = 11;
				handler.sendMessage(msg);//发送消息
			}
		});
		holder.rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				ChatMsgEntity model = (ChatMsgEntity)v.getTag();
				Message msg = Message.obtain();//创建Message
				msg.obj = model;
				msg.what = 12;
				handler.sendMessage(msg);//发送消息
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		
		// Status 0 hides all indicators, 1 shows the upload spinner and 2 shows the clickable
		// failure icon.
		switch (entity.status) {
		case 0://成功
			holder.status_pb.setVisibility(View.GONE);
			holder.pic_pb.setVisibility(View.GONE);
			holder.pic_rate.setVisibility(View.GONE);
			holder.status_fail.setVisibility(View.GONE);
			break;
		case 1://上传中
			holder.status_pb.setVisibility(View.VISIBLE);
			holder.pic_pb.setVisibility(View.GONE);
			holder.status_fail.setVisibility(View.GONE);
			break;
		case 2://失败
			holder.status_pb.setVisibility(View.GONE);
			holder.pic_pb.setVisibility(View.GONE);
			holder.status_fail.setVisibility(View.VISIBLE);
			holder.status_fail.setTag(entity);
			holder.status_fail.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					ChatMsgEntity model = (ChatMsgEntity)v.getTag();
					Message msg = Message.obtain();//创建Message
					msg.obj = model;
					msg.what = 13;
					handler.sendMessage(msg);//发送消息
				}
			});
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Keeps only one animation alive. It cancels the running timer, sends what=3 to the previous
	 * handler so its icon returns to the still image, then binds a new handler to this icon and
	 * ticks immediately and every 400 ms.
	 */
	private void playVoiceAnimation(ImageView imageView){
		LogUtil.Log(TAG, "开始语音动画");
        stopTimer();        
        mTimer = new Timer();
        if(audioAnimationHandler!=null){//先终止上一个
        	Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
        }
        audioAnimationHandler = new AudioAnimationHandler(imageView);
        mTimerTask = new TimerTask() {
        	// The timer is cancelled only after isVoicePlaying has been seen true. If the task
        	// starts before the flag is set, it keeps ticking and sending resets until playback
        	// begins.
        	boolean hasPlayed=false;
            public void run() {
                if (isVoicePlaying) {
                	hasPlayed=true;
                    // The frames cycle 2, 0, 1, 2, … to match the three frames in
                    // AudioAnimationHandler.
                    index = ( ++index ) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else {//停止播放了
                	LogUtil.Log(TAG, "结束语音动画");
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    if(hasPlayed)
                    	stopTimer();
                }
            } 
        };
        mTimer.schedule(mTimerTask, 0, 400);         
    }	
	/**
	 * Cancels and clears both the task and the timer; a repeat call finds both null and does
	 * nothing.
	 */
	private void stopTimer(){
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
    }
	/**
	 * Public way for the owner to end the animation timer.
	 */
	public void stopPlay(){
		stopTimer();
	}
	/**
	 * Made with the default constructor on the thread that calls playVoiceAnimation, so messages
	 * from the Timer thread update the ImageView on that thread. what values 0 to 2 pick a frame;
	 * any other value, such as 3, restores the still icon.
	 */
	class AudioAnimationHandler extends Handler{
		ImageView imageView;
		boolean isleft;
		public AudioAnimationHandler(ImageView imageView){
			super();
			this.imageView = imageView;
			// The cast needs the Boolean tag set in getView; any other tag would throw here.
			isleft = (Boolean) imageView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing_f1:R.drawable.chatto_voice_playing_f1);
				break;
			case 1:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing_f2:R.drawable.chatto_voice_playing_f2);
				break;
			case 2:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing_f3:R.drawable.chatto_voice_playing_f3);
				break;
			default:
				imageView.setImageResource(isleft?R.drawable.chatfrom_voice_playing:R.drawable.chatto_voice_playing);
				break;
			}
		}		
	}
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;

	}

	/**
	 * Cached as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public RemoteImageView ivUserhead;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
		public ProgressBar status_pb;
		public ImageView status_fail;
		public RelativeLayout rlContainer;
		public RelativeLayout rlVoice;
		public TextView voice_count;
		public ImageView voice_icon;
		public RelativeLayout rlPic;
		public RemoteImageView pic_icon;
		public ProgressBar pic_pb;
		public TextView pic_rate;
	}
}
