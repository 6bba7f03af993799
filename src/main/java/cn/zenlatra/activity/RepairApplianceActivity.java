/*
 * Lets the user pick an appliance group and then a fault within it, and collects the chosen faults
 * before moving on to RepairInfoActivity. onCreate reads the repair type, which selects the config
 * entry: "elecType" by default, "repairType" for type 2. That entry's value list fills a
 * FlowRadioGroup of group buttons. Checking a button loads that group's fault names into the grid,
 * and tapping a grid cell calls showProblem, which adds or updates one removable row per group and
 * one Problem entry. The values, selectedGroupIndex, itemViews and problems fields are shared by
 * these callbacks.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.ApplianceAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.Problem;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.FlowRadioGroup;
import cn.zenlatra.widget.GridViewNoScroll;
import cn.zenlatra.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 报修选择设备
 */
public class RepairApplianceActivity extends BaseActivity implements View.OnClickListener {

    private FlowRadioGroup applianceRadioGroup;
    private GridViewNoScroll applianceGrid;
    private LinearLayout applianceLayout;
    private ApplianceAdapter adapter;

    /**
     * Groups from the first config Data entry whose name equals typeKey; stays null when the root,
     * its data or a matching entry is absent.
     */
    private List<Value> values;

    // 选择的按钮位置
    private int selectedGroupIndex;

    // 选择的分类位置
    private int selectedPosition;
    // 选择问题列表
    private SparseArray<View> itemViews = new SparseArray<View>();

    /**
     * Faults chosen so far, handed on as a parcelable list by the next button.
     */
    private ArrayList<Problem> problems = new ArrayList<Problem>();

    /**
     * Only the value 2 changes behaviour here, switching the config key and title; any other value
     * keeps the default key.
     */
    private int repairType = 1;

    private String typeKey = "elecType";

    private String repairTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairappliance);

        findViewById(R.id.topbar_layout).setBackgroundColor(
                Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftBtn = (TextView) findViewById(R.id.leftButton);
        TextView rightBtn = (TextView) findViewById(R.id.rightButton);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.next);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            repairType = bundle.getInt("Key_RepairType", 1);
            // May be null when the extra is absent; equalsIgnoreCase(null) is then false, so no
            // button is preselected by title.
            repairTitle = bundle.getString("Key_RepairTitle");
        }

        if (repairType == 2) {
            typeKey = "repairType";
            title.setText(R.string.repairhome);
        } else {
            title.setText(R.string.repairappliance);
        }

        // Order matters: views must exist before the adapter is attached, and values and the
        // adapter must exist before buttons are checked, because the checked listener reads both.
        findViews();
        setupAdapterAndData();
        initRadioGroup();

    }

    private void findViews() {
        applianceRadioGroup = (FlowRadioGroup) findViewById(R.id.rg_repairappliance);
        applianceGrid = (GridViewNoScroll) findViewById(R.id.gv_repairappliance);
        applianceLayout = (LinearLayout) findViewById(R.id.ll_repairappliance);
    }

    private void setupAdapterAndData() {
        // Starts with no items; each group's type list is supplied when its radio button is
        // checked.
        adapter = new ApplianceAdapter(this, null);
        applianceGrid.setAdapter(adapter);
        applianceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Guards against missing config and taps past the end of the current group's type
                // list.
                if (values == null)
                    return;
                if (values.get(selectedGroupIndex) == null)
                    return;
                if (position >= values.get(selectedGroupIndex).getType().size())
                    return;
                selectedPosition = position;
                adapter.setSelectedPosition(selectedPosition);
                showProblem(selectedGroupIndex, selectedPosition);

            }
        });

        Root root = AppConfig.getRoot();
        if (root != null && root.getData() != null) {
            List<Data> datas = root.getData();
            for (Data data : datas) {
                if (data.getName().equals(typeKey)) {
                    values = data.getValue();
                    break;
                }
            }
        }
    }

    private void initRadioGroup() {
        // Without config values there are no groups to show.
        if (values != null) {
            populateRadioGroup();
        }
    }

    private void populateRadioGroup() {
        applianceRadioGroup
                .setOnCheckedChangeListener(checkedListener);

        // 每行显示的按钮数
        int groupSize = 4;
        // Rounds up to whole rows of four, e.g. 9 groups give 9 / 4 = 2 with remainder 1, so 3
        // rows.
        int rowCount;
        if (values.size() % groupSize == 0) {
            rowCount = values.size() / groupSize;
        } else {
            rowCount = values.size() / groupSize + 1;
        }
        for (int loop = 0; loop < rowCount; loop++) {
            View rowView = LayoutInflater.from(this).inflate(
                    R.layout.item_radiogroup, null);
            applianceRadioGroup.addView(rowView,
                    applianceRadioGroup.getChildCount(),
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fills one row's slice of indexes, e.g. row 1 covers groups 4 to 7 and stops early at
            // the last group.
            for (int index = loop * groupSize; (index < values.size())
                    && index < (loop + 1) * groupSize; index++) {
                // Buttons are addressed by a running index across all inflated rows, matching the
                // index into values.
                applianceRadioGroup.getRadioButton(index).setText(
                        values.get(index).getName());
                applianceRadioGroup.getRadioButton(index).setVisibility(
                        View.VISIBLE);
            }
        }
        // The first group is checked by default, so the grid shows its types even without a title
        // match.
        applianceRadioGroup.getRadioButton(0).setChecked(true);

        // A group whose name matches the passed title, ignoring case, overrides the default check.
        for (int loop = 0; loop < values.size(); loop++) {
            if (values.get(loop).getName().equalsIgnoreCase(repairTitle)) {
                applianceRadioGroup.getRadioButton(loop).setChecked(true);
                break;
            }
        }
    }

    /***
     * 选择项列表
     */
    private void showProblem(final int groupIndex, final int position) {
        // One row per group, cached by group index, so picking another fault in the same group
        // rewrites that row instead of adding a second one.
        LinearLayout problemLayout = (LinearLayout) itemViews.get(groupIndex);
        if (problemLayout == null) {
            problemLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_repairappliance_problem_layout, null);
            applianceLayout.addView(problemLayout);
            itemViews.put(groupIndex, problemLayout);
        }
        Value value = values.get(groupIndex);
        TextView typeText = (TextView) problemLayout
                .findViewById(R.id.tv_applicance_type);
        TextView problemText = (TextView) problemLayout
                .findViewById(R.id.tv_applicance_problem);
        ImageView deleteImage = (ImageView) problemLayout
                .findViewById(R.id.iv_applicance_delete);

        typeText.setText(value.getName());
        problemText.setText(value.getType().get(position));

        // A fresh Problem is built on each pick. Whether it replaces an earlier entry depends on
        // Problem's own equality, and a replacement keeps its list position.
        final Problem mProblem = new Problem();

        mProblem.setProblem_type(value.getName());
        mProblem.setProblem_desc(value.getType().get(position));

        if (!problems.contains(mProblem)) {
            problems.add(mProblem);
        } else {
            problems.set(problems.indexOf(mProblem), mProblem);
        }
        // The row is stored on the delete icon so the click can remove exactly that view.
        deleteImage.setTag(problemLayout);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the cache key makes a later pick in this group inflate a new row.
                itemViews.remove(groupIndex);
                applianceLayout.removeView((View) v.getTag());
                // Removes the Problem captured for this row; after a replacement this is the
                // latest instance.
                problems.remove(mProblem);
            }
        });

    }

    private FlowRadioGroup.OnCheckedChangeListener checkedListener = new FlowRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
            // Finds the checked button by id, and its index becomes the group that grid taps read.
            for (int index = 0; index < group.getRadioButtonCount(); index++) {
                RadioButton radioButton = group
                        .getRadioButton(index);
                if (checkedId == radioButton.getId()) {
                    Log.i("RadioButton切换 : ", radioButton.getText().toString());
                    selectedGroupIndex = index;
                    // Clears the grid highlight, since the previous position belongs to the old
                    // group's list.
                    adapter.setSelectedPosition(-1);
                    adapter.setItems(values.get(index).getType());
                    break;
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:

                // Moves on only when at least one fault is chosen, otherwise asks the user to pick
                // one first.
                if (problems != null && problems.size() > 0) {
                    Intent intent = new Intent(this,
                            RepairInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("Key_Problem", problems);
                    // The repair type is forwarded so the next screen sees the same mode.
                    bundle.putInt("Key_RepairType", repairType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "请先选择故障问题！",
                            Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }

    }
}
