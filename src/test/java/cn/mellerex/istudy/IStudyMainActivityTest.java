package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppMainActivity;
import cn.mellerex.istudy.activity.video.VideoMainActivity;
import cn.mellerex.weibo.R;

/** I1: the hand-off's category opens its block with the bar hidden; the blocks switch the screens; back leaves. */
@RunWith(RobolectricTestRunner.class)
public class IStudyMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	public void theCategoryOpensItsBlockAndTheBlocksSwitch() throws Exception {
		iStudyMainActivity main = IStudy.open("1001", "app_center");
		assertTrue(IStudy.tab(main) instanceof AppMainActivity);
		assertFalse(main.isBottomBarShown());
		main.findViewById(R.id.btn_block_1).performClick();
		assertTrue(IStudy.tab(main) instanceof VideoMainActivity);
		assertTrue(main.findViewById(R.id.bottom_block_1).isSelected());
		main = IStudy.open("1001", "video_center");
		assertTrue(IStudy.tab(main) instanceof VideoMainActivity);
		assertEquals(View.GONE, main.findViewById(AbstractHomeActivity.CONSTS_BOTTOM_VIEW_ID).getVisibility());
		IStudy.tab(main).findViewById(R.id.iv_back).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anExpiredTokenAsksToStartAgainAndClosesIStudy() throws Exception {
		iStudyMainActivity main = IStudy.handOff("expired", "video_center");
		Host.settle();
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(relogin).getTitle().toString().startsWith("身份认证已过期"));
		relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(main.isFinishing());
	}
}
