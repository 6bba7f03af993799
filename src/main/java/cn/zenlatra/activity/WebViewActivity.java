/*
 * Displays one web page in a WebView, with the URL, a fixed title and an optional script taken
 * from the launching intent's extras. The WebClient and ChromeClient callbacks drive the rest.
 * Each navigation updates the title and the progress bar. Each finished page runs the script and
 * lets restoreContentView show or remove the error view, according to the hasError flag that
 * onReceivedError sets. Page scripts reach the app through JsBridge under the name jx, and replies
 * go back to the page through callJsSuccess on the main thread; Back steps through the WebView
 * history before leaving through exitToMain.
 */
package cn.zenlatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.widget.DialogHelper;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private View errorView;
	/**
	 * When non-empty, this script runs after every finished page, and the title shows pageTitle
	 * instead of the page's own title.
	 */
	private String jsScript; 
	private String pageTitle;
	/**
	 * Set by WebClient.onReceivedError, then consumed and cleared by restoreContentView when the
	 * page finishes.
	 */
	private boolean hasError; 
	private TextView titleView;
	private TextView closeButton;
	private ProgressBar progressBar;
	/**
	 * Read by exitToMain; onNewIntent refreshes it together with the URL.
	 */
	private boolean fromNotification;//通知过来的网页
	/**
	 * Created on the main thread along with the activity, so callJsSuccess can move bridge replies
	 * from the WebView background thread onto the thread the WebView must be used from.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hardware-acceleration window flag is only honoured from API 11 onwards, so older
		// devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 硬件加速
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
							     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		setContentView(R.layout.activity_webview_layout);
		
		titleView = (TextView)findViewById(R.id.tv_webview_title);
		closeButton = (TextView)findViewById(R.id.btn_webview_close);
		progressBar = (ProgressBar)findViewById(R.id.pb_webview);
		
		
		Bundle extras = getIntent().getExtras();
		// Without extras there is no URL to load, so the activity closes before the WebView is
		// configured.
		if(extras == null){
			finish();
			return;
		}
		
		fromNotification = extras.getBoolean("Key_Notification",false);
		final String httpUrl = extras.getString("Http_Url"); 
		pageTitle = extras.getString("Http_Title"); 
		jsScript = extras.getString("Http_Jstr"); 
		
		
		webView = (WebView)findViewById(R.id.wv_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);//html启用本地缓存机制
		// Wide viewport together with overview mode makes pages zoom out to fit the screen width
		// on first load.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// The clients and the bridge are set before loadUrl, so the first page's callbacks and
		// script calls are already handled.
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new ChromeClient());
		// Page scripts see JsBridge as a global object named jx, for example jx.showMessage('hi').
		webView.addJavascriptInterface(new JsBridge(), "jx");
		webView.loadUrl(httpUrl);
		
		closeButton.setOnClickListener(this);
		
	}

	
	/**
	 * Called from onPageFinished. Both branches remove children from the front of the WebView's
	 * LinearLayout parent until one is left. After an error, the cached error view is then put
	 * back at index 0. Example: after a failed load the parent holds the error view and the
	 * remaining child, and the next successful load removes index 0 again, which hides the error
	 * view. Clearing hasError at the end means each error affects only the page that raised it.
	 */
	protected void restoreContentView() {
        final LinearLayout webParentView = (LinearLayout) webView.getParent();
        if (hasError) {
            inflateErrorView();
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            webParentView.addView(errorView, 0, rl);
        } else {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
        }
        hasError = false;
    }
	
	/**
	 * Inflated once without a parent and reused, so restoreContentView supplies its layout params
	 * each time it is added.
	 */
	protected void inflateErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.item_online_error, null);
        }
    }
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			Bundle extras = intent.getExtras();
			if(extras != null){
				fromNotification = extras.getBoolean("Key_Notification",false);
				final String httpUrl = extras.getString("Http_Url"); 
				webView.loadUrl(httpUrl);
			}
		}
	}
	
	
	/**
	 * Example: if the page was opened from a notification and the network is not connected,
	 * closing starts MainActivity first. In every other case the activity just finishes.
	 */
	private void exitToMain(){
		if(fromNotification){
			if(!NetworkUtils.isNetworkAvailable(this) || !NetworkUtils.isNetworkConnected(this)){
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}
		}
		finish();
	}
	
	
	//捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only leaves the activity once there is nothing
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitToMain();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	
	/**
	 * Shows the loading progress and, when no script is injected, uses the page title as the title.
	 */
	private class ChromeClient extends WebChromeClient {
		/**
		 * Both custom-view hooks are empty, so requests such as full-screen video get no view and
		 * their callback is never called.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		@Override
		public void onHideCustomView() {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtils.v("chromeView : " + title);
			// When a script is present, onPageStarted has already set pageTitle, so the page's own
			// title is ignored.
			if(TextUtils.isEmpty(jsScript)){
				titleView.setText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.v("chromeView : " + newProgress);
			// A value of 100 hides the bar, and any lower value shows it again. For example, a new
			// navigation reporting 30 makes the bar visible at 30.
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}else{
				if(progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Asks the user for each origin. The third invoke argument, false, means the answer is
			// not retained, so the prompt appears again on the next request.
			DialogHelper.showMessageDialog(WebViewActivity.this, "允许 " + origin + " 使用您的位置信息？",
					new DialogHelper.DialogClickListener() {

				@Override
				public void onConfirm() {
					callback.invoke(origin, true, false);
				}

				@Override
				public void onCancel() {
					callback.invoke(origin, false, false);
				}
			});
			// origin 取出来的是string类型，也就是WebView的链接地址
			// callback.:true表示此地址可以使用地理位置信息
		}
		
		
	}
	
	private class WebClient extends WebViewClient {
		// When clicking on a link, display in this webview
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			if (url.startsWith("tel:")) {
				String mobile = url.replaceAll("tel:", "");
				DialogHelper.showMessageDialog(WebViewActivity.this, "拨打 " + mobile, 
						new DialogHelper.DialogClickListener() {
					
					@Override
					public void onConfirm() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
						startActivity(intent);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.v("chromeView : " + url);
			super.onPageStarted(view, url, favicon);
			if(!TextUtils.isEmpty(jsScript)){
				titleView.setText(pageTitle);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.v("chromeView : " + url + ", view.getTitle :" + view.getTitle());
			super.onPageFinished(view, url);
			if(!TextUtils.isEmpty(jsScript)){
				view.loadUrl("javascript:" + jsScript);//js语句
			}
			restoreContentView();
		}
		
        // Override WebView error handling to show our special view
        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	LogUtils.v("Error received: " + errorCode);
            hasError = true;
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_webview_close:
			exitToMain();
			break;
		default:
			break;
		}
	}
	
	class JsBridge {
		@JavascriptInterface
		public void requestContacts(String callback) {
			Toast.makeText(WebViewActivity.this, callback, Toast.LENGTH_LONG).show();
			String formData = buildContactsJson();
			callJsSuccess(callback, formData);
		}

		@JavascriptInterface
		public void showMessage(String msg) {
			Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void showNotice(String text) {
			Toast.makeText(WebViewActivity.this, text, Toast.LENGTH_LONG).show();
		}
	}
	
	
    /**
     * Returns a two-element JSON array of fixed contacts, each with an id, a name and a phone. It
     * returns null only if building the JSON throws.
     */
    public static String buildContactsJson() {
        try {
            JSONObject firstContact = new JSONObject();
            firstContact.put("id", 1);
            firstContact.put("name", "张三");
            firstContact.put("phone", "123456");

            JSONObject secondContact = new JSONObject();
            secondContact.put("id", 2);
            secondContact.put("name", "李四");
            secondContact.put("phone", "456789");
            
            JSONArray array = new JSONArray();
            array.put(firstContact);
            array.put(secondContact);
	        return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }
	
	
	/**
	 * Builds javascript:callback('content') and loads it on the main thread through handler, so
	 * callers on any thread can use it.
	 */
	public void callJsSuccess(final String callback, final String content) { 
		handler.post(new Runnable() { 
			@Override 
			public void run() { 
				webView.loadUrl("javascript:" + callback + "('" + content + "')"); 
			} 
		}); 
	}
	
}
