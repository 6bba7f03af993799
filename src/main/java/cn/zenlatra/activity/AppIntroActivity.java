/*
 * Hosts a swipeable introduction built from fragments that a subclass supplies, with a row of dot
 * indicators that follows the visible page. The final onCreate sets up the window and pager, then
 * calls initIntro, where subclasses call addFragment, and only afterwards builds the dots, so the
 * dot count matches the fragments added during initIntro. The activity and its IntroPagerAdapter
 * share one fragment list, so a page added by addFragment reaches the pager once
 * notifyDataSetChanged runs. Page selection feeds selectDot, which recolours the dots.
 */
package cn.zenlatra.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenlatra.community.R;
import cn.zenlatra.utils.ScreenUtils;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 首页引导页
 */
public abstract class AppIntroActivity extends AppCompatActivity {
    private List<ImageView> dots;
    private ViewPager viewPager;
    private int dotCount;
    private List<Fragment> fragments = new Vector<>();
    private IntroPagerAdapter pagerAdapter;
    /**
     * Static, so this value is shared by every instance of every subclass; initDots highlights
     * this index first.
     */
    private static int selectedIndex = 0;
    private boolean vibrateEnabled = false;
    private int vibrateIntensity = 20;
    private boolean showSkipButton = true;
    private Vibrator vibrator;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below KitKat the window goes fullscreen; on KitKat and later the status bar is made
        // translucent only when ScreenUtils reports support, otherwise no flag is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (ScreenUtils.isTranslucentStatusSupported()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_intro_layout);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The adapter receives the same list object that addFragment appends to, so pages added
        // later show up in the pager.
        pagerAdapter = new IntroPagerAdapter(super.getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          // Left blank
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the highlighted dot in step with the page the user swiped to.
                selectDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.i("state = " + state);
            }
        });
        // Must run before initDots: the dots are created once from fragments.size(), so each page
        // added here gets its own dot.
        initIntro(savedInstanceState);
        initDots();
    }

    private void initDots() {
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dots = new ArrayList<>();
        dotCount = fragments.size();
        // One grey dot per fragment, appended in page order, so dot i sits at index i of both the
        // layout and the dots list.
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.indicator_dot_grey));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dotLayout.addView(dot, params);

            dots.add(dot);
        }
        selectDot(selectedIndex);
    }

    /**
     * Paints the dot at idx white and every other dot grey; for example, idx 1 with three pages
     * gives grey, white, grey. It walks fragments.size() and indexes dots with the same counter,
     * so it relies on one dot existing for each fragment.
     */
    public void selectDot(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            int drawableId = (i == idx) ? (R.drawable.indicator_dot_white) : (R.drawable.indicator_dot_grey);
            Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, drawableId);
            dots.get(i).setImageDrawable(drawable);
        }


    }

    /**
     * Call this to add a new {@link Fragment} to the introduction.
     *
     * @param fragment The Fragment to add.
     */
    public void addFragment(Fragment fragment, Context context) {
        fragments.add(fragment);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Call this method to initialize the slides.
     */
    public abstract void initIntro(Bundle savedInstanceState);

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setVibrateIntensity(int intensity) {
        this.vibrateIntensity = intensity;
    }

    public void onSkip() {

    }


    public void onDone() {

    }

    /**
     * Serves pages straight from the list it was given; getCount and getItem read that live list,
     * so its size when the adapter is notified decides the page count.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public IntroPagerAdapter(FragmentManager fm, List<Fragment> fragments) {

            super(fm);

            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
