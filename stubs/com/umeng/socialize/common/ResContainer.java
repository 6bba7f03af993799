// Stand-in for the umeng resource lookup helper (com.umeng.socialize.common.ResContainer): finds app resources by type and name.
package com.umeng.socialize.common;

import android.content.Context;

import java.util.Locale;

public class ResContainer {
	public enum ResType {
		/**
		 * Only STRING exists here; the umeng enum also has types such as LAYOUT, ID, DRAWABLE and
		 * COLOR.
		 */
		STRING
	}

	public static int getResourceId(Context context, ResType type, String name) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.ROOT), context.getPackageName());
	}
}
