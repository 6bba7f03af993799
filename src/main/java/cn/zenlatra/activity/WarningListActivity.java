/*
 * Hosts two warning list tabs, "all" built with newInstance(0) and "mine" built with
 * newInstance(1), and hides the center tab. Checking a tab button is mapped to position 0, 1 or 2
 * and passed to showTab. showTab hides both fragments in one transaction and then adds the chosen
 * one on first use or shows it again. Fragments are looked up by tag in onCreate, so after a
 * recreation the restored ones are reused. currentFragment records the last tab shown and receives
 * the results this activity gets back.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.WarningListFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.utils.AppConfig;

public class WarningListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private FragmentManager fragmentManager;

    private WarningListFragment warningFragment;
    private WarningListFragment mineFragment;

    /**
     * Set only by showTab for positions 0 and 2; onActivityResult forwards every result to it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warninglist);

        findViewById(R.id.tabbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager already holds the restored tabs, which are shown again
        // instead of being added a second time.
        warningFragment = (WarningListFragment) fragmentManager.findFragmentByTag("WarningFragment");
        mineFragment = (WarningListFragment) fragmentManager.findFragmentByTag("MineFragment");
        RadioGroup mTabbar_radiogroup = (RadioGroup) findViewById(R.id.tabbar_radiogroup);

        RadioButton mTabbar_left = (RadioButton) findViewById(R.id.tabbar_left);
        RadioButton mTabbar_center = (RadioButton) findViewById(R.id.tabbar_center);
        RadioButton mTabbar_right = (RadioButton) findViewById(R.id.tabbar_right);

        mTabbar_left.setText(getString(R.string.tab_all));
        mTabbar_center.setVisibility(View.GONE);
        mTabbar_right.setText(getString(R.string.tab_mine));

        Button leftButton = (Button) findViewById(R.id.tabbar_leftButton);
        leftButton.setOnClickListener(this);

        mTabbar_radiogroup.setOnCheckedChangeListener(this);
        ((RadioButton) mTabbar_radiogroup.getChildAt(0)).setChecked(true);

        // If the setChecked call above fires onCheckedChanged, this second showTab(0) finds
        // warningFragment already assigned and only shows it again, so nothing is added twice.
        showTab(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids fall back to position 0.
        int position = 0;
        if (checkedId == R.id.tabbar_left) {
            position = 0;
        } else if (checkedId == R.id.tabbar_center) {
            position = 1;
        } else if (checkedId == R.id.tabbar_right) {
            position = 2;
        }
        showTab(position);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both fragments first leaves only the chosen one visible after the commit.
        hideFragments(transaction);

        switch (index) {
        case 0:
            if (warningFragment == null) {
                warningFragment = WarningListFragment.newInstance(0);
                // The tag matches the lookup in onCreate, which is how a recreated activity finds
                // this fragment again.
                transaction.add(R.id.content, warningFragment, "WarningFragment");
            } else {
                transaction.show(warningFragment);
            }
            currentFragment = warningFragment;
            break;
        // Position 1 belongs to the hidden center tab and has no fragment, so both fragments stay
        // hidden and currentFragment keeps its previous value.
        case 1:
            break;
        case 2:
            if (mineFragment == null) {
                mineFragment = WarningListFragment.newInstance(1);
                transaction.add(R.id.content, mineFragment, "MineFragment");
            } else {
                transaction.show(mineFragment);
            }
            currentFragment = mineFragment;
            break;
        }

        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (warningFragment != null) {
            transaction.hide(warningFragment);
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the visible list fragment, for example after returning from
        // WarningActivity.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tabbar_leftButton:
            finish();
            break;
        case R.id.tabbar_rightButton:
            // Opens the posting form with request code Constant.Activity_ResultCode_100.
            startActivityForResult(new Intent(this, WarningActivity.class), Constant.Activity_ResultCode_100);
            break;
        }
    }

}
