/*
 * Central static holder and helper set for UI setup: it caches the title-bar colour backed by
 * preferences, keeps the parsed Root and an ordered product-to-count map in static fields, and
 * maps order-status codes to labels. Its image helpers turn an icon URL pair into a
 * normal/selected state drawable, loading bundled resources at once and remote images through the
 * shared ImageLoader, then placing the result as a compound drawable or a background. It also
 * installs text watchers that reject emoji and enforce a length limit, and picks files and cache
 * directories with a fallback to internal storage.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.widget.ItemViewBuilder;
import cn.zenlatra.widget.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppConfig {
	 /*
	  * 标题栏颜色
	  */
	 
	private static String titlebarBgColor;
	/**
	 * Lazily reads the colour from preferences on first use and caches it in the static field;
	 * while the cached value is null or empty, each call reads preferences again and falls back to
	 * the default constant.
	 */
	public static String getTitlebarBgColor() {
		if(TextUtils.isEmpty(titlebarBgColor)){
			titlebarBgColor = PreferencesUtils.getString("Key_TitlebarBackgroundcolor", Constant.Default_Titlebar_Backgroundcolor);
		}
		return titlebarBgColor;
	}
	
	/**
	 * Updates the in-memory cache and the stored preference together, so later getters and later
	 * app starts see the same value.
	 */
	public static void setTitlebarBgColor(String titlebarBgclr) {
		titlebarBgColor = titlebarBgclr;
		PreferencesUtils.putString("Key_TitlebarBackgroundcolor", titlebarBgColor);
	}
	
	/*
	 * 根元素
	 */
	private static Root root;

	public static Root getRoot() {
		return root;
	}

	public static void setRoot(Root root) {
		AppConfig.root = root;
	}
	
	/*
	 * 商品信息
	 */
	private static Map<StoreProduct,Integer> sectionStoreProductMap;

	/**
	 * Creates the map on first access, so callers never get null even after the setter stored
	 * null. LinkedHashMap keeps entries in insertion order, and keys match by StoreProduct's
	 * equals and hashCode.
	 */
	public static Map<StoreProduct, Integer> getSectionStoreProductMap() {
		if(sectionStoreProductMap == null){
			sectionStoreProductMap = new LinkedHashMap<StoreProduct, Integer>();
		}
		return sectionStoreProductMap;
	}

	public static void setSectionStoreProductMap(
			Map<StoreProduct, Integer> sectionStoreProductMap) {
		AppConfig.sectionStoreProductMap = sectionStoreProductMap;
	}
	
	/*
	 * 订单状态
	 */
	public static String orderStatusText(int order_status) {
		// Codes outside the listed set, negative or unknown ones included, return the empty
		// string. The case labels are not in numeric order, so add new codes by value, not by
		// position.
		String str = "";
		switch (order_status) {
		case 10:
			str = "已安排技师";
			break;
		case 15:
			str = "已出发";
			break;
		case 20:
			str = "已到达";
			break;
		case 30:
			str = "完成检修";
			break;
		case 25:
			str = "完成检测";
			break;
		case 26:
			str = "提交订单金额";
			break;
		case 35:
			str = "已付款";
			break;
		case 40:
			str = "已评价";
			break;
		case 1:
			str = "已提交订单";
			break;
		case 5:
			str = "已取消";
			break;	
		default:
			break;
		}
		return str;
	}

	/**
	 * Resolves a local:// image URL to a drawable:// resource URL; other URLs
	 * are returned unchanged.
	 * 
	 * @param imageUrl
	 *            : original image URL
	 * @return target url
	 */
	public static String resolveImageUrl(Context context, String imageUrl) {
		String target = imageUrl;
		if (TextUtils.isEmpty(imageUrl)) {
			target = "";
		} else if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
			// network images;
			target = imageUrl;
		} else if (imageUrl.startsWith("local://") ) {
			String filePath = imageUrl.substring(8);
			int resource = AssetReader.getDrawableId(context,filePath);
			target = "drawable://" +resource;
		} 
		return target;
	}

	/**
	 * Places the drawable on one side of the TextView and clears the other three. An orientation
	 * matching none of the four item types leaves the view unchanged.
	 */
	private static void applyCompoundDrawable(TextView drawableView, int orientation, Drawable drawable) {
		if (orientation == ItemViewBuilder.ITEM_TYPE_1) { //top
			drawableView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		} else if (orientation == ItemViewBuilder.ITEM_TYPE_2) { //left
			drawableView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else if (orientation == ItemViewBuilder.ITEM_TYPE_4) { //right
			drawableView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else if (orientation == ItemViewBuilder.ITEM_TYPE_3) { //bottom
			drawableView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
		}
	}

	/**
	 * bicon gives the normal image and icon the selected one. When icon is empty, only the normal
	 * drawable is applied. A bundled image with no matching resource (id 0) falls back to
	 * ic_empty.
	 */
	public static void setCompoundDrawable(final Context context, final TextView drawableView, 
			String bicon, final String icon, final int orientation) {
		if (!TextUtils.isEmpty(bicon) && bicon.startsWith("local://")) {
			int resource = AssetReader.getDrawableId(context, bicon.substring(8));
			if (resource == 0) {
				resource = R.drawable.ic_empty;
			}
			// The bundled normal image is ready at once, so a remote selected image only needs one
			// asynchronous load before combining.
			Drawable normalImageDrawable = ContextCompat.getDrawable(context, resource);

			if (!TextUtils.isEmpty(icon)) {
				if (icon.startsWith("local://")) {
					int selectedResource = AssetReader.getDrawableId(context, icon.substring(8));
					if (selectedResource == 0) {
						selectedResource = R.drawable.ic_empty;
					}
					Drawable selectedImageDrawable  = ContextCompat.getDrawable(context, selectedResource);
					Drawable drawable  = DrawableUtils.createSelectedDrawable(normalImageDrawable, selectedImageDrawable);
					applyCompoundDrawable(drawableView, orientation, drawable);
				} else {
					// Remote images are requested at 60×60. A failed load is only logged, so the
					// view keeps whatever drawable it had before.
					ImageSize targetImageSize = new ImageSize(60, 60);
					ImageLoader.getInstance().loadImage(resolveImageUrl(context, icon), targetImageSize, 
							ImageLoaderUtil.defaultDisplayOptions(),new SimpleImageLoadingListener() {
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									System.out.println("loadImage onLoadingFailed" + imageUri);
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									System.out.println("loadImage onLoadingComplete" + imageUri);
									// Callbacks run after this method has returned, which is why
									// the context, view, icon and orientation captured here are
									// final.
									Drawable selectedImageDrawable = new BitmapDrawable(context.getResources(),loadedImage);
									Drawable drawable = DrawableUtils.createSelectedDrawable(normalImageDrawable,selectedImageDrawable);
									applyCompoundDrawable(drawableView, orientation, drawable);
								}	
					});
				}
			}else{
				applyCompoundDrawable(drawableView, orientation, normalImageDrawable);
			}

		} else {
			ImageSize targetImageSize = new ImageSize(60, 60);
			ImageLoader.getInstance().loadImage(resolveImageUrl(context, bicon), targetImageSize,
					ImageLoaderUtil.defaultDisplayOptions(),new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					System.out.println("loadImage onLoadingFailed" + imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					System.out.println("loadImage onLoadingComplete" + imageUri);
					
					Drawable normalImageDrawable = new BitmapDrawable(context.getResources(), loadedImage);
					if (!TextUtils.isEmpty(icon)) {
						if (icon.startsWith("local://")) {
							int selectedResource = AssetReader.getDrawableId(context, icon.substring(8));
							if (selectedResource == 0) {
								selectedResource = R.drawable.ic_empty;
							}
							Drawable selectedImageDrawable  = ContextCompat.getDrawable(context, selectedResource);
							Drawable drawable  = DrawableUtils.createSelectedDrawable(normalImageDrawable, selectedImageDrawable);
							applyCompoundDrawable(drawableView, orientation, drawable);
						} else {
							ImageSize targetImageSize = new ImageSize(60, 60);
							ImageLoader.getInstance().loadImage(resolveImageUrl(context, icon), targetImageSize, 
									ImageLoaderUtil.defaultDisplayOptions(),new SimpleImageLoadingListener() {
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
											System.out.println("loadImage onLoadingFailed" + imageUri);
										}
			
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											System.out.println("loadImage onLoadingComplete" + imageUri);
											Drawable selectedImageDrawable = new BitmapDrawable(context.getResources(),loadedImage);
											Drawable drawable = DrawableUtils.createSelectedDrawable(normalImageDrawable,selectedImageDrawable);
											applyCompoundDrawable(drawableView, orientation, drawable);
										}	
							});
						}
					}else{
						applyCompoundDrawable(drawableView, orientation, normalImageDrawable);
					}
				}	
			});
		}

	}

	/**
	 * Unlike setCompoundDrawable, this does not resize downloads.
	 */
	public static void setBackgroundIcons(final Context context, final View drawableView, 
			String bicon, final String icon) {
		// Same normal/selected pairing as setCompoundDrawable, but the result becomes the view
		// background. bicon is dereferenced without an emptiness check, unlike
		// setCompoundDrawable.
		if (bicon.startsWith("local://")) {
			int resource = AssetReader.getDrawableId(context, bicon.substring(8));
			if (resource == 0) {
				resource = R.drawable.ic_empty;
			}
			Drawable normalImageDrawable = ContextCompat.getDrawable(context, resource);

			if (!TextUtils.isEmpty(icon)) {
				if (icon.startsWith("local://")) {
					int selectedResource = AssetReader.getDrawableId(context, icon.substring(8));
					if (selectedResource == 0) {
						selectedResource = R.drawable.ic_empty;
					}
					Drawable selectedImageDrawable  = ContextCompat.getDrawable(context, selectedResource);
					Drawable drawable  = DrawableUtils.createSelectedDrawable(normalImageDrawable, selectedImageDrawable);
					setBackgroundCompat(drawableView, drawable);
				} else {
					// Here the download has no failure handler, so a failed selected image leaves
					// the background unset.
					ImageLoader.getInstance().loadImage(resolveImageUrl(context, icon), ImageLoaderUtil.defaultDisplayOptions(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Drawable selectedImageDrawable = new BitmapDrawable(context.getResources(), loadedImage);
									setBackgroundCompat(drawableView, DrawableUtils.createSelectedDrawable(normalImageDrawable, selectedImageDrawable));
								}
					});
				}
			}else{
				setBackgroundCompat(drawableView, normalImageDrawable);
			}
		} else {
			ImageLoader.getInstance().loadImage(resolveImageUrl(context, bicon), ImageLoaderUtil.defaultDisplayOptions(),new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						System.out.println("loadImage onLoadingFailed" + imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						System.out.println("loadImage onLoadingComplete" + imageUri);
						final Drawable normalImageDrawable = new BitmapDrawable(context.getResources(), loadedImage);
						if (!TextUtils.isEmpty(icon)) {
							ImageLoader.getInstance().loadImage(resolveImageUrl(context, icon), ImageLoaderUtil.defaultDisplayOptions(),
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
											System.out.println("loadImage onLoadingFailed" + imageUri);
										}
			
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											System.out.println("loadImage onLoadingComplete" + imageUri);
											Drawable selectedImageDrawable = new BitmapDrawable(context.getResources(), loadedImage);
												Drawable drawable = DrawableUtils.createSelectedDrawable(normalImageDrawable, selectedImageDrawable);
												setBackgroundCompat(drawableView, drawable);
										}
							});
						}else{
							setBackgroundCompat(drawableView, normalImageDrawable);
						}
					}
				}
			);
		}

	}

	/**
	 * Each call builds a fresh state drawable from DrawableUtils. setBackground is used where
	 * hasJellyBean reports true, and the older setBackgroundDrawable otherwise.
	 */
	public static void applyDefaultBackground(View view) {
		if (ScreenUtils.hasJellyBean()) {
			view.setBackground(DrawableUtils.createDefaultStateDrawable());
		} else {
			view.setBackgroundDrawable(DrawableUtils.createDefaultStateDrawable());
		}
	}

	public static void setBackgroundCompat(View view, Drawable drawable) {
		if (ScreenUtils.hasJellyBean()) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * An empty colour string leaves the current background untouched instead of clearing it.
	 */
	public static void setPressedBackground(View view, String color) {
		if (!TextUtils.isEmpty(color)) {
			if (ScreenUtils.hasJellyBean()) {
				view.setBackground(DrawableUtils.createPressedColorDrawable(color));
			} else {
				view.setBackgroundDrawable(DrawableUtils.createPressedColorDrawable(color));
			}
		}
	}

	/**
	 * Both colours must be non-empty. If either is missing, nothing is changed.
	 */
	public static void setStateBackground(View view, String backgroundColor, String pressedColor) {
		if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(pressedColor)) {
			if (ScreenUtils.hasJellyBean()) {
				view.setBackground(DrawableUtils.createColorStateDrawable(backgroundColor, pressedColor));
			} else {
				view.setBackgroundDrawable(
						DrawableUtils.createColorStateDrawable(backgroundColor, pressedColor));
			}
		}
	}

	/**
	 * Registers a watcher that drops inserted text containing characters rejected by
	 * containsInvalidChar, when isFilterEmoji is set, and cuts the text to maxLength. A maxLength
	 * of 0 turns the length limit off.
	 */
	public static void addInputFilter(final Context context, final EditText editText, final int maxLength, final boolean isFilterEmoji) {
		editText.addTextChangedListener(new TextWatcher() {
			// State passed from onTextChanged to afterTextChanged for the same edit, holding the
			// candidate text and whether it was changed.
			String currentText = "";

			boolean emojiFiltered;

			boolean lengthExceeded;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				com.lidroid.xutils.util.LogUtils.d("beforeTextChanged" + s);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				com.lidroid.xutils.util.LogUtils.d("onTextChanged" + s);
				// Flags are reset on every change, so a rewrite from an earlier edit is never
				// repeated.
				emojiFiltered = false;
				lengthExceeded = false;
				currentText = s.toString();

				// Only insertions of two or more chars are checked. An emoji arrives as a
				// surrogate pair of two chars, so a single typed char is never examined.
				if (isFilterEmoji && count >= 2) {
					CharSequence input = s.subSequence(start, start + count);

					if (containsInvalidChar(input.toString())) {
						ToastUtils.showToast(context, "不支持输入表情符号", Toast.LENGTH_SHORT);
						// On rejection, the rewrite drops only the inserted text.
						currentText = currentText.substring(0, start) + currentText.substring(start + count);
						emojiFiltered = true;
					} else {
						emojiFiltered = false;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				com.lidroid.xutils.util.LogUtils.d("afterTextChanged");
				// Runs after the emoji removal, so the length check sees the text with rejected
				// input already taken out. For example, maxLength 5 and "abcdefg" give "abcde".
				if (maxLength != 0 && currentText.length() > maxLength) {
					ToastUtils.showToast(context, "字数不能超过" + maxLength, Toast.LENGTH_SHORT);
					currentText = currentText.substring(0, maxLength);
					lengthExceeded = true;
				}

				if (emojiFiltered || lengthExceeded) {
					// setText fires this watcher again. On that pass the flags start false and the
					// text is within the limit, so no further rewrite is triggered by length.
					editText.setText(currentText);
					editText.setSelection(currentText.length());
				}
			}

		});
	}

	/**
	 * Unlike addInputFilter, there is no zero check, so a maxLength of 0 rejects all text.
	 */
	public static void addMaxLengthWatcher(final Context context, final EditText editText, final int maxLength) {

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Deletes the chars over the limit just before the cursor, then rewrites the text
				// and moves the cursor to the end.
				if (s.length() > maxLength) {
					ToastUtils.showToast(context, "字数不能超过" + maxLength, Toast.LENGTH_SHORT);
					int selStartIndex = editText.getSelectionStart();
					int selEndIndex = editText.getSelectionEnd();
					// Removes the overflow just before the cursor. With maxLength 10, 12 chars and
					// the cursor at 12, the excess is 2, so delete(10, 12) removes the last two
					// typed chars.
					s.delete(selStartIndex - (s.length() - maxLength), selEndIndex);
					// Rewriting the text fires the watcher again. By then the length is at most
					// maxLength, so that pass does nothing.
					editText.setText(s);
					editText.setSelection(s.length());
				}
			}
		});
	}

	/**
	 * Scans char by char and stops at the first rejected one. An empty string returns false.
	 */
	public static boolean containsInvalidChar(String string) {
		int length = string.length();
		for (int offset = 0; offset < length; offset++) {
			char codepoint = string.charAt(offset);
			if (!isValidChar(codepoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts tab, newline, carriage return, NUL, and the BMP ranges shown. A Java char is a
	 * UTF-16 unit, so the surrogate units 0xD800–0xDFFF that make up emoji fall outside every
	 * accepted range and are rejected, as are 0x1–0x1F other than the listed controls, and
	 * 0xFFFE/0xFFFF.
	 */
	private static boolean isValidChar(char codepoint) {
		return (codepoint == 0x0)
				|| (codepoint == 0x9)
				|| (codepoint == 0xA/* '\n' */)
				|| (codepoint == 0xD)
				|| ((codepoint >= 0x20) && (codepoint <= 0xD7FF))
				|| ((codepoint >= 0xE000) && (codepoint <= 0xFFFD))
				|| ((codepoint >= 0x10000) && (codepoint <= 0x10FFFF));
	}

	/**
	 * Uses the app-specific external files directory when external storage is mounted and it is
	 * available. Otherwise it uses the internal files directory, so the result is never empty.
	 */
	public static String getFilesPath(Context context) {
		String filesPath = "";
		// 外存可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = context.getExternalFilesDir(null);
			if(file != null) {
				filesPath = file.getAbsolutePath();
			}else{
				filesPath = context.getFilesDir().getAbsolutePath();
			}
		}else{
			filesPath = context.getFilesDir().getAbsolutePath();
		}
		return filesPath;
	}
	
	/**
	 * Prefers the external cache directory. When storage is unmounted or that directory is null,
	 * it returns the internal files directory, not the internal cache directory, so files written
	 * there are not cleared as cache.
	 */
	public static String getCachePath(Context context) {
		String cachePath = "";
		// 外存可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = context.getExternalCacheDir();
			if(file != null) {
				cachePath = file.getAbsolutePath();
			}else{
				cachePath = context.getFilesDir().getAbsolutePath();
			}
		}else{
			cachePath = context.getFilesDir().getAbsolutePath();
		}
		return cachePath;
	}

}
