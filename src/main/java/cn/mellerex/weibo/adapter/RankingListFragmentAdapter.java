/*
 * Supplies a three-page pager with the student, teacher and parent ranking fragments at positions
 * 0, 1 and 2. A new fragment is built each time FragmentPagerAdapter asks for one.
 */
package cn.mellerex.weibo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.mellerex.weibo.fragment.RankingListParentFragment;
import cn.mellerex.weibo.fragment.RankingListStudentFragment;
import cn.mellerex.weibo.fragment.RankingListTeacherFragment;

public class RankingListFragmentAdapter extends FragmentPagerAdapter {

	public RankingListFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int pageFragment) {
		Fragment fragment = null;
		switch (pageFragment) {
			case 0:
				fragment = new RankingListStudentFragment();
			   break;
			case 1:
				fragment = new RankingListTeacherFragment();
	            break;
			case 2:
				fragment = new RankingListParentFragment();
	            break;
			// Any other position returns null; getCount of 3 keeps the pager asking only for 0 to
			// 2.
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
