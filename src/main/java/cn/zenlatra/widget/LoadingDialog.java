/*
 * Keeps one shared modal loading dialog with an optional message, held in static fields for the
 * instance, the Context it was built for and its message view. getInstance reuses the dialog only
 * while the same Context object is passed; otherwise it dismisses the old dialog and builds a new
 * one. Each show method fetches the dialog, sets the message, then shows it. dismissLoading clears
 * the instance, so the next show builds a fresh dialog.
 */
package cn.zenlatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenlatra.community.R;

public class LoadingDialog extends Dialog 
{
	private static LoadingDialog instance = null;
	private static Context context = null;
	private static TextView messageView = null;

	public LoadingDialog(Context context) 
	{
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		// Overwrites the static message view on every construction, so setMessage and setMessageId
		// always act on the most recently built dialog.
		messageView = (TextView) findViewById(android.R.id.message);
	}

	private static LoadingDialog getInstance(Context context) 
	{
		// Compares by identity: a call from Activity A and then from Activity B dismisses A's
		// dialog and builds a new one for B.
		if (instance == null || context != LoadingDialog.context) 
		{
			dismissLoading();
			LoadingDialog.context = context;
			instance = new LoadingDialog(context);
		}

		return instance;
	}

	public static LoadingDialog showWithMessage(Context context, String message) 
	{
		instance = getInstance(context);
		setMessage(message);
		instance.show();
		return instance;
	}

	public static LoadingDialog showWithMessageId(Context context, int messageId) 
	{
		instance = getInstance(context);
		setMessageId(messageId);
		instance.show();
		return instance;
	}

	public static void dismissLoading() 
	{
		if (instance == null) 
			return;
		
		if (instance.isShowing()) 
			instance.dismiss();

		// Cleared even when the dialog was not showing; the stored context is kept.
		instance = null;
	}

	public static void setMessage(String message) 
	{
		if (messageView == null) 
			return;
		
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public static void setMessageId(int messageId) 
	{
		if (messageView == null) 
			return;
		
		messageView.setText(messageId);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// ACTION_DOWN is reported as unhandled and does not reach Dialog's own touch handling;
		// every other action does.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return false;

		return super.onTouchEvent(event);
	}
}
