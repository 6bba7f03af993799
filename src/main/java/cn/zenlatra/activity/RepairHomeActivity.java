/*
 * Lets the user pick repair problems by category before starting a repair request. Categories
 * fetched from the server fill the left list, and the selected category's goods fill the content
 * list; tapping a goods item writes its name as the description of the selected Problem. Picks are
 * kept per category index in problemsByCategory, which every handler edits and then pushes to the
 * category adapter and, through updateBadge, to the count text and both badges. A problem with an
 * empty description is an unfinished slot and is never counted, listed in the cart or submitted.
 * The lists stay empty until loadServiceList succeeds and calls bindData.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.ApplianceAdapter2;
import cn.zenlatra.adapter.ProblemAdapter;
import cn.zenlatra.adapter.RepairCategoryAdapter;
import cn.zenlatra.adapter.ShopCartAdapter2;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Category;
import cn.zenlatra.models.JsonServiceList;
import cn.zenlatra.models.Problem;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.BadgeView;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * 报修首界面
 */
public class RepairHomeActivity extends BaseActivity implements
		OnClickListener {

	private String electricTypeKey = "elecType";

	/**
	 * Null until loadServiceList succeeds; indexed by selectedCategoryIndex, which matches the
	 * left pane's row positions.
	 */
	private List<Category> categories;

	private ApplianceAdapter2 goodsAdapter;

	private TextView serviceNumText;

	private ListView cartList, leftPane, contentPane;

	private TextView contentTitle, addButton, clearButton, selectedButton;

	private ImageView cartIcon, cartContentIcon;

	private RepairCategoryAdapter categoryAdapter;

	private ProblemAdapter problemAdapter;

	private ShopCartAdapter2 shopCartAdapter;

	private View toggleView;

	private RelativeLayout cartLayout;

	private BadgeView cartBadge, contentBadge;

	/**
	 * Doubles as the key into problemsByCategory, so a category's picks are tied to its position
	 * in categories.
	 */
	private int selectedCategoryIndex = 0;

	/**
	 * Holds each category's problems, including a blank one while the user is choosing a goods
	 * item for it; blank entries are skipped wherever problems are counted or collected.
	 */
	private HashMap<Integer, ArrayList<Problem>> problemsByCategory = new HashMap<Integer, ArrayList<Problem>>();

	/**
	 * Recomputed by updateBadge and read by toggleShopCart to decide whether the collapsed badge
	 * shows.
	 */
	private int problemCount;
	/**
	 * Defaults to 1 when the extras lack the key, and stays 0 when the intent has no extras at
	 * all; sent to the server and forwarded to RepairInfoActivity.
	 */
	private int repairType;
	private String repairTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairhome);
		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.repairhome);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			repairType = bundle.getInt("Key_RepairType", 1);
			repairTitle = bundle.getString("Key_RepairTitle");
		}
		// A title passed by the launching screen replaces the default title.
		if (repairTitle != null) {
			title.setText(repairTitle);
		} else {
			title.setText(R.string.repairhome);
		}
		// Order matters: views must exist before adapters attach to them, and setupListeners
		// creates categoryAdapter and goodsAdapter, which the delete listeners from setupAdapters
		// use later. bindData runs here with categories still null, so it only wires the submit
		// button; a successful load calls it again.
		initViews();
		setupAdapters();
		setupListeners();
		bindData();
	}

	private void initViews() {
		selectedButton = (TextView) findViewById(R.id.tv_selected);
		clearButton = (TextView) findViewById(R.id.tv_shopcart_content_delete);
		cartLayout = (RelativeLayout) findViewById(R.id.layout_shopcart_content);
		cartList = (ListView) findViewById(R.id.list_shopcart);
		toggleView = findViewById(R.id.view_toggle);

		leftPane = (ListView) findViewById(R.id.left_pane);
		contentPane = (ListView) findViewById(R.id.content_pane);
		contentTitle = (TextView) findViewById(R.id.tv_content_title);
		serviceNumText = (TextView) findViewById(R.id.tv_service_num);

		cartContentIcon = (ImageView) findViewById(R.id.iv_shopcart_content);
		cartIcon = (ImageView) findViewById(R.id.iv_appliance_shopCart);
		// One badge sits on the collapsed cart icon and one on the icon inside the open cart
		// panel; updateBadge chooses which of them shows.
		cartBadge = new BadgeView(this, cartIcon);
		cartBadge.setBackgroundResource(R.drawable.image_appliance_amount);
		cartBadge.setBadgePosition(2);
		cartBadge.setGravity(Gravity.CENTER);
		cartBadge.setTextColor(Color.WHITE);
		cartBadge.setTextSize(14f);

		contentBadge = new BadgeView(this, cartContentIcon);
		contentBadge.setBackgroundResource(R.drawable.image_appliance_amount);
		contentBadge.setBadgePosition(2);
		contentBadge.setGravity(Gravity.CENTER);
		contentBadge.setTextColor(Color.WHITE);
		contentBadge.setTextSize(14f);

		addButton = (TextView) findViewById(R.id.tv_applicance_add);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addProblem();
			}
		});
	}

	public void setupAdapters() {
		shopCartAdapter = new ShopCartAdapter2(this);
		cartList.setAdapter(shopCartAdapter);

		problemAdapter = new ProblemAdapter(this, null);
		// Runs after the problem adapter has dropped an item and re-selects the goods row matching
		// the selected problem. If the selection no longer falls inside the adapter (position 0
		// with a count of 0 after the last item goes), the category's entry is removed from the
		// map and the goods selection is cleared.
		problemAdapter.setDeleteListener(new ProblemAdapter.OnItemDeleteListener() {

			@Override
			public void onItemDelete(View view, int position) {
				Category category = categories.get(selectedCategoryIndex);
				int index = problemAdapter.getSelectedPosition();
				if (index < problemAdapter.getCount()) {
					Problem p = problemAdapter.getItems().get(index);
					int pos = findGoodsPosition(category, p);
					goodsAdapter.setSelectedPosition(pos);
					contentPane.smoothScrollToPosition(pos);
				} else {
					problemsByCategory.remove(selectedCategoryIndex);
					goodsAdapter.setSelectedPosition(-1);
					contentPane.smoothScrollToPosition(0);
				}

				updateBadge();
				categoryAdapter.setProblemMap(problemsByCategory);
				categoryAdapter.notifyDataSetChanged();
			}
		});

		// Finds the deleted problem by equals in every category list and removes its first match
		// from each list. It remembers the category key and index of the match; both stay 0 if
		// nothing matched.
		shopCartAdapter.setDeleteListener(new ShopCartAdapter2.OnDeleteListener() {

			@Override
			public void onDelete(View view, int position) {
				int index = 0;
				int deletePosition = 0;
				Problem deletedProblem = (Problem) shopCartAdapter.getItem(position);
				for (Entry<Integer, ArrayList<Problem>> entry : problemsByCategory
						.entrySet()) {
					ArrayList<Problem> problems = entry.getValue();
					for (int i = 0; i < problems.size(); i++) {
						Problem problem = problems.get(i);
						if (problem.equals(deletedProblem)) {
							index = entry.getKey();
							problems.remove(i);
							deletePosition = i;
							break;
						}
					}

				}

				// When the deletion hit the shown category, the selection is moved back so it
				// keeps pointing at the same problem. For example, with the selection at 2 and
				// item 1 deleted, the selection becomes 1; a selection of 0 stays 0.
				if (index == selectedCategoryIndex) {
					int oldPosition = problemAdapter.getSelectedPosition();
					if (deletePosition <= oldPosition) {
						problemAdapter.setSelectedPosition(oldPosition > 0 ? oldPosition - 1
								: 0);
					}
					problemAdapter
							.setItems(problemsByCategory.get(selectedCategoryIndex));
				}
				shopCartAdapter.removeItem(position);
				updateBadge();

				// Re-syncs the goods highlight with the selected problem, or clears it and hides
				// the add button when the shown category has nothing left.
				ArrayList<Problem> mProblemList = problemsByCategory
						.get(selectedCategoryIndex);
				if (mProblemList != null && mProblemList.size() > 0) {
					Category category = categories.get(selectedCategoryIndex);
					Problem p = problemAdapter.getItems().get(problemAdapter
							.getSelectedPosition());
					int pos = findGoodsPosition(category, p);
					goodsAdapter.setSelectedPosition(pos);
					contentPane.smoothScrollToPosition(pos);
				} else {
					addButton.setVisibility(View.INVISIBLE);
					goodsAdapter.setSelectedPosition(-1);
					contentPane.smoothScrollToPosition(0);
				}
				// Shrinks the cart list to its new row count, capped at five rows.
				setListHeight(cartList, 5);
				categoryAdapter.setProblemMap(problemsByCategory);
				categoryAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Starts a new blank problem in the selected category. The add button is hidden and the goods
	 * highlight cleared, so the next goods tap fills this blank entry. It is refused with the
	 * category prompt while an unfinished entry exists, and also when the category has no picks
	 * yet; in that case the first goods tap creates the entry instead.
	 */
	private void addProblem() {
		addButton.setVisibility(View.INVISIBLE);
		Category category = categories.get(selectedCategoryIndex);

		ArrayList<Problem> mProblemList = problemsByCategory
				.get(selectedCategoryIndex);
		Problem mProblem = new Problem();
		mProblem.setProblem_icon(category.getIcon());
		mProblem.setProblem_type(category.getCategory());
		mProblem.setProblem_desc("");
		if (mProblemList != null) {
			// Only one unfinished (empty) problem is allowed per category
			for (Problem problemItem : mProblemList) {
				if (TextUtils.isEmpty(problemItem.getProblem_desc())) {
					ToastUtils.showToast(this, category.getPrompt(),
							Toast.LENGTH_SHORT);
					return;
				}
			}
			problemAdapter.addItem(mProblem);
			problemAdapter.setSelectedPosition(problemAdapter.getCount() - 1);
		} else {
			ToastUtils.showToast(this, category.getPrompt(), Toast.LENGTH_SHORT);
		}
		goodsAdapter.setSelectedPosition(-1);
		contentPane.smoothScrollToPosition(0);
		categoryAdapter.setProblemMap(problemsByCategory);
		categoryAdapter.notifyDataSetChanged();

	}

	/**
	 * Besides wiring clicks, this creates the category and goods adapters and starts the network
	 * load, whose success fills them through bindData.
	 */
	private void setupListeners() {
		categoryAdapter = new RepairCategoryAdapter(this, null);
		goodsAdapter = new ApplianceAdapter2(this, null);
		contentPane.setAdapter(goodsAdapter);
		leftPane.setAdapter(categoryAdapter);
		leftPane.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (categories != null) {
					selectedCategoryIndex = position;
					contentTitle.setText(
							categories.get(position).getPrompt());
					categoryAdapter.setSelectedPosition(position);
					goodsAdapter.setItems(
							categories.get(position).getGoods());

					// Switching categories discards a trailing blank problem in the newly selected
					// category, so an unfinished add does not survive the switch. The last
					// remaining problem then decides the goods highlight and whether the add
					// button shows.
					ArrayList<Problem> mProblemList = problemsByCategory
							.get(selectedCategoryIndex);
					if (mProblemList != null && mProblemList.size() > 0) {
						Category category = categories.get(selectedCategoryIndex);
						Problem p = mProblemList.get(mProblemList.size() > 0 ? mProblemList
								.size() - 1 : 0);
						if (p != null && TextUtils.isEmpty(p.getProblem_desc())) {
							mProblemList.remove(p);
							if (mProblemList.size() > 0) {
								p = mProblemList.get(mProblemList.size() > 0 ? mProblemList
										.size() - 1 : 0);
							} else {
								p = null;
							}
						}
						int pos = findGoodsPosition(category, p);

						problemAdapter.setItems(mProblemList);
						problemAdapter.setSelectedPosition(mProblemList
								.size() > 0 ? mProblemList.size() - 1 : 0);
						goodsAdapter.setSelectedPosition(pos);
						contentPane.smoothScrollToPosition(pos);
						if (p != null
								&& !TextUtils.isEmpty(p.getProblem_desc())) {
							addButton.setVisibility(View.VISIBLE);
						} else {
							addButton.setVisibility(View.INVISIBLE);
						}
					} else {
						addButton.setVisibility(View.INVISIBLE);
						goodsAdapter.setSelectedPosition(-1);
						contentPane.smoothScrollToPosition(0);
					}

				}
			}
		});
		// A row tap and the adapter's own select callback both route through selectGoods, so both
		// behave the same.
		contentPane.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectGoods(view, position);
			}
		});
		goodsAdapter.setSelectListener(new ApplianceAdapter2.OnItemSelectListener() {

			@Override
			public void onItemSelected(View view, int position) {
				selectGoods(view, position);

			}
		});
		loadServiceList();
	}

	/**
	 * Linear search comparing each goods name with the problem's description; returns the first
	 * match or -1. For example, goods named A, B and C with the description "B" give 1; a null
	 * problem gives -1.
	 */
	private int findGoodsPosition(Category category, Problem p) {
		int pos = -1;
		if (p != null) {
			for (int i = 0; i < category.getGoods().size(); i++) {
				if (category.getGoods().get(i).getName()
						.equals(p.getProblem_desc())) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Tapping the highlighted goods row again deselects it and blanks the selected problem's
	 * description. Tapping another row highlights it: if the category has no problems, a first
	 * problem is created from this goods item. Otherwise the selected problem's description is
	 * overwritten. The fly animation plays only when a blank slot gets filled, not when a pick is
	 * changed.
	 */
	private void selectGoods(View view, int position) {
		Category category = categories.get(selectedCategoryIndex);
		ArrayList<Problem> mProblemList = problemsByCategory
				.get(selectedCategoryIndex);
		if (goodsAdapter.getSelectedPosition() == position) {
			addButton.setVisibility(View.INVISIBLE);
			goodsAdapter.setSelectedPosition(-1);
			if (mProblemList.size() > 0) {
				int index = problemAdapter.getSelectedPosition();
				if (index < mProblemList.size()) {
					mProblemList.get(index).setProblem_desc("");
				}
				problemAdapter.setItems(mProblemList);
			}
		} else {
			addButton.setVisibility(View.VISIBLE);
			goodsAdapter.setSelectedPosition(position);
			if (mProblemList == null) {
				mProblemList = new ArrayList<Problem>();
			}
			if (mProblemList.size() == 0) {
				Problem mProblem = new Problem();
				mProblem.setProblem_icon(category.getIcon());
				mProblem.setProblem_type(category.getCategory());
				mProblem.setProblem_desc(category.getGoods().get(position)
						.getName());
				mProblemList.add(mProblem);
				problemAdapter.setSelectedPosition(0);
				problemAdapter.setItems(mProblemList);
				flyToCart(view);
			} else {
				int index = problemAdapter.getSelectedPosition();
				if (index < mProblemList.size()) {
					Problem mProblem = mProblemList.get(index);
					if (TextUtils.isEmpty(mProblem.getProblem_desc())) {
						flyToCart(view);
					}
					mProblem.setProblem_desc(category.getGoods().get(position)
							.getName());
				}
				problemAdapter.setItems(mProblemList);
			}
		}
		updateBadge();
		// Storing the list here creates the category's entry on its first pick. That new entry is
		// counted by the updateBadge call that runs when the fly animation ends.
		problemsByCategory.put(selectedCategoryIndex, mProblemList);
		categoryAdapter.setProblemMap(problemsByCategory);
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts a marker image at the tapped row's window position and animates it toward the cart
	 * icon.
	 */
	protected void flyToCart(View v) {
		int[] start_location = new int[2];
		v.getLocationInWindow(start_location);
		ImageView buyImg = new ImageView(this);

		buyImg.setImageResource(R.drawable.sign);
		animateToCart(buyImg, start_location);
	}

	/**
	 * The image is placed on a fresh overlay layer at the start point. The horizontal move is
	 * linear and the vertical move accelerates, giving a falling curve. The AnimationSet is built
	 * with false, so each child keeps its own interpolator, while the 500 ms duration applies to
	 * both.
	 */
	private void animateToCart(final ImageView v, int[] start_location) {
		final ViewGroup anim_mask_layout = createAnimLayer();
		anim_mask_layout.addView(v);
		View view = layoutAt(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		cartIcon.getLocationInWindow(end_location);

		// 计算位移
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		cartIcon.measure(widthSpec, heightSpec);
		int width = cartIcon.getMeasuredWidth();
		// Ends at window x equal to half the cart icon's measured width, near the left edge. For
		// example, a start x of 300 and a width of 60 give endX = -300 + 30 = -270.
		int endX = 0 - start_location[0] + width / 2;
		// Vertical distance from the tapped row to the cart icon; with the cart at y 1800 and the
		// row at 600, the image drops 1200 px.
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0F,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0F, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		// 设置动画执行之后是否停留在执行结束的状态
		translateAnimationX.setFillAfter(true);
		/*
		 * AnimationSet共有两个构造函数 AnimationSet (boolean shareInterpolator)
		 * boolen类型,判断Interpolator是否可以共享
		 * 
		 * setFillAfter(boolean) 设置是否保持动画执行后的效果
		 * 
		 * setInterpolator(Interpolator i) 设置插值器
		 * 
		 * setStartDelay(long startDelay) 为动画设置延迟时间
		 * addAnimation(Animation a)为动画设置动画
		 */

		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end state; the end callback hides the image and removes the
		// whole layer instead.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Also recounts the badge, which picks up a problem list stored after the tap's
				// own updateBadge call.
				v.setVisibility(View.GONE);
				updateBadge();
				((ViewGroup) getWindow().getDecorView()).removeView(anim_mask_layout);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Counts described problems across all categories. While the cart panel is open, only the
	 * panel's badge shows, because the collapsed icon is gone. With a count of 0, both badges hide
	 * while the text still shows 0.
	 */
	private void updateBadge() {
		problemCount = 0;
		for (Entry<Integer, ArrayList<Problem>> entry : problemsByCategory
				.entrySet()) {
			ArrayList<Problem> mProblemList = entry.getValue();
			for (Problem problem : mProblemList) {
				if (!TextUtils.isEmpty(problem.getProblem_desc())) {
					problemCount++;
				}
			}
		}
		serviceNumText.setText(
				String.format(getString(R.string.shopcart_service_num), problemCount));
		cartBadge.setText("" + problemCount);
		contentBadge.setText("" + problemCount);
		if (problemCount > 0) {
			if (cartLayout.getVisibility() == View.VISIBLE) {
				contentBadge.show();
				cartBadge.hide();
			} else {
				cartBadge.show();
				contentBadge.show();
			}
		} else {
			cartBadge.hide();
			contentBadge.hide();
		}
	}

	/**
	 * A full-window transparent layer is added to the decor view for each animation so the image
	 * can fly above all content; the animation's end removes it again.
	 */
	private ViewGroup createAnimLayer() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundColor(Color.TRANSPARENT);
		// The layer fills the decor view from its origin, so the child's margins can use window
		// coordinates from getLocationInWindow directly.
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Positions the view by margins inside the overlay layer and returns the same view it was
	 * given.
	 */
	private View layoutAt(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	private void bindData() {
		// Skipped while categories is null or empty, which is the case for the call from onCreate;
		// after a load it shows the category at selectedCategoryIndex.
		if (categories != null && categories.size() > 0) {
			contentTitle.setText(categories.get(selectedCategoryIndex)
					.getPrompt());
			categoryAdapter.setItems(categories);
			goodsAdapter
					.setItems(categories.get(selectedCategoryIndex).getGoods());
			cartIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cart list is rebuilt from the map each time the cart opens, so it only
					// shows described problems.
					ArrayList<Problem> problems = collectProblems();
					shopCartAdapter.setItems(problems);
					setListHeight(cartList, 5);
					cartList.smoothScrollToPosition(0);
					toggleShopCart();
				}
			});
			cartContentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleShopCart();
				}
			});

			toggleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleShopCart();
				}
			});
			clearButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Drops every category's problems at once, then empties the cart list and
					// collapses it to zero height.
					problemsByCategory.clear();
					goodsAdapter.setSelectedPosition(-1);
					contentPane.smoothScrollToPosition(0);
					shopCartAdapter.setItems(null);
					updateBadge();
					setListHeight(cartList, 5);
					categoryAdapter.setProblemMap(problemsByCategory);
					categoryAdapter.notifyDataSetChanged();

				}
			});
		}
		// Wired even before any data loads; with nothing collected, it only shows the prompt
		// toast.
		selectedButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Problem> mProblemList = collectProblems();
				if (mProblemList != null && mProblemList.size() > 0) {
					Intent intent = new Intent(RepairHomeActivity.this,
							RepairInfoActivity.class);
					Bundle extras = new Bundle();
					extras.putParcelableArrayList("Key_Problem", mProblemList);
					extras.putInt("Key_RepairType", repairType);
					intent.putExtras(extras);
					startActivity(intent);
				} else {
					ToastUtils.showToast(RepairHomeActivity.this, "请先选择故障问题！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Opening the panel hides the floating cart icon and its badge and left-aligns the count text.
	 * Closing restores both, and the badge shows only when problemCount is non-zero.
	 */
	private void toggleShopCart() {
		if (cartLayout.getVisibility() != View.VISIBLE) {
			cartLayout.setVisibility(View.VISIBLE);
			cartIcon.setVisibility(View.GONE);
			cartBadge.hide();
			serviceNumText.setGravity(Gravity.LEFT);
		} else {
			cartLayout.setVisibility(View.GONE);
			cartIcon.setVisibility(View.VISIBLE);
			if (problemCount != 0)
				cartBadge.show();
			else
				cartBadge.hide();
			serviceNumText.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Flattens described problems in HashMap iteration order, which HashMap does not tie to
	 * category order, skipping blank slots.
	 */
	private ArrayList<Problem> collectProblems() {
		ArrayList<Problem> problems = new ArrayList<Problem>();
		for (Entry<Integer, ArrayList<Problem>> entry : problemsByCategory
				.entrySet()) {
			ArrayList<Problem> mProblemList = entry.getValue();
			if (mProblemList != null) {
				for (Problem problem : mProblemList) {
					if (!TextUtils.isEmpty(problem.getProblem_desc())) {
						problems.add(problem);
					}
				}
			}
		}
		return problems;
	}

	/**
	 * Sizes the list to at most maxSize rows so it needs no scrolling up to that count. For
	 * example, three 50 px rows with a 1 px divider give 150 + 2 = 152. measure(0, 0) passes
	 * UNSPECIFIED for both dimensions.
	 */
	public void setListHeight(ListView listView, int maxSize) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int size;
		if (listAdapter.getCount() > maxSize) {
			size = maxSize;
		} else {
			size = listAdapter.getCount();
		}
		for (int i = 0; i < size; i++) {
			// Each row is built fresh via getView with no recycled view, so every counted row is
			// inflated once just to be measured.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With n rows there are n - 1 dividers; Math.max keeps an empty list at height 0 instead
		// of subtracting one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(size - 1, 0);
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			//返回
			case R.id.leftButton:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Requests the service categories for repairType. The loading dialog opens on start and is
	 * dismissed on both success and failure. Only status "0" replaces categories and rebinds the
	 * screen; any other status toasts the server's message.
	 */
	private void loadServiceList(){
		ApiClient.getInstance()
				.getServiceTypeList(repairType, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showWithMessageId(RepairHomeActivity.this,
								R.string.message_loading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; Exceptionmsg : "
								+ msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(RepairHomeActivity.this, msg,Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
							JsonServiceList jsonServiceList = JSON.parseObject(
									responseinfo.result, JsonServiceList.class);
							if (jsonServiceList != null
									&& jsonServiceList.getStatus().equals("0")) {
								categories = jsonServiceList.getData();
								bindData();
							} else if (jsonServiceList != null) {
								ToastUtils.showToast(RepairHomeActivity.this,
										jsonServiceList.getMessage(), Toast.LENGTH_SHORT);
							} else {
								// Shown when parsing yields no object; an empty response body only
								// dismisses the dialog, with no toast.
								ToastUtils.showToast(RepairHomeActivity.this,
										R.string.message_loading_fail, Toast.LENGTH_SHORT);
							}
						}
					}

				});
	}
}
