/*
 * Detail screen for a single product: shows its image, name, price, evaluation count and
 * description, and lets the user add or remove units of this one product in the shared
 * product-to-quantity map from AppConfig before checking out. bindData fills the views and
 * attaches the add and delete handlers. It runs in onActivityCreated and again from
 * setStoreProduct, and each run clears the shared map first. Checkout and the evaluation link are
 * handled in onClick.
 */
package cn.zenlatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.activity.EvaluationListActivity;
import cn.zenlatra.activity.OrderSubmitActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.widget.ToastUtils;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

public class StoreServiceFragment extends Fragment implements View.OnClickListener{
	/**
	 * 商品图片
	 */
	private ImageView productImage;

	/**
	 * 商品名
	 */
	private TextView productNameView;

	private TextView priceView;

	private TextView quantityView;

	private ImageView addButton;

	private ImageView deleteButton;

	private RatingBar ratingBar;

	private TextView evaluateCountView;

	private TextView serviceNoteView;

	private TextView serviceDescView;

    /**
     * 总价格
     */
    private TextView totalPriceView;
    /**
     * 结算
     */
    private TextView checkoutView;

    /**
     * Read from the arguments in onCreate and replaceable through setStoreProduct; bindData does
     * nothing while it is null.
     */
    private StoreProduct storeProduct;


	/**
	 * Puts the product under "Key_StoreProduct", the key that onCreate reads.
	 */
	public static StoreServiceFragment newInstance(StoreProduct storeProduct) {
		StoreServiceFragment fragment = new StoreServiceFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Key_StoreProduct", storeProduct);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Rebinds at once, so it must only be called after onViewCreated has found the views; through
	 * bindData it also clears the shared cart.
	 */
	public void setStoreProduct(StoreProduct storeProduct){
		this.storeProduct = storeProduct;
		bindData();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			storeProduct = args.getParcelable("Key_StoreProduct");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_storeservice, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d("onActivityCreated");
		bindData();
	}

	private void initViews(View view){
		productImage = (ImageView)view.findViewById(R.id.iv_productinfo_pic);
		productNameView = (TextView)view.findViewById(R.id.tv_productinfo_name);
		priceView = (TextView)view.findViewById(R.id.tv_productinfo_price);

		quantityView = (TextView) view.findViewById(R.id.tv_product_quantity);

		addButton = (ImageView) view.findViewById(R.id.iv_product_add);
		deleteButton = (ImageView) view.findViewById(R.id.iv_product_delete);

		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_product);
		evaluateCountView = (TextView)view.findViewById(R.id.tv_product_evaluate_quantity);

		serviceNoteView = (TextView)view.findViewById(R.id.tv_service_note);
		serviceDescView = (TextView)view.findViewById(R.id.tv_service_desc);

		view.findViewById(R.id.layout_evaluation).setOnClickListener(this);

        totalPriceView = (TextView)view.findViewById(R.id.tv_total_price);
        checkoutView = (TextView) view.findViewById(R.id.tv_selected);
		checkoutView.setOnClickListener(this);
	}

	private void bindData() {//绑定数据
        if (storeProduct != null) {
            ImageLoader.getInstance().displayImage(storeProduct.getImage(), productImage, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
            productNameView.setText(storeProduct.getProduct_name());
            // The rating is a fixed 3.0 and is not read from the product.
            ratingBar.setRating(3.0f);
            priceView.setText(getString(R.string.store_product_price, PriceUtils.format(storeProduct.getOriginal_price())));
            // Starts with an empty count, matching the map cleared a few lines below.
            quantityView.setText("");
            evaluateCountView.setText(String.valueOf(storeProduct.getItem_evaluate()));
            serviceNoteView.setText("无");
            // TextUtils.isEmpty treats both null and empty as empty, and either case gets the same
            // placeholder as the note field.
            serviceDescView.setText(TextUtils.isEmpty(storeProduct.getDescption())? "无":storeProduct.getDescption());
            final Map<StoreProduct, Integer> mSectionStoreProductMap = AppConfig.getSectionStoreProductMap();
            // Clears the shared map, so any cart built elsewhere is emptied and afterwards the map
            // holds only quantities added on this screen.
            mSectionStoreProductMap.clear();
            addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // The count and delete button appear on the first add; the quantity starts at
                    // 0 when the product is not yet in the map.
                    quantityView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
					int quantity = 0;
					if (mSectionStoreProductMap != null && mSectionStoreProductMap.containsKey(storeProduct)) {
						quantity = mSectionStoreProductMap.get(storeProduct);
					}
                    // Example: a stored quantity of 2 becomes 3, both shown and stored.
                    quantityView.setText(String.valueOf(quantity + 1));
                    mSectionStoreProductMap.put(storeProduct, quantity + 1);
					updateTotal();

				}
			});
            deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int quantity = 0;
					if (mSectionStoreProductMap != null && mSectionStoreProductMap.containsKey(storeProduct)) {
						quantity = mSectionStoreProductMap.get(storeProduct);
					}
					// At quantity 1, or when the product is absent, the entry is removed instead
					// of being stored as 0, and the count and delete button are hidden; at
					// quantity 3 the stored and shown value becomes 2.
					if (quantity - 1 <= 0) {
                        deleteButton.setVisibility(View.GONE);
                        quantityView.setVisibility(View.GONE);
						mSectionStoreProductMap.remove(storeProduct);
					} else {
                        quantityView.setText(String.valueOf(quantity - 1));
						mSectionStoreProductMap.put(storeProduct, quantity - 1);
					}
					updateTotal();
				}
			});
		}
	}

	/**
	 * Same sum as the product list screen (original price times quantity for each map entry,
	 * formatted by PriceUtils), but no item count is kept here.
	 */
	private void updateTotal(){
		double totalprice = 0d;
		Map<StoreProduct,Integer> StoreProductMap = AppConfig.getSectionStoreProductMap();
		if(!StoreProductMap.isEmpty()) {
			Iterator<Map.Entry<StoreProduct, Integer>> iter = StoreProductMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<StoreProduct, Integer> entry = iter.next();
				StoreProduct key = entry.getKey();
				Integer value = entry.getValue();
				totalprice += PriceUtils.multiply(key.getOriginal_price(), new BigDecimal(value));
			}
		}
		totalPriceView.setText(Html.fromHtml(getString(R.string.store_product_totalprice, PriceUtils.format(totalprice))));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_selected://商品服务提交操作
				// Checkout requires a non-empty map; a user who is not logged in goes to login
				// with OrderSubmitActivity as the target, and a logged-in user goes straight to
				// order submission.
				Map<StoreProduct,Integer> StoreProductMap = AppConfig.getSectionStoreProductMap();
				if(StoreProductMap!=null&&!StoreProductMap.isEmpty()){
					if (!BaseApplication.isLoggedIn()) {
						BaseApplication.launchLogin(getActivity(), OrderSubmitActivity.class);
					} else {
						Intent it = new Intent(getActivity(), OrderSubmitActivity.class);
						startActivity(it);
					}
				}else{
					ToastUtils.showToast(getActivity(), "请先选择商品再提交！！！",Toast.LENGTH_SHORT);
				}

				break;
			case R.id.layout_evaluation://查看评价
				// Opens the evaluation list without passing the product or any other extra.
				startActivity(new Intent(getActivity(), EvaluationListActivity.class));
				break;
		}
	}
}
