/*
 * Main screen of the app: it shows rotating splash covers while it registers the device and
 * fetches the root configuration, then builds a bottom tab bar and one fragment per tab from that
 * configuration. The configuration comes from the deviceRegister response, parsed and cached to a
 * file on a background RootLoadTask, or from that cache file or a bundled asset when the response
 * is late or missing. The splash rotator and the task's applyRoot both call initContent, and the
 * dataLoaded flag makes sure the UI is built only once. A broadcast receiver and the database
 * Constant row for the current user drive the new-message tip shown on a tab.
 */
package cn.zenlatra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.CommunityLifeFragment;
import cn.zenlatra.fragment.MeFragment;
import cn.zenlatra.fragment.PageFragment;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.Menu;
import cn.zenlatra.models.Page;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.AssetReader;
import cn.zenlatra.utils.DrawableUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.utils.ServiceHelper;
import cn.zenlatra.utils.update.AppUpdater;
import cn.zenlatra.widget.ItemViewBuilder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MainActivity extends BaseActivity {

    /**
     * 调试用模板副本
     */
    private File testFile;
    /**
     * 模板缓存文件
     */
    private File menuCacheFile;
    /**
     * Volatile because RootLoadTask writes it on a background thread and initContent, buildMenu
     * and setupFragments read it on the main thread.
     */
    private volatile Root rootConfig;
    /**
     * One fragment per tab, indexed the same as tabButtons; rebuilt by setupFragments.
     */
    private Fragment[] fragments;

    /**
     * Filled in menu order by createTabButton. Each Button's tag holds its tip ImageView, which
     * onResume, the click listener and newTipReceiver read back.
     */
    private ArrayList<Button> tabButtons= new ArrayList<Button>();
    /**
     * Starts at 0, matching fragment 0, which setupFragments puts in the container first.
     */
    private int currentTabIndex;

    private ImageView splashView;
    /**
     * Comma-separated cover URLs saved by parseRoot on an earlier run; null when the preference is
     * empty.
     */
    private String[] coverUrls;

    /**
     * Created during construction on the main thread, so coverRotator and every delayed post run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private int coverIndex = 0;
    /**
     * Set at the top of initContent so that the rotator, the network path or both reach the UI
     * build only once.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        splashView = findViewById(R.id.welcome);
        System.out.println("包名 : " + getPackageName());
        String coverImg = PreferencesUtils.getString("coverImg", "");
        if(!TextUtils.isEmpty(coverImg)) {
            // For example, a preference of "a,b" gives two covers; "a" is shown now and
            // coverRotator shows "b" next.
            coverUrls = coverImg.split(",");
            if(coverUrls != null && coverUrls.length > 0) {
                ImageLoader.getInstance().displayImage(coverUrls[coverIndex], splashView, ImageLoaderUtil.getDisplayOptions(R.drawable.image_splash_page));
            }
        } else {
            splashView.setImageResource(R.drawable.image_splash_page);
        }

        if(LogUtils.allowI) {
            testFile = new File("/mnt/sdcard/test.txt");
        }
        // Cache of the last full or merged root JSON, in app-private storage; parseRoot writes it
        // and initContent reads it.
        menuCacheFile = new File(getFilesDir(), "sj_menu.json");
        String sver = PreferencesUtils.getString("sver", "");
        // Passes the sver stored by initContent last time, so the server can tell which
        // configuration version the device holds.
        fetchRoot(sver);
        // Several covers get 2000 ms each. With one cover or none the splash stays 5000 ms, which
        // gives fetchRoot time to answer before initContent falls back to the cache.
        handler.postDelayed(coverRotator, (coverUrls != null && coverUrls.length > 1) ? 2000 : 5000);

        if(!ServiceHelper.isServiceRunning(this, "cn.zenlatra.service.PushService")) {
            ServiceHelper.startPushService(this);
        }
        IntentFilter notificationIntentFilter = new IntentFilter("cn.zenlatra.community.ACTION_NOTIFICATION");
        // Must stay paired with the unregisterReceiver in onDestroy.
        registerReceiver(newTipReceiver, notificationIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // When getUserNo returns -1, every tab's tip is hidden on each resume, since the tips come
        // from the per-user Constant row.
        if(BaseApplication.getUserNo() == -1 && tabButtons != null && tabButtons.size() > 0) {
            for(int i = 0 ; i < tabButtons.size(); i ++ ) {
                Button menuBtn = tabButtons.get(i);
                ImageView menuTips = (ImageView)menuBtn.getTag();
                menuTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each run advances coverIndex. With covers "a,b": the first run shows "b" and reposts itself,
     * and the second run finds index 2 past the end, builds the content if needed and hides the
     * splash. Other posts (initContent, fetchRoot failure) also advance the index.
     */
    private Runnable coverRotator = new Runnable() {
        @Override
        public void run() {
            coverIndex ++;
            if(coverUrls != null && coverIndex < coverUrls.length) {
                ImageLoader.getInstance().displayImage(coverUrls[coverIndex], splashView, ImageLoaderUtil.getDisplayOptions(R.drawable.image_splash_page));
                handler.postDelayed(this, 2000);
            } else {
                if(!dataLoaded) {
                    initContent();
                }
                splashView.setVisibility(View.GONE);
            }
        }
    };

    private void initContent() {
        // Set before building so that a later rotator or applyRoot call skips the build.
        dataLoaded = true;
        // A configuration already set by RootLoadTask wins. Otherwise the cache file is used, and
        // the asset named by R.string.model_name only when that file does not exist.
        if (rootConfig == null) {
            try {
                if (!menuCacheFile.exists()) {
                    System.out.println("outFile ==" + menuCacheFile.getAbsolutePath() + " 不存在");
                    String model_name = getResources().getString(R.string.model_name);
                    String json = AssetReader.readAsset(this, model_name);
                    if (!TextUtils.isEmpty(json)) {
                        rootConfig = JSON.parseObject(json, Root.class);
                    }
                } else {
                    System.out.println("outFile ==" + menuCacheFile.getAbsolutePath() + " 存在");
                    String json = FileUtils.readFileToString(menuCacheFile);
                    if (!TextUtils.isEmpty(json)) {
                        rootConfig = JSON.parseObject(json, Root.class);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If no source produced a configuration, buildMenu and setupFragments do nothing and
        // tabButtons stays empty.
        if(rootConfig != null) {
            AppConfig.setRoot(rootConfig);
            ApiClient.getInstance().setToken(rootConfig.getToken());
            // Stored so the next launch sends this version to deviceRegister.
            PreferencesUtils.putString("sver", rootConfig.getSver());
        }
        buildMenu();
        setupFragments();
        if(tabButtons != null && tabButtons.size() > 0) {
            tabButtons.get(0).setSelected(true);
        }
        // Schedules another rotator run, which hides the splash once coverIndex has passed the
        // last cover.
        handler.postDelayed(coverRotator, 1000);
    }

    private void fetchRoot(String sver) {
        // The response arrives on the main thread. Parsing and file writing are handed to
        // RootLoadTask, and only the UI steps return to the main thread.
        ApiClient.getInstance().deviceRegister(sver, 1L, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                // Advances the splash early. With one cover or none, the rotator runs initContent
                // from the cache or asset about a second later instead of after the 5000 ms delay.
                handler.postDelayed(coverRotator, 1000);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    // An empty response starts no task, so the UI is built only by the rotator
                    // from the cache or asset.
                    new RootLoadTask().execute(responseinfo.result);
                }
            }
        });
    }

    /**
     * Parses on a worker thread in parseRoot and then calls applyRoot on the main thread. The
     * other callbacks are empty.
     */
    public class RootLoadTask extends AsyncTask<String, Integer, Root> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Root doInBackground(String... params) {
            return parseRoot(params);
        }

        @Override
        protected void onPostExecute(Root result) {
            applyRoot(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgressValues(values);
        }

        /**
         * A response that has a menu replaces the whole configuration and the cache file. A
         * response without a menu is merged into the cached one. Either way, the cover list of the
         * resulting configuration is saved for the next splash.
         */
        protected Root parseRoot(String... params) {
            Root jsonRoot = JSON.parseObject(params[0], Root.class);
            if (jsonRoot != null) {
                // A menu marks a complete configuration: the raw response is cached as is.
                if (jsonRoot.getMenu() != null) {
                    // Drops cached images, so images named by the new configuration are loaded
                    // again.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    if (menuCacheFile != null && menuCacheFile.exists()) {
                        menuCacheFile.delete();
                    }
                    if (LogUtils.allowI && testFile != null && testFile.exists()) {
                        testFile.delete();
                    }

                    try {
                        System.out.println("outFile ==" + menuCacheFile.getAbsolutePath() + " 不存在");
                        // The raw response text is what initContent parses on the next launch.
                        try (FileOutputStream output = new FileOutputStream(menuCacheFile)) {
                            IOUtils.write(params[0], output);
                        }

                        if (LogUtils.allowI) {
                            try (FileOutputStream outputTest = new FileOutputStream(testFile)) {
                                IOUtils.write(params[0], outputTest);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    rootConfig = jsonRoot;
                } else {
                    // Without a cache file there is nothing to merge into, so rootConfig keeps its
                    // current value, possibly null.
                    if (menuCacheFile.exists()) {
                        try {
                            String json = FileUtils.readFileToString(menuCacheFile);
                            // Only non-empty token, sver and menubgclr values and a non-empty data
                            // list override the cached ones. Empty or missing fields keep the
                            // cached values. The merge is done on a local copy, so the main thread
                            // never reads a half-merged rootConfig.
                            Root merged = JSON.parseObject(json, Root.class);
                            if (!TextUtils.isEmpty(jsonRoot.getToken())) {
                                merged.setToken(jsonRoot.getToken());
                            }
                            if (!TextUtils.isEmpty(jsonRoot.getSver())) {
                                merged.setSver(jsonRoot.getSver());
                            }
                            if (!TextUtils.isEmpty(jsonRoot.getMenubgclr())) {
                                merged.setMenubgclr(jsonRoot.getMenubgclr());
                            }
                            List<Data> jsonDatas = jsonRoot.getData();
                            if (jsonDatas != null && jsonDatas.size() > 0) {
                                merged.setData(jsonDatas);
                            }
                            List<Page> jsonPages = jsonRoot.getPage();
                            if (jsonPages == null) {
                                // rootConfig then holds the merged cache. Returning null skips the
                                // cover update and rewriting the cache, and applyRoot still builds
                                // from the field.
                                rootConfig = merged;
                                return null;
                            }
                            List<Page> nativePages = merged.getPage();
                            // Each incoming page replaces the first cached page equal to it under
                            // Page.equals. For example, cached pages [A, B] and incoming [B']
                            // where B' equals B give [A, B']. Incoming pages with no equal cached
                            // page are dropped.
                            for (int i = 0; i < jsonPages.size(); i++) {
                                Page jsonPage = jsonPages.get(i);
                                for (int j = 0; j < nativePages.size(); j++) {
                                    Page nativePage = nativePages.get(j);
                                    if (jsonPage.equals(nativePage)) {
                                        nativePages.set(j, jsonPage);
                                        break;
                                    }
                                }
                            }
                            rootConfig = merged;

                            // An empty page list rewrites nothing, so merged token, sver or data
                            // changes then stay in memory only.
                            if (jsonPages.size() > 0) {
                                System.out.println("Page 有更新");
                                FileUtils.forceDelete(menuCacheFile);
                                if (LogUtils.allowI && testFile != null && testFile.exists()) {
                                    FileUtils.forceDelete(testFile);
                                }
                                try (FileOutputStream output = new FileOutputStream(menuCacheFile)) {
                                    IOUtils.write(JSON.toJSONString(rootConfig), output);
                                }
                                if (LogUtils.allowI) {
                                    try (FileOutputStream outputTest = new FileOutputStream(testFile)) {
                                        IOUtils.write(JSON.toJSONString(rootConfig), outputTest);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Saves the names of the values of the first "coverImg" entry, joined by commas, for
            // onCreate on the next launch. An empty value list leaves the old preference in place.
            if(rootConfig != null && rootConfig.getData() != null) {
                List<Data> datas = rootConfig.getData();
                for (Data data : datas) {
                    if (data.getName().equals("coverImg")) {
                        List<Value> values = data.getValue();
                        if (values != null && values.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            // Values named "u1" and "u2" give "u1,u2"; no trailing comma is added.
                            for (int i = 0; i < values.size(); i++) {
                                sb.append(values.get(i).getName());
                                if (i < values.size() - 1) {
                                    sb.append(",");
                                }
                            }
                            PreferencesUtils.putString("coverImg", sb.toString());
                        }
                        break;
                    }
                }
            }
            // Returns the field, not jsonRoot, so the result is the merged or cached
            // configuration.
            return rootConfig;

        }

        protected void applyRoot(Root result) {
            // Builds the UI only if the splash has not done so yet. If it already has, the new
            // configuration stays in rootConfig and the cache, and the tabs are not rebuilt here.
            if(!dataLoaded) {
                initContent();
            }
            // Runs after every successful fetch that reached the task, passing false as the second
            // argument.
            AppUpdater.getInstance().checkUpdate(MainActivity.this, false);
        }

        protected void onProgressValues(Integer... values) {

        }
    }

    /**
     * Rebuilds the bottom bar from scratch. Clearing tabButtons first keeps its indexes aligned
     * with the menu list and with the fragments created next.
     */
    private void buildMenu() {
        if(rootConfig != null) {
            tabButtons.clear();
            List<Menu> menus = rootConfig.getMenu();
            LinearLayout mainBottomLinearLayout = findViewById(R.id.main_bottom);
            mainBottomLinearLayout.removeAllViews();
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse, such
            // as an empty string.
            mainBottomLinearLayout.setBackgroundColor(Color.parseColor(rootConfig.getMenubgclr()));
            for(int i = 0; i < menus.size(); i++) {
                // Every tab gets weight 1, so all tabs share the bar equally.
                mainBottomLinearLayout.addView(createTabButton(menus.get(i)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1));
            }
        }
    }

    private void setupFragments() {
        if(rootConfig != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragments != null && fragments.length > 1 && fragments[0] != null) {
                transaction.remove(fragments[0]);
            }
            if (fragments != null && fragments.length > 2 && fragments[1] != null) {
                transaction.remove(fragments[1]);
            }
            // The array is sized by tab count, so the config needs at least four menus and two
            // pages. A fresh array is all null, so slots 2 and 3 are always created here. Tabs past
            // the fourth show the pages after the second, or an empty page when there is none.
            fragments = new Fragment[tabButtons.size()];
            fragments[0] = PageFragment.newInstance(rootConfig.getPage().get(0));
            fragments[1] = PageFragment.newInstance(rootConfig.getPage().get(1));
            if (fragments[2] == null) {
                fragments[2] = new CommunityLifeFragment();
            }
            if (fragments[3] == null) {
                fragments[3] = new MeFragment();
            }
            for (int i = 4; i < fragments.length; i++) {
                // With six tabs and three pages, tab 4 shows page 2 and tab 5 gets
                // PageFragment.newInstance(null).
                fragments[i] = PageFragment.newInstance(i - 2 < rootConfig.getPage().size() ? rootConfig.getPage().get(i - 2) : null);
            }
            // No fragment is shown once the activity is finishing. isDestroyed is consulted only
            // from API 17 (ScreenUtils.hasJellyBeanMr1()), where it exists.
            if (!isFinishing() && !(ScreenUtils.hasJellyBeanMr1() && isDestroyed())) {
                // commitAllowingStateLoss does not throw when the network path reaches this after
                // the activity has saved its state.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragments[0]).show(fragments[0]).commitAllowingStateLoss();
            }
        }
    }

    private View createTabButton(final Menu menu) {
        // Each tab is a Button plus a tip ImageView inside its own inflated layout.
        LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.tab_menu_item, null);
        Button menuBtn = view.findViewById(R.id.btn_menu);
        final ImageView menuTips = view.findViewById(R.id.iv_menu_tips);
        // Stores the tip in the Button's tag, so code that only has the Button can reach its tip.
        menuBtn.setTag(menuTips);
        menuBtn.setText(menu.getName());
        // The two menu colors are passed to DrawableUtils.createColorStateList to build the
        // button's text colors; AppConfig sets the matching pair of icons.
        menuBtn.setTextColor(DrawableUtils.createColorStateList(menu.getBcolor(), menu.getColor()));
        AppConfig.setCompoundDrawable(this, menuBtn, menu.getBicon(), menu.getIcon(), ItemViewBuilder.ITEM_TYPE_1);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a tab with a visible tip hides the tip and clears the stored flag, so
                // the tip does not come back on the next build.
                if(menuTips.getVisibility() == View.VISIBLE) {
                    menuTips.setVisibility(View.GONE);

                    DbUtils mDataBaseUtils = BaseApplication.getDbManager();
                    if(mDataBaseUtils != null) {
                        try {
                            Constant mDBConstant = (Constant) mDataBaseUtils.findFirst(Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                            if(mDBConstant != null && mDBConstant.isMenuNewTips()) {
                                mDBConstant.setIsMenuNewTips(false);
                                mDataBaseUtils.saveOrUpdate(mDBConstant);
                            }
                        } catch (com.lidroid.xutils.exception.DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Clicking the tab that is already selected does not switch fragments.
                if(!v.isSelected()) {
                    onTabSelect(v);
                }

            }
        });

        // Three buttons already added means this is the fourth tab, which shows the stored tip at
        // build time. newTipReceiver updates the last tab instead, which is this one only when
        // there are exactly four menus.
        if(tabButtons != null && tabButtons.size() == 3) {
            //第四个菜单显示新消息提示
            DbUtils mDataBaseUtils = BaseApplication.getDbManager();
            if(mDataBaseUtils != null) {
                try {
                    Constant mDBConstant = (Constant) mDataBaseUtils.findFirst(Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                    if(mDBConstant != null && mDBConstant.isMenuNewTips()) {
                        menuTips.setVisibility(View.VISIBLE);
                    }
                } catch (com.lidroid.xutils.exception.DbException e) {
                    e.printStackTrace();
                }
            }
        }
        tabButtons.add(menuBtn);
        return view;
    }

    public void onTabSelect(View v) {
        // The index comes from the clicked Button's position in tabButtons, which matches the
        // fragments array.
        int index = tabButtons.indexOf(v);
        if(currentTabIndex != index ) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Hides the current fragment instead of removing it, so the state of each visited tab
            // is kept. A fragment is added to the container only the first time it is shown.
            transaction.hide(fragments[currentTabIndex]);
            if(!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
        // Runs even when the index is unchanged, so the selected state is re-applied.
        tabButtons.get(currentTabIndex).setSelected(false);
        tabButtons.get(index).setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.v("onNewIntent");
        // Only the visible tab gets the new intent: the community tab as a topic update, the "me"
        // tab as a login result. Any other tab ignores it.
        if(fragments != null && currentTabIndex < fragments.length && fragments[currentTabIndex] instanceof CommunityLifeFragment) {
            ((CommunityLifeFragment)fragments[currentTabIndex]).updateTopic(intent);
        } else if(fragments != null && currentTabIndex < fragments.length && fragments[currentTabIndex] instanceof MeFragment) {
            ((MeFragment)fragments[currentTabIndex]).handleLoginResult(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("onKeyDown = " + keyCode);
        boolean handled;
        // While the community tab's drawer is open, every key goes to that fragment and is
        // consumed; otherwise the activity's default handling applies.
        if(fragments != null && currentTabIndex < fragments.length && fragments[currentTabIndex] instanceof CommunityLifeFragment
                && ((CommunityLifeFragment)fragments[currentTabIndex]).isDrawerOpen()) {
            ((CommunityLifeFragment)fragments[currentTabIndex]).handleBackKey(keyCode, event);
            handled = true;
        } else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate; otherwise Android reports a leaked
        // receiver.
        unregisterReceiver(newTipReceiver);
    }

    /**
     * Re-reads the current user's Constant row on each notification broadcast and makes the last
     * tab's tip match its new-tips flag.
     */
    BroadcastReceiver newTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.i("消息通知来了");
                if (BaseApplication.getDbManager() == null) {
                    return;
                }
                Constant mDBConstant = (Constant) BaseApplication.getDbManager().findFirst(Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                if(mDBConstant != null && mDBConstant.isMenuNewTips()) {

                    if(tabButtons != null && tabButtons.size() > 0) {
                        // Uses the last tab, which is the fourth only when the configuration has
                        // four menus.
                        Button menuBtn = tabButtons.get(tabButtons.size() - 1);
                        ImageView menuTips = (ImageView)menuBtn.getTag();
                        menuTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(tabButtons != null && tabButtons.size() > 0) {
                        Button menuBtn = tabButtons.get(tabButtons.size() - 1);
                        ImageView menuTips = (ImageView)menuBtn.getTag();
                        menuTips.setVisibility(View.GONE);
                    }
                }
            } catch (com.lidroid.xutils.exception.DbException e) {
                e.printStackTrace();
            }
        }
    };
}
