package cn.mellerex.edu.weixin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivex.android.ecp.KernelService;

import cn.mellerex.Host;
import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;
import stubs.platform.PlatformState;
import stubs.platform.WeixinRoutes;
import unnamed.ConnectionEvent;
import unnamed.LoginTask;

/**
 * The chat app's user as its login leaves him: a teacher of class 510 (set up here in the platform
 * stand-in's state, with the members' chat accounts on the IM stand-in), his token and chat account.
 */
final class Weixin {

	/** id, name, user_type (1 student, 2 parent, 3 teacher), chat account ("" none) of class 510's members. */
	static final String[][] MEMBERS = { { "5101", "吴敏", "3", "13951000001" }, { "5102", "陈刚", "3", "13951000002" },
			{ "5103", "黄磊", "2", "13951000003" }, { "5104", "李娜", "2", "13951000004" }, { "5105", "刘洋", "1", "" },
			{ "5106", "孙悦", "1", "13951000006" }, { "5107", "张伟", "3", "13951000007" }, { "5108", "赵云", "1", "" },
			{ "5109", "杨帆", "2", "13951000009" }, { "5110", "周强", "3", "13951000010" } };

	/** Host.start, class 510 and its members, the login's values for 吴敏 (5101); no chat service left running. */
	static void start() throws Exception {
		Host.start();
		ReflectionHelpers.setStaticField(RefreshDataService.class, "mService", null);
		PlatformState st = PlatformServer.state();
		JsonArray ids = new JsonArray();
		for (String[] m : MEMBERS) {
			JsonObject u = new JsonObject();
			u.addProperty("id", Integer.parseInt(m[0]));
			u.addProperty("school_id", 1);
			u.addProperty("name", m[1]);
			u.addProperty("nick_name", m[1]);
			u.addProperty("user_type", Integer.parseInt(m[2]));
			u.addProperty("wx_user_code", m[3]);
			st.list("users").add(u);
			ids.add(u.get("id"));
			if (m[3].length() > 0) {
				JsonObject a = new JsonObject();
				a.addProperty("account", m[3]);
				a.addProperty("password", "im" + m[0]);
				a.addProperty("name", m[1]);
				a.addProperty("nick", m[1]);
				st.list("im_accounts").add(a);
			}
		}
		JsonObject cl = new JsonObject();
		cl.addProperty("id", 510);
		cl.addProperty("school_id", 1);
		cl.addProperty("class_name", "四年级一班");
		cl.addProperty("wx_guri", "g510");
		cl.add("members", ids);
		st.list("classes").add(cl);

		SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		spu.setString("token", st.issueToken("5101"));
		spu.setString("user_id", "5101");
		spu.setString("username", "吴敏");
		spu.setString("my_wx_id", "13951000001");
		spu.setString("my_wx_pass", WeixinRoutes.password(st.user("5101")));
	}

	/** The rows of a contacts list: a letter row as its letter ("-L"), a member as his name. */
	static List<String> rows(Adapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			UserDto u = (UserDto) adapter.getItem(i);
			rows.add(u.allPinyin == null ? u.topPinyin : u.name);
		}
		return rows;
	}

	/** The chat service as the app starts it (its Bridge bound to a new KernelService), on line with the IM stand-in. */
	static KernelService chat() throws Exception {
		LoginTask.clearCredentials();
		KernelService kernel = Host.bindKernel();
		Robolectric.buildService(RefreshDataService.class).create().startCommand(0, 1);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ConnectionEvent.OnLine.getValue().equals(AppApplication.getInstance().netStatus);
			}
		});
		return kernel;
	}

	/**
	 * W6 as the user does it: the contacts tab, whose first load logs the chat in, then the screen that
	 * makes a group, with the teachers at those rows ticked, and OK. Returns the chat it opens.
	 */
	static Intent createGroup(int... rows) throws Exception {
		ContactsActivityTest.contacts();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "13951000001".equals(RefreshDataService.getInstance().userId);
			}
		});
		ContactsActivity screen = groupScreen();
		ContactsActivityTest.awaitRows(screen, "-C", "陈刚", "-W", "吴敏", "-Z", "张伟", "周强");
		return createGroup(screen, rows);
	}

	/** The screen that makes a group (W6). */
	static ContactsActivity groupScreen() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("isAddGroup", true);
		return Robolectric.buildActivity(ContactsActivity.class, in).setup().get();
	}

	/** On that screen, the members at those rows ticked, and OK: returns the chat it opens. */
	static Intent createGroup(ContactsActivity screen, int... rows) throws Exception {
		ListView list = ContactsActivityTest.list(screen);
		ListAdapter adapter = list.getAdapter();
		for (int row : rows) {
			adapter.getView(row, null, list).findViewById(R.id.check).performClick();
		}
		screen.findViewById(R.id.ok).performClick();
		return Host.started(screen);
	}
}
