// Stand-in for the umeng share config (com.umeng.socialize.bean.SocializeConfig): platforms shown on the share
// board, registered SSO/share handlers, post listeners, and the SIM-check and toast flags.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {
	private static final SocializeConfig GLOBAL = new SocializeConfig();
	private static final Set<SHARE_MEDIA> ssoPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final List<SocializeListeners.SnsPostListener> ending = new ArrayList<SocializeListeners.SnsPostListener>();

	/** Global config. */
	public static SocializeConfig getSocializeConfig() {
		return GLOBAL;
	}

	/** Marks a platform whose SSO handler has registered. */
	public static void addSsoPlatform(SHARE_MEDIA platform) {
		ssoPlatforms.add(platform);
	}

	/** Platforms shown on the share board, in order. */
	public void setPlatforms(SHARE_MEDIA... shown) {
		platforms.clear();
		platforms.addAll(Arrays.asList(shown));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	/** Registers the handler that posts to the platform whose request code is handler.getRequestCode(). */
	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return handlers.get(platform.getReqCode());
	}

	/** Check for a SIM card before an SMS share. */
	public boolean isCheckSimCard() {
		return true;
	}

	/** Toasts allowed. */
	public boolean isShowToast() {
		return true;
	}

	/** Registers a post listener. */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	/** Unregisters the listeners of that class; they still receive the next report fireAllListenersOnComplete(...), which ends the post. */
	public void unregisterListener(Class<?> listenerClass) {
		for (SocializeListeners.SnsPostListener l : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
			if (listenerClass.isInstance(l)) {
				listeners.remove(l);
				ending.add(l);
			}
		}
	}

	/** Reports a post result to the listeners of that class. */
	public void fireAllListenersOnComplete(Class<?> listenerClass, SHARE_MEDIA platform, int code, SocializeEntity entity) {
		List<SocializeListeners.SnsPostListener> all = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		all.addAll(ending);
		ending.clear();
		for (SocializeListeners.SnsPostListener l : all) {
			if (listenerClass.isInstance(l)) l.onComplete(platform, code, entity);
		}
	}
}
