/*
 * Supplies the two pages of the find-friend pager: position 0 creates SeacherSelectFragment and
 * position 1 creates SeacherContactFragment. getCount fixes the page count at 2, so the null
 * returned by the default branch is only reached for positions outside that range.
 */
package cn.mellerex.activity.findfriend.fragmentAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.mellerex.activity.findfriend.fragment.SeacherContactFragment;
import cn.mellerex.activity.findfriend.fragment.SeacherSelectFragment;

public class FindFriendFragmentAdapter extends FragmentPagerAdapter {

	public FindFriendFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pageFragment) {
		Fragment fragment = null;
		switch (pageFragment) {
		case 0:
			fragment = new SeacherSelectFragment();
			break;
		case 1:
			fragment = new SeacherContactFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
