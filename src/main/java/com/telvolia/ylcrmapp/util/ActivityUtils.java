/*
 * Tracks live activities in one shared, synchronized list of weak references, so other code can
 * get the newest running activity, finish activities by class name, or finish them all. Activities
 * enter only through addActivity, which first prunes references whose activity was collected or is
 * finishing. The lookups walk the list from its newest end.
 */
package com.telvolia.ylcrmapp.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理器（弱引用栈）
 */
public class ActivityUtils {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ActivityUtils instance;
	/**
	 * Weak references let a destroyed activity be garbage collected even while it is listed; a
	 * cleared reference then gives null from get().
	 */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityUtils() {
	}

	public static synchronized ActivityUtils getInstance() {
		if (instance == null)
			instance = new ActivityUtils();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// 顺便清掉已回收或已结束的
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a == null || a.isFinishing())
				activities.remove(i);
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 当前（最后加入且未结束的）Activity
	 */
	public synchronized Activity getCurrentActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a != null && !a.isFinishing())
				return a;
		}
		return null;
	}

	/**
	 * 按类名结束Activity（name可为简单类名或完整类名）
	 */
	public synchronized void FinishActivity(String name) {
		// For "com.x.MainActivity" this yields "MainActivity"; with no dot, lastIndexOf gives -1
		// and the whole name is kept.
		String simple = name.substring(name.lastIndexOf('.') + 1);
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a == null || a.isFinishing())
				continue;
			String cls = a.getClass().getName();
			// A name containing a dot must equal the full class name; otherwise only simple names
			// are compared. Every matching running activity in the list is finished, not just the
			// newest.
			boolean match = name.indexOf('.') >= 0 ? cls.equals(name)
					: cls.substring(cls.lastIndexOf('.') + 1).equals(simple);
			if (match)
				a.finish();
		}
	}

	/**
	 * 结束所有Activity并退出
	 */
	public synchronized void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing())
				a.finish();
		}
		// References are dropped after finishing, so getCurrentActivity returns null until another
		// activity is added.
		activities.clear();
	}
}
