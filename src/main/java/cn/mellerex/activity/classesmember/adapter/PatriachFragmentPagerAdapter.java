/*
 * Provides a three-page pager for one class member: page 0 is FramgentPatriach built from the
 * member model, and pages 1 and 2 are the weibo fragment and the app list, both keyed by the
 * member's id. getCount fixes the count at three, so the positions that would return null are
 * never requested.
 */
package cn.mellerex.activity.classesmember.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.mellerex.activity.classesmember.fragment.FragmentAppList;
import cn.mellerex.activity.classesmember.fragment.FramgentPatriach;
import cn.mellerex.activity.main.WeibanUserInfoWeiboFragment;
import cn.mellerex.model.Child2PatriarcModel;
import cn.mellerex.model.ClassMemberModel;

public class PatriachFragmentPagerAdapter extends FragmentPagerAdapter {

	private  ClassMemberModel mClassMemModel;
	private Child2PatriarcModel mChildModel;
	public PatriachFragmentPagerAdapter(FragmentManager fm,ClassMemberModel classMemModel) {
		super(fm);
		mClassMemModel =classMemModel;
	}
	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
		// that position.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FramgentPatriach(mClassMemModel);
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
