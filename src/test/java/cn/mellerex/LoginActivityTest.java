package cn.mellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.vsquare.activity.square.VideoListActivity;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;

/** A1: log in with a seeded account, the login's error paths, the school choice, auto-login and the hand-off. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void logIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.ed_account)).setText(account);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private static void awaitToast(final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aSeededAccountLogsInAndHomeOpensWithItsToken() throws Exception {
		LoginActivity login = open(new Intent(Intent.ACTION_MAIN));
		logIn(login, "teacher01", "t123456");
		Intent home = Host.started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		String token = SharedPreferencesUtil.getInstance(login).getString("token", "");
		assertEquals(token, home.getStringExtra("token"));
		assertEquals("1001", PlatformServer.state().userOfToken(token).get("id").getAsString());
		assertEquals("1001", SharedPreferencesUtil.getInstance(login).getString("user_id", ""));
	}

	@Test
	public void aWrongOrMissingFieldGivesTheCodesOwnMessage() throws Exception {
		LoginActivity login = open(new Intent(Intent.ACTION_MAIN));
		logIn(login, "", "t123456");
		assertEquals("请正确输入账号", ShadowToast.getTextOfLatestToast());
		logIn(login, "teacher01", "");
		assertEquals("请正确输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "teacher01", "wrong");
		awaitToast("密码有误,请正确输入密码");
		logIn(login, "nobody", "t123456");
		awaitToast("用户不存在,请正确输入帐号或更换登录方式");
		assertTrue(SharedPreferencesUtil.getInstance(login).getString("token", "").isEmpty());
	}

	@Test
	public void anAccountInTwoSchoolsLogsInToTheChosenSchool() throws Exception {
		final LoginActivity login = open(new Intent(Intent.ACTION_MAIN));
		login.findViewById(R.id.ok).performClick();
		EditText account = (EditText) login.findViewById(R.id.ed_account);
		account.setText("parent01");
		account.requestFocus();
		login.findViewById(R.id.ed_pwd).requestFocus();
		final Spinner schools = (Spinner) login.findViewById(R.id.spinner_school);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return login.findViewById(R.id.layout_school).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(3, schools.getCount());
		logIn(login, "parent01", "p654321");
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		schools.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		logIn(login, "parent01", "p654321");
		Host.started(login);
		assertEquals("2001", SharedPreferencesUtil.getInstance(login).getString("user_id", ""));
	}

	@Test
	public void aRememberedAccountLogsInByItselfOnTheNextStart() throws Exception {
		LoginActivity first = open(new Intent(Intent.ACTION_MAIN));
		((android.widget.CheckBox) first.findViewById(R.id.login_rememb_pwd)).setChecked(true);
		logIn(first, "teacher01", "t123456");
		Host.started(first);
		LoginActivity next = open(new Intent(Intent.ACTION_MAIN));
		assertEquals(HomeActivity.class.getName(), Host.started(next).getComponent().getClassName());
	}

	@Test
	public void aTokenWithACategoryOpensThatSubAppsFirstScreen() throws Exception {
		String token = PlatformServer.state().issueToken("1001");
		Object[][] handOff = { { "weibo", HomeActivity.class }, { "mother_party", HomeActivity.class },
				{ "app_center", iStudyMainActivity.class }, { "video_center", iStudyMainActivity.class },
				{ "video_square", VideoSquareMainActivity.class },
				{ "weixin", cn.mellerex.edu.weixin.LoginActivity.class },
				{ "square_classroom", VideoListActivity.class }, { "course_detail", VideoDetailActivity.class } };
		for (Object[] each : handOff) {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory((String) each[0]).putExtra("token", token)
					.putExtra("course_id", "1").putExtra("course_name", "语文");
			Intent next = Host.started(open(intent));
			assertEquals(each[0] + "", ((Class<?>) each[1]).getName(), next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) each[1], next).setup().get();
			assertFalse(each[0] + "", screen.isFinishing());
			Host.settle();
			while (shadowOf(screen).getNextStartedActivity() != null) {
				// what this screen starts by itself is not the next hand-off's
			}
		}
	}

	@Test
	public void aLaterHandOffIsRoutedByItsOwnCategory() throws Exception {
		String token = PlatformServer.state().issueToken("1001");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory("active_list")).setup();
		login.newIntent(new Intent(Intent.ACTION_MAIN).addCategory("mother_party").putExtra("token", token));
		Intent home = Host.started(login.get());
		assertTrue(home.hasCategory("mother_party"));
		assertFalse(home.hasCategory("active_list"));
	}

	/** Types an account and leaves the field, as the user does: the login looks up its schools. */
	private static void lookUp(LoginActivity login, String account) throws Exception {
		EditText field = (EditText) login.findViewById(R.id.ed_account);
		field.setText(account);
		field.requestFocus();
		login.findViewById(R.id.ed_pwd).requestFocus();
		Host.settle();
	}

	@Test
	public void theSavedAccountStillLogsInAfterAnotherWasLookedUp() throws Exception {
		LoginActivity first = open(new Intent(Intent.ACTION_MAIN));
		first.findViewById(R.id.ok).performClick();
		lookUp(first, "teacher01");
		logIn(first, "teacher01", "t123456");
		Host.started(first);
		LoginActivity next = open(new Intent(Intent.ACTION_MAIN));
		next.findViewById(R.id.ok).performClick();
		lookUp(next, "teacher02"); // another school's account, looked up and not logged in
		lookUp(next, "teacher01");
		logIn(next, "teacher01", "t123456");
		assertEquals(HomeActivity.class.getName(), Host.started(next).getComponent().getClassName());
	}
}
