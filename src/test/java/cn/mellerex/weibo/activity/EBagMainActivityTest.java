package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.service.CheckDataService;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import stubs.platform.PlatformServer;

/** A26: the e-bag secretary: its messages, one message, its settings, and the service's notification. */
@RunWith(RobolectricTestRunner.class)
public class EBagMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static CheckBox settings(ActivityController<EBagSettingActivity> c) throws Exception {
		long t = System.currentTimeMillis();
		c.setup();
		MyWeiqunActivityTest.answered(t);
		return (CheckBox) c.get().findViewById(R.id.cbActivityEBagSettingBag);
	}

	/** Waits for the user's saved e-bag flag to become this (-1: no settings saved). */
	static void saved(final int flag) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				List<JsonObject> c = PlatformServer.state().where("ebag_configs", "infoCode", "0000");
				return c.isEmpty() ? flag == -1 : c.get(0).get("infoFlag").getAsInt() == flag;
			}
		});
	}

	@Test
	public void readAMessageChangeTheSettingsAndTheServiceNotifiesANewMessage() throws Exception {
		long t = System.currentTimeMillis();
		HomeActivity home = Host.home("1002");
		MyWeiqunActivityTest.answered(t);
		GridView grid = (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("电子书包小秘书".equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(null, i, i);
			}
		}
		EBagMainActivity ebag = MyWeiqunActivityTest.open(EBagMainActivity.class, home);
		ListView list = (ListView) ebag.findViewById(R.id.lvActivityActivityEBagMain);
		OnlineMainActivityTest.rows(list, 2);
		assertEquals("小明本周的阅读报告已生成，请查看。", ((Weibo) list.getAdapter().getItem(1)).getContent());
		list.performItemClick(null, 1, 1);
		EBagDetailActivity detail = MyWeiqunActivityTest.open(EBagDetailActivity.class, ebag);
		assertEquals("小明本周的阅读报告已生成，请查看。",
				((TextView) detail.findViewById(R.id.tvItemWeiboMainListContent)).getText().toString());

		ebag.findViewById(R.id.btn_right).performClick();
		ActivityController<EBagSettingActivity> setting = Robolectric.buildActivity(EBagSettingActivity.class, Host.started(ebag));
		CheckBox bag = settings(setting);
		assertTrue(bag.isChecked());
		bag.setChecked(false);
		setting.pause();
		saved(0);
		assertFalse(settings(Robolectric.buildActivity(EBagSettingActivity.class)).isChecked());

		CheckDataService service = Robolectric.buildService(CheckDataService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		final NotificationManager notes = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Thread.sleep(15000);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return shadowOf(notes).size() == 1;
			}
		});
		assertEquals(5002, SharedPreferencesUtil.getInstance(service).getInt("last_ebag_id", 0));
	}

	@Test
	public void stoppingTheSecretaryResetsItsSettingsAndMarksItStoppedForTheService() throws Exception {
		Host.home("1002");
		ActivityController<EBagSettingActivity> setting = Robolectric.buildActivity(EBagSettingActivity.class);
		settings(setting);
		((CheckBox) setting.get().findViewById(R.id.cbActivityEBagSettingStop)).setChecked(true);
		setting.pause();
		saved(-1);
		assertTrue(SharedPreferencesUtil.getInstance(setting.get()).getBoolean("ebag_stop", false));
		assertFalse(settings(Robolectric.buildActivity(EBagSettingActivity.class)).isChecked());
	}
}
