package cn.mellerex.weibo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.mellerex.weibo.activity.AtoMeFragment;
import cn.mellerex.weibo.activity.PrivateLetterFragment;
import cn.mellerex.weibo.activity.WeiboMessageCommentFragment;

/**
 * Three fixed pages of WeiboMessageActivity: @me, comments, private letters. The order matches
 * the radio buttons there.
 */
public class WeiboMessageFragmentPagerAdapter extends FragmentPagerAdapter {

	public WeiboMessageFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AtoMeFragment();
		case 1:
			return new WeiboMessageCommentFragment();
		default:
			return new PrivateLetterFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
