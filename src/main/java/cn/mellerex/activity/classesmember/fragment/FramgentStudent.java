/*
 * Fills a read-only profile screen for a class member from a ClassMemberModel, with no buttons or
 * click handling. The model comes from the one-argument constructor, is saved to the Bundle under
 * "member", and is restored in onCreate, which runs before onCreateView sets the texts.
 */
package cn.mellerex.activity.classesmember.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.weibo.R;

public class FramgentStudent extends Fragment {
	private TextView gender;
	private TextView birthday;
	private TextView nativePlace;
	private TextView email;
	private TextView className;
	private TextView personalDes;
	private TextView schoolName;
	private TextView authInfo;
	
	/**
	 * The system uses this empty constructor on recreation, so the model is null until onCreate
	 * reads it back from the saved Bundle.
	 */
	public FramgentStudent(){
		
	}
	private ClassMemberModel mClassMemModel;
	
	
	public FramgentStudent(ClassMemberModel classMemModel){
		this.mClassMemModel = classMemModel;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the Bundle is null and the constructor's model is kept; after
        // recreation the model saved under "member" takes its place.
        if (savedInstanceState != null) {
            mClassMemModel = savedInstanceState.getParcelable("member");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This must use the same key as onCreate, so the model can be found when the fragment is
        // rebuilt.
        outState.putParcelable("member", mClassMemModel);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_student, container,false);
	    gender = (TextView)view.findViewById(R.id.fragment_student_gender);
	    birthday = (TextView)view.findViewById(R.id.fragment_student_birthday);
	    nativePlace = (TextView)view.findViewById(R.id.fragment_student_native_place);
	    email = (TextView)view.findViewById(R.id.fragment_student_email);
	    schoolName = (TextView)view.findViewById(R.id.fragment_student_school);
	    className = (TextView)view.findViewById(R.id.fragment_student_classname);
	    personalDes = (TextView)view.findViewById(R.id.fragment_student_personal_des);
	    authInfo = (TextView)view.findViewById(R.id.fragment_student_auth_info);
	    
	    // There is no null check here, so this step needs mClassMemModel to be set either by the
	    // one-argument constructor or by the restore in onCreate.
	    gender.setText(mClassMemModel.getGender());
	    birthday.setText(mClassMemModel.getBirthday());
	    nativePlace.setText(mClassMemModel.getNativePlace());
	    email.setText(mClassMemModel.getEmail());
	    schoolName.setText(mClassMemModel.getShoolName());
	    className.setText(mClassMemModel.getGrade());
	    personalDes.setText(mClassMemModel.getPersonalDes());
	    authInfo.setText(mClassMemModel.getAuthInfo());
	    
	    return view;
	}

	/**
	 * These lifecycle overrides only pass through to the superclass and do no work of their own.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
}
