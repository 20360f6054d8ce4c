/*
 * Shows a form for a group's name, intro, member-count spinner and avatar, and hands the typed
 * name and intro to the host activity each time the fragment pauses. onAttach stores the activity
 * as the ITransferrer callback, onCreateView binds the views, and onPause reads both text fields
 * and calls back. The host activity must therefore implement ITransferrer, and the views must be
 * bound before the first pause.
 */
package cn.mellerex.activity.weiqun.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

/**
 * 填写群组内容的Fragment
 */
public class WriteDateFragment extends Fragment {

	private EditText mGroupName;// 圈子名称 
	private EditText mGroupInfo;// 圈子简介 
	private Spinner mGroupSpinner; // 圈子人数 
	private RemoteImageView mGroupImage; //  圈子头像
	/**
	 * Host activity set in onAttach; it receives the name and intro on every pause.
	 */
	private ITransferrer mTransferer;
	
	/**
	 * fragment向外界传递数据
	 */
	public interface ITransferrer {
		void transferrer(String groupName,String groupInfo);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_write_date,null);
		mGroupName = (EditText) view.findViewById(R.id.group_name);
		mGroupInfo = (EditText) view.findViewById(R.id.group_info);
		mGroupSpinner = (Spinner) view.findViewById(R.id.group_spinner);
		mGroupImage  = (RemoteImageView) view.findViewById(R.id.group_img);
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so the host always holds the latest text; the spinner choice and
		// image are not passed.
		mTransferer.transferrer(mGroupName.getText().toString(),mGroupInfo.getText().toString());
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		System.out.println("----onHiddenChanged(boolean hidden)----");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ITransferrer.
		mTransferer = (ITransferrer)activity;
	}

}
