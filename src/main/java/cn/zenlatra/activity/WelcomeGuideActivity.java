/*
 * Fills the intro with three GuideFragment pages, indexes 0 to 2, shown in the order they are
 * added.
 */
package cn.zenlatra.activity;

import android.content.Context;
import android.os.Bundle;

import cn.zenlatra.fragment.GuideFragment;

public class WelcomeGuideActivity extends AppIntroActivity {

	@Override
	public void initIntro(Bundle savedInstanceState) {

		Context context = getApplicationContext();

		addFragment(GuideFragment.newInstance(0), context);
		addFragment(GuideFragment.newInstance(1), context);
		addFragment(GuideFragment.newInstance(2), context);
		
	}
	
}
