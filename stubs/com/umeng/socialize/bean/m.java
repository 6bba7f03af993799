// Stand-in for the umeng share config (com.umeng.socialize.bean.m, SocializeConfig): platforms shown on the share
// board, registered SSO/share handlers, post listeners, and the SIM-check and toast flags.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class m {
	private static final m GLOBAL = new m();
	private static final Set<h> ssoPlatforms = EnumSet.noneOf(h.class);

	private final List<h> platforms = new ArrayList<h>();
	private final Map<Integer, f> handlers = new HashMap<Integer, f>();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final List<SocializeListeners.SnsPostListener> ending = new ArrayList<SocializeListeners.SnsPostListener>();

	/** Global config. */
	public static m b() {
		return GLOBAL;
	}

	/** Marks a platform whose SSO handler has registered. */
	public static void e(h platform) {
		ssoPlatforms.add(platform);
	}

	/** Platforms shown on the share board, in order. */
	public void a(h... shown) {
		platforms.clear();
		platforms.addAll(Arrays.asList(shown));
	}

	public List<h> getPlatforms() {
		return platforms;
	}

	/** Registers the handler that posts to the platform whose request code is handler.f_(). */
	public void setSsoHandler(f handler) {
		handlers.put(handler.f_(), handler);
	}

	public f getSsoHandler(h platform) {
		return handlers.get(platform.c());
	}

	/** Check for a SIM card before an SMS share. */
	public boolean s() {
		return true;
	}

	/** Toasts allowed. */
	public boolean r() {
		return true;
	}

	/** Registers a post listener. */
	public void b(SocializeListeners.SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	/** Unregisters the listeners of that class; they still receive the next report a(...), which ends the post. */
	public void b(Class<?> listenerClass) {
		for (SocializeListeners.SnsPostListener l : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
			if (listenerClass.isInstance(l)) {
				listeners.remove(l);
				ending.add(l);
			}
		}
	}

	/** Reports a post result to the listeners of that class. */
	public void a(Class<?> listenerClass, h platform, int code, n entity) {
		List<SocializeListeners.SnsPostListener> all = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		all.addAll(ending);
		ending.clear();
		for (SocializeListeners.SnsPostListener l : all) {
			if (listenerClass.isInstance(l)) l.a(platform, code, entity);
		}
	}
}
