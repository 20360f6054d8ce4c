/*
 * Provides a three-page pager for one class member: page 0 is FramgentTeacher built from the
 * member model, and pages 1 and 2 are the weibo fragment and the app list, both keyed by the
 * member's id. getCount fixes the count at three, so the null default case is never reached.
 */
package cn.mellerex.activity.classesmember.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.mellerex.activity.classesmember.fragment.FragmentAppList;
import cn.mellerex.activity.classesmember.fragment.FramgentTeacher;
import cn.mellerex.activity.main.WeibanUserInfoWeiboFragment;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.model.TeacherModel;

public class TeacherFragmentPagerAdapter extends FragmentPagerAdapter  {

	private ClassMemberModel mClassMemModel;
	private TeacherModel mTeachModel;

	public TeacherFragmentPagerAdapter(FragmentManager fm,
			ClassMemberModel classMemModel) {
		super(fm);
		mClassMemModel = classMemModel;
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
		// that position.
		Fragment fragment = null;
		switch (position) {
		case 0:

			fragment = new FramgentTeacher(mClassMemModel);
			break;
		case 1:
			fragment = new WeibanUserInfoWeiboFragment(mClassMemModel.getId());
			break;
		case 2:
			fragment = new FragmentAppList(mClassMemModel.getId());
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
