/*
 * Drives the app under Robolectric the way the OS and a user would. launch() resets process-wide
 * state and builds the launcher activity. follow, followTo and startPending then turn the recorded
 * service and activity starts into built components, kept in screens and services, while starters
 * pairs each built activity with the screen below it so a finishing child's result reaches that
 * parent. idle, waitFor and click let main-thread work and background results land between steps,
 * and texts reads what a screen shows. All three collections are static and outlive a test, so
 * launch must come first in every run.
 */
package com.melnovio.fc;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.general.activity.WaitingActivity;
import com.melnovio.fc.udp.ImClient;
import com.melnovio.fc.udp.SendServer;

/**
 * The host's part: starts the app at its launcher activity under Robolectric, logs in with the account and
 * password given as the system properties "account" and "password", follows the started service and activities
 * like the OS, then prints the visible screen's texts. Run with: mvn test -Dtest=AppStart
 * The tests use its helpers to drive the screens the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Activities built so far, newest last. */
	public static final List<Activity> screens = new ArrayList<Activity>();
	/**
	 * Services built by startService, at most one per class: a repeated start of the same class
	 * goes to the existing instance's onStartCommand instead of building another.
	 */
	public static final List<Service> services = new ArrayList<Service>();
	/** Who started each activity, for the result it hands back when it finishes. */
	private static final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();

	@Test
	public void start() {
		LoginActivity login = launch();
		type(login, R.id.login_edit_account, System.getProperty("account", ""));
		type(login, R.id.login_edit_pwd, System.getProperty("password", ""));
		click(login, R.id.login_txt_login);
		// follow always runs the full 8000 ms instead of stopping at a condition, so every screen
		// opened after the login (a waiting screen included) is built before the top is read.
		follow(8000);
		Activity top = top();
		System.out.println("== " + top.getClass().getSimpleName());
		for (String t : texts(top.getWindow().getDecorView()))
			System.out.println(t);
	}

	/**
	 * Builds the launcher activity as the launcher would, in a fresh process: the screens of an earlier start
	 * are closed and the session singleton is new.
	 */
	public static LoginActivity launch() {
		// Must run before the lists are cleared, because freshProcess destroys the services still
		// held in services.
		freshProcess();
		screens.clear();
		services.clear();
		starters.clear();
		// Mirrors a launcher tap, so the activity finds ACTION_MAIN with CATEGORY_LAUNCHER in
		// getIntent().
		Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
		// setup() takes the activity through create, start and resume and makes it visible; the
		// idle after it runs what those callbacks posted.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		screens.add(a);
		idle();
		return a;
	}

	/**
	 * What a new process has: the service of an earlier start is destroyed (its socket closed), the chat
	 * client's state is reset, nothing the earlier start posted to the main thread is left, and the app's
	 * singletons (static fields typed as their own class) are empty. Robolectric renews the Android side for each test,
	 * not the app's own statics.
	 */
	private static void freshProcess() {
		for (Service sv : services)
			sv.onDestroy();
		ImClient.close();
		ImClient.hbCheck = 0;
		ImClient.cmdPort = 0;
		ImClient.loginId = null;
		SendServer.sendMap.clear();
		try {
			// The resource path of the class, here
			// com/melnovio/fc/general/activity/LoginActivity.class, has six segments, so climbing
			// six parents from that file reaches the directory the app's classes were loaded from.
			String own = LoginActivity.class.getName().replace('.', '/') + ".class";
			Path root = Paths.get(LoginActivity.class.getClassLoader().getResource(own).toURI());
			for (int k = own.split("/").length; k > 0; k--)
				root = root.getParent();
			// the earlier start's background work ends with its process: let what is still running the
			// app's code finish (a worker asleep in a loop, such as a countdown, is left), then drop what
			// it posted to the main thread, so no late result lands on the new start's screens
			long end = System.currentTimeMillis() + 10000;
			// Waits at most 10 s; a thread still in app code after that is left running and the
			// reset goes ahead anyway.
			while (running(root) && System.currentTimeMillis() < end)
				Thread.sleep(20);
			((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
			List<Path> files;
			try (Stream<Path> walk = Files.walk(root)) {
				// The names are collected first so the walk's stream is closed before any class is
				// looked up.
				files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
			}
			for (Path f : files) {
				// A nested class file such as A$B.class becomes the binary name A$B, which
				// Class.forName accepts.
				String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
				Class<?> c;
				try {
					// Passing false keeps the lookup itself from running the class's static
					// initialiser.
					c = Class.forName(name, false, LoginActivity.class.getClassLoader());
					// Only static, non-final fields whose declared type is exactly the declaring
					// class are set to null; a field typed as a superclass or an interface is
					// kept.
					for (Field field : c.getDeclaredFields())
						if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
								&& field.getType() == c) {
							field.setAccessible(true);
							field.set(null, null);
						}
				} catch (Throwable notLoadable) {
					// a class that can't load here has no singleton to clear
				}
			}
		} catch (Exception e) {
			// Failing to locate or walk the class directory stops the run rather than leaving an
			// earlier start's state in place.
			throw new IllegalStateException(e);
		}
	}

	/** Whether a thread (not this one) is now running the app's own code (its classes are under root). */
	private static boolean running(Path root) {
		// Only RUNNABLE or BLOCKED threads count, so threads in sleep, wait or park never hold
		// freshProcess up; a frame counts as app code only when its class file exists under root,
		// which leaves JDK and library frames out.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread() && (t.getKey().getState() == Thread.State.RUNNABLE
					|| t.getKey().getState() == Thread.State.BLOCKED))
				for (StackTraceElement f : t.getValue())
					if (Files.exists(root.resolve(f.getClassName().replace('.', '/') + ".class")))
						return true;
		return false;
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work post its results, until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		// Each round runs the main looper before the condition is tested, so a result a worker
		// posted is seen in that same round; the 20 ms sleeps give an 8000 ms wait about 400
		// rounds, and an interrupt ends the wait with false.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			idle();
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Does the OS's part for the given time: creates each started service and builds each started activity
	 * (the waiting screen included), then returns the newest activity that is not finishing.
	 */
	public static Activity follow(long ms) {
		long end = System.currentTimeMillis() + ms;
		// A do-while, so even ms = 0 idles and builds pending starts once.
		do {
			idle();
			startPending();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		return top();
	}

	/** Follows until an activity of the given class is on top, or the time is up; returns it or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T followTo(Class<T> cls, long ms) {
		// startPending runs inside the condition, so each round builds whatever the previous idle
		// asked to start before top() is checked.
		waitFor(() -> {
			startPending();
			return cls.isInstance(top());
		}, ms);
		Activity a = top();
		// Null when the top screen is of another class, so callers must check it.
		return cls.isInstance(a) ? (T) a : null;
	}

	/** Builds what the app has asked the OS to start so far. */
	public static void startPending() {
		// Services are built before activities, and finished children hand back their results only
		// after both, so a child started in this round can already be its parent's result source.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent s;
		while ((s = app.getNextStartedService()) != null)
			startService(s);
		Intent i;
		while ((i = app.getNextStartedActivity()) != null)
			startActivity(i);
		// Iterates a copy because finished children are removed from starters inside the loop.
		for (Activity child : new ArrayList<Activity>(starters.keySet()))
			if (child.isFinishing()) {
				Activity parent = starters.remove(child);
				try {
					// Delivers the child's result code and result intent to the parent as
					// onActivityResult, keyed by the intent that started the child.
					shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
							shadowOf(child).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started without a request code: nothing to hand back
				}
				// Runs what the parent posted while handling the result before the next child is
				// checked.
				idle();
			}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent s) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
			// A second start of the same service class is handed to the instance already running,
			// as the OS does.
			for (Service old : services)
				if (old.getClass() == cls) {
					old.onStartCommand(s, 0, 0);
					return;
				}
			// The new service is created, then given one onStartCommand with flags 0 and start id
			// 0.
			services.add(Robolectric.buildService(cls, s).create().startCommand(0, 0).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void startActivity(Intent i) {
		ComponentName c = i.getComponent();
		if (c == null)
			return; // an intent for another app (dialler, gallery, browser): nothing to build here
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
			Activity parent = null;
			// The parent is the newest screen that is not finishing and not a WaitingActivity, so
			// a result skips the waiting screen: with screens [Login, Waiting], Login becomes the
			// parent.
			for (int k = screens.size() - 1; k >= 0 && parent == null; k--)
				if (!screens.get(k).isFinishing() && !(screens.get(k) instanceof WaitingActivity))
					parent = screens.get(k);
			// Built after the parent was chosen, so the new activity can never be picked as its
			// own parent.
			Activity a = Robolectric.buildActivity(cls, i).setup().get();
			screens.add(a);
			if (parent != null)
				starters.put(a, parent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The newest activity that is not finishing. */
	public static Activity top() {
		// Walks from newest to oldest; returns null when every screen is finishing or none was
		// built.
		for (int k = screens.size() - 1; k >= 0; k--)
			if (!screens.get(k).isFinishing())
				return screens.get(k);
		return null;
	}

	/** Runs the step with no server to reach (the proxy's port closed). */
	public static void offline(Runnable step) {
		// The previous value is put back in finally, so a failing step still restores the proxy
		// port.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The idle lets the click handler's posted work run before the caller looks at the screen.
		idle();
	}

	/** Texts of the shown TextViews under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is INVISIBLE or GONE prunes its whole subtree; the rest is visited depth
		// first, so texts come in child order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty texts are skipped; buttons and edit fields count too, as they are TextViews.
			if (t != null && t.length() > 0)
				out.add(t.toString());
		}
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				collect(((ViewGroup) v).getChildAt(k), out);
	}
}
