package cn.zenlatra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;

/**
 * Builds toasts with an optional custom background and icon. The most recently built toast and its
 * text view are kept in static fields, and each call replaces them.
 */
@SuppressLint("ShowToast")
public class ToastUtils 
{
	//toast时间长短定义  
    public static final int DURATION_SHORT = 0;  
    /**
     * Both values equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they can be passed straight
     * through as the duration.
     */
    public static final int DURATION_LONG = 1;  
    
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ICON = 1;
    
    private static Toast toast; 
    private static TextView messageView;
    
    public static Toast makeToast(Context context, int iconId, int background, CharSequence text, int duration) 
	{
    	// The default toast view is created with the text, which setText below sets again.
    	toast = Toast.makeText(context, text, duration);
    	
		toast.setDuration(duration);
		
		// setText must run before setView. It writes into the default view and throws once a
		// custom view without that text field has replaced it.
		toast.setText(text);
		
		// Resource ids are positive, so 0 means no custom background and the default toast view is
		// kept. The icon id follows the same rule.
		if (background > 0) 
		{
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setPadding(20, 20, 20, 20);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setBackgroundResource(background);
			linearLayout.setGravity(Gravity.CENTER);
			
			// The same params object serves both the container and the icon.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
			linearLayout.setLayoutParams(layoutParams);
			
			if (iconId > 0) 
			{
				ImageView imageView = new ImageView(context); 
				imageView.setImageResource(iconId);
				linearLayout.addView(imageView, layoutParams);
			}
			
			messageView = new TextView(context);
			messageView.setText(text);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams1.setMargins(20, 0, 20, 0);
			
			messageView.setTextColor(Color.WHITE);
			messageView.setTextSize(14);
			linearLayout.addView(messageView, layoutParams1);

			toast.setView(linearLayout);
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			
			// The toast is centered only when a custom background is used. The default toast keeps
			// the platform position.
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		
		return toast;
	}
    
    /**
     * 获取Toast对象
     * @param context
     * @param iconId
     * @param message
     * @param duration
     * @return
     * @throws Resources.NotFoundException
     */
    public static Toast makeToast(Context context, int iconId, String message, int duration) 
    		throws Resources.NotFoundException 
    {
		// Overloads without a background argument always pass toast_bg, so the custom view is
		// always built.
		return makeToast(context, iconId, R.drawable.toast_bg, message, duration);
	}
    
    /**
     * 获取Toast对象
     * @param context
     * @param iconId
     * @param messageId
     * @param duration
     * @return
     * @throws Resources.NotFoundException
     */
    public static Toast makeToast(Context context, int iconId, int messageId, int duration) 
    		throws Resources.NotFoundException 
    {
		// getString throws Resources.NotFoundException for an unknown messageId.
		return makeToast(context, iconId, R.drawable.toast_bg, context.getResources().getString(messageId), duration);
	}

    /**
     * 获取Toast对象
     * @param context
     * @param messageId
     * @param duration
     * @return
     */
	public static Toast makeToast(Context context, int messageId, int duration) 
			throws Resources.NotFoundException 
	{
		// Without an icon argument, makeToast uses the success icon. showToast instead passes 0
		// and shows text only.
		return makeToast(context, R.drawable.toast_icon_right, R.drawable.toast_bg, context.getResources().getString(messageId), duration);
	}
    
	/**
	 * 获取Toast对象
	 * @param context
	 * @param message
	 * @param duration
	 * @return
	 * @throws Resources.NotFoundException
	 */
	public static Toast makeToast(Context context, String message, int duration) 
			throws Resources.NotFoundException 
	{
		return makeToast(context, R.drawable.toast_icon_right, R.drawable.toast_bg, message, duration);
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param iconId
	 * @param message
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showToast(Context context, int iconId, String message, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, iconId, R.drawable.toast_bg, message, duration).show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param iconId
	 * @param messageId
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showToast(Context context, int iconId, int messageId, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, iconId, R.drawable.toast_bg, context.getResources().getString(messageId), duration).show();
	}

	/**
	 * 显示Toast
	 * @param context
	 * @param messageId
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showToast(Context context, int messageId, int duration) 
			throws Resources.NotFoundException 
	{
		// An icon id of 0 means text only.
		makeToast(context, 0, R.drawable.toast_bg, context.getResources().getString(messageId), duration).show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param message
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showToast(Context context, String message, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, 0, R.drawable.toast_bg, message, duration).show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param messageId
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showSuccessToast(Context context, int messageId, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, R.drawable.toast_icon_right, R.drawable.toast_bg, context.getResources().getString(messageId), duration).show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param message
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showSuccessToast(Context context, String message, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, R.drawable.toast_icon_right, R.drawable.toast_bg, message, duration).show();
	}
	
	public static void showErrorToast(Context context, String message, int duration) 
			throws Resources.NotFoundException 
	{
		// Same layout as the success toast, but with the fail icon.
		makeToast(context, R.drawable.toast_icon_fail, R.drawable.toast_bg, message, duration).show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param messageId
	 * @param duration
	 * @throws Resources.NotFoundException
	 */
	public static void showErrorToast(Context context, int messageId, int duration) 
			throws Resources.NotFoundException 
	{
		makeToast(context, R.drawable.toast_icon_fail, R.drawable.toast_bg, context.getResources().getString(messageId), duration).show();
	}
}
