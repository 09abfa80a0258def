package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.InitActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylmc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import crmserver.CrmServer;

/** Runs the app from InitActivity against the stand-in server, as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String USER = "staff01";
	public static final String PASSWORD = "abc123";
	protected static CrmServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = CrmServer.start();
		else
			server.reset();
		server.useAsProxy();
	}

	/** Lets the app's requests still on their way end in this test, not in the next one. */
	@After
	public void settle() {
		MCApplication.getInstance().stopGetNewMsg();
		waitFor("answers", AppTest::answered);
	}

	/** True once no request is on its way and every answer has reached the screens. */
	public static boolean answered() {
		if (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof HttpThread && t.isAlive()))
			return false;
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Idles the main looper until the condition holds, while the app's threads talk to the server. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the app to start an activity of the class, and starts it as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) {
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			return false;
		});
		return (T) Robolectric.buildActivity(type, found[0]).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** Clicks a view of the latest dialog. */
	public static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Starts a tab's content as the tab host would (Robolectric's TabHost starts none). */
	public static Activity openTab(HY_MainTabActivity main, String tab) throws Exception {
		Intent intent = shadowOf(shadowOf(main.tabHost).getSpecByTag(tab)).getContentAsIntent();
		return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Opens a module of a tab's module list by its name, and the screen it starts. */
	public static <T extends Activity> T openModule(HY_MainTabActivity main, String tab, String module, Class<T> type) throws Exception {
		Activity list = openTab(main, tab);
		android.widget.GridView grid = (android.widget.GridView) list.findViewById(R.id.gv_menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (module.equals(((com.telvolia.ylcrmapp.model.AppModule) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				return next(type);
			}
		throw new AssertionError("no module " + module + " in tab " + tab);
	}

	/** InitActivity, then LoginActivity. */
	public static LoginActivity launch() {
		Robolectric.buildActivity(InitActivity.class).setup();
		return next(LoginActivity.class);
	}

	/** Signs in as the seed's staff user from the program's start and returns the main screen. */
	public static HY_MainTabActivity signIn() {
		LoginActivity login = launch();
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, PASSWORD);
		click(login, R.id.login);
		return next(HY_MainTabActivity.class);
	}
}
