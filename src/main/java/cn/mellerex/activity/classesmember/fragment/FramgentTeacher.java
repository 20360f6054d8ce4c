/*
 * Shows a class member's phone number, gender, birthday, native place, school, grade, email,
 * description and auth info, and offers call and SMS buttons for the phone number. The model is
 * set by the one-argument constructor, saved under "member" in onSaveInstanceState, and read back
 * in onCreate after the empty constructor is used on recreation. onCreateView then copies the
 * model into the views. onClick takes the number from the phone TextView and checks it with
 * Utils.isMobileNO before starting a call or an SMS screen, or showing a toast.
 */
package cn.mellerex.activity.classesmember.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

public class FramgentTeacher extends Fragment implements View.OnClickListener {
	private TextView phone;
	private TextView gender;
	private TextView birthday;
	private TextView nativePlace;
	private TextView email;
	private TextView className;
	private TextView personalDes;
	private TextView schoolName;
	private TextView authInfo;
	private ImageButton phoneBtn;
	private ImageButton sendSmsBtn;

	/**
	 * The system calls this empty constructor on recreation, leaving the model null until onCreate
	 * restores it.
	 */
	public FramgentTeacher() {

	}

	private ClassMemberModel mClassMemModel;

	/**
	 * The model is kept only in this field, so it survives recreation only through the Bundle
	 * written in onSaveInstanceState.
	 */
	public FramgentTeacher(ClassMemberModel classMemModel) {
		this.mClassMemModel = classMemModel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null Bundle means first creation, so the model from the constructor stays; otherwise
		// the model saved under "member" replaces it.
		if (savedInstanceState != null) {
			mClassMemModel = savedInstanceState.getParcelable("member");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key has to match the one read in onCreate.
		outState.putParcelable("member", mClassMemModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher, container,
				false);
		phone = (TextView) view.findViewById(R.id.fragment_teacher_phone);
		gender = (TextView) view.findViewById(R.id.fragment_teacher_gender);
		birthday = (TextView) view.findViewById(R.id.fragment_teacher_birthday);
		nativePlace = (TextView) view
				.findViewById(R.id.fragment_teacher_native_place);
		schoolName = (TextView) view.findViewById(R.id.fragment_teacher_school);
		className = (TextView) view
				.findViewById(R.id.fragment_teacher_classname);
		email = (TextView) view.findViewById(R.id.fragment_teacher_email);
		phoneBtn = (ImageButton) view
				.findViewById(R.id.ibFragmentWeibanUserInfoInfoCall);
		sendSmsBtn = (ImageButton) view
				.findViewById(R.id.ibFragmentWeibanUserInfoInfoSMS);
		personalDes = (TextView) view
				.findViewById(R.id.fragment_teacher_personal_des);
		authInfo = (TextView) view
				.findViewById(R.id.fragment_teacher_auth_info);

		// The views are filled without a null check, so mClassMemModel must already be set by the
		// constructor or restored in onCreate before this runs.
		phone.setText(mClassMemModel.getPhone());
		gender.setText(mClassMemModel.getGender());
		birthday.setText(mClassMemModel.getBirthday());
		nativePlace.setText(mClassMemModel.getNativePlace());
		schoolName.setText(mClassMemModel.getShoolName());
		className.setText(mClassMemModel.getGrade());
		email.setText(mClassMemModel.getEmail());
		personalDes.setText(mClassMemModel.getPersonalDes());
		authInfo.setText(mClassMemModel.getAuthInfo());

		// Both buttons send clicks to onClick, which branches on the clicked view's id.
		phoneBtn.setOnClickListener(this);
		sendSmsBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibFragmentWeibanUserInfoInfoCall:

				// An empty phone text gives the no-number toast; a non-empty text must also pass
				// isMobileNO, otherwise a toast says the number cannot be dialed.
				if(phone.getText().toString().length() > 0){
					if(Utils.isMobileNO(phone.getText().toString())){
						// ACTION_CALL with a tel: URI built from the shown text asks the system to
						// start the call directly.
						Intent intent=new Intent();	
						//得到一个与之通信的Action
						intent.setAction(Intent.ACTION_CALL);
						//得到Url 将要呼叫的电话号码传递过去
						intent.setData(Uri.parse("tel:"+phone.getText().toString()));
						//启动intent
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(),"该号码无法拨打",3000).show();
					}
				}else{
					Toast.makeText(getActivity(),"该用户没有手机号码",3000).show();
				}
		 		
				break;
			// This branch runs the same two checks as the call branch, then opens an SMS compose
			// screen through ACTION_SENDTO with an smsto: URI for the number.
			case R.id.ibFragmentWeibanUserInfoInfoSMS:
				Uri smsuri;
		 		Intent intent;
				if(phone.getText().toString().length() > 0){
			    	if(Utils.isMobileNO(phone.getText().toString())){
			    		smsuri = Uri.parse("smsto:"+phone.getText().toString());
						intent = new Intent(Intent.ACTION_SENDTO, smsuri);
						startActivity(intent);
				   	}else {
				   		Toast.makeText(getActivity(),"该号码无法发短信",3000).show();
			    	}
					
				}else{
					Toast.makeText(getActivity(),"该用户没有手机号码",3000).show();
				}
				
				break;
			// Clicks from any other view id are ignored.
			default:
				break;
		}
		
	}
}
