/*
 * Wraps the app's HTTP API in one shared client. Each endpoint method fills a fastjson JSONObject
 * with its arguments and passes it to sendCliRequest, which adds the "cli/" prefix. sendRequest
 * then adds the session token as a query parameter and the JSON as the body, and postRequest POSTs
 * the result to baseUrl plus the path through a fresh xUtils HttpUtils. Image uploads skip the
 * JSON step and post multipart files to "file/img". postRequest reads the static baseUrl directly,
 * so getBaseUrl, which getInstance runs, must fill it before any request goes out; results reach
 * callers only through their RequestCallBack, wrapped in JsonResponseCallBack.
 */
package cn.zenlatra.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ApiClient {

	/**
	 * Cached session token, empty until getToken loads it from preferences or setToken assigns it;
	 * the upload methods read this field directly rather than through getToken.
	 */
	public String token = "";
	private static ApiClient instance = null;
	/**
	 * Empty until the first getAppId call fills it with the built-in id, which deviceRegister then
	 * sends.
	 */
	private String appId = "";
	/**
	 * Static, so every instance and static helper sees the same server root; it stays empty until
	 * getBaseUrl loads it from resources, and postRequest concatenates it as-is.
	 */
	public static String baseUrl = "";

	/**
	 * Double-checked creation inside a lock on the class, so only one instance is built even when
	 * several threads race to the first call.
	 */
	public static ApiClient getInstance() {
		if (ApiClient.instance == null) {
			synchronized (ApiClient.class) {
				if (ApiClient.instance == null) {
					ApiClient.instance = new ApiClient();
				}
			}
		}
		// Runs on every call, not only on first creation, so any code that gets the client this
		// way finds baseUrl filled before postRequest reads the field.
		getBaseUrl();
		return ApiClient.instance;
	}

	/**
	 * Loads the URL once from the api_server_url string resource; a non-empty value already in
	 * baseUrl, whether loaded or assigned from outside, is returned unchanged.
	 */
	public static String getBaseUrl() {
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = BaseApplication.getInstance().getResources()
					.getString(R.string.api_server_url);
		}
		return baseUrl;
	}

	public static String getShareUrl() {
		return getBaseUrl() + "cli/Share?params=";
	}

	/**
	 * Falls back to a fixed built-in id whenever the field is empty, so callers never receive an
	 * empty app id.
	 */
	public String getAppId() {
		if (TextUtils.isEmpty(appId)) {
			appId = "2001001";
		}
		return appId;
	}

	/**
	 * Loads lazily from PreferencesUtils under "token" while the cached field is empty; if
	 * preferences also hold nothing, the field stays empty and the next call reads preferences
	 * again.
	 */
	public String getToken() {
		if (TextUtils.isEmpty(this.token)) {
			this.token = PreferencesUtils.getString("token");
		}
		return this.token;
	}

	/**
	 * Writes preferences first, then the field, so a later getToken returns this value without
	 * touching preferences and the token outlives a process restart.
	 */
	public void setToken(String token) {
		PreferencesUtils.putString("token", token);
		this.token = token;
	}

	/**
	 * Drives the upload user interface around uploadImages: it shows a loading dialog on start,
	 * hides it on any outcome, toasts on failure, and forwards the server's answer to the
	 * listener.
	 */
	public void uploadFiles(final Context context, List<File> files,
			final UploadListener uploadFileListener) {

		// A null or empty list sends no request and only dismisses the loading dialog, so neither
		// listener method runs in that case.
		if (files != null && files.size() > 0) {
			this.uploadImages(files, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
				@Override
				public void onStart() {
					com.lidroid.xutils.util.LogUtils.d("onStart");
					// The dialog is tied to the caller's context, and every path below (failure,
					// success and the empty-list branch) dismisses it.
					LoadingDialog.showWithMessage(context, "正在上传...");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// xUtils calls this both while the request body uploads (isUploading true) and
					// while the reply downloads, so the log prefix tells the two phases apart.
					if (isUploading) {
						com.lidroid.xutils.util.LogUtils.d("upload: " + current + "/" + total);
					} else {
						com.lidroid.xutils.util.LogUtils.d("reply: " + current + "/" + total);
					}
				}

				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					LoadingDialog.dismissLoading();
					com.lidroid.xutils.util.LogUtils.d(msg);
					ToastUtils.showToast(context,
							"上传失败,请重新提交...", Toast.LENGTH_SHORT);
					// Runs after the dialog is dismissed and the toast is shown, so a listener
					// that retries or leaves the screen starts with no dialog still open.
					uploadFileListener.onUploadFailed();
				}

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					LoadingDialog.dismissLoading();
					// Clears NativeImageUtil's cache on every completed reply, before the status
					// is checked, so the cache is cleared even when the server rejects the upload.
					NativeImageUtil.clearCache(context);
					com.lidroid.xutils.util.LogUtils.d("upload: " + (String)responseInfo.result);
					// Parses only a non-empty body; an empty reply reaches neither listener method
					// and shows no toast.
					if (responseInfo != null && !TextUtils.isEmpty((String)responseInfo.result)) {
						JSONObject jsonObject = (JSONObject) JSON
								.parse((String)responseInfo.result);
						// Success means the "status" string equals "0", ignoring case; the
						// listener then gets the "url" field, for example "0" together with a url
						// of "a.jpg" passes "a.jpg".
						if (jsonObject != null
								&& jsonObject.getString("status")
										.equalsIgnoreCase("0")) {
							uploadFileListener.onUploadSuccess(jsonObject
									.getString("url"));
						}else if(jsonObject != null){
							ToastUtils.showToast(context, jsonObject.getString("message"), Toast.LENGTH_SHORT);
						}
					}
				}

			});
		} else {
			LoadingDialog.dismissLoading();
		}
	}

	/**
	 * Single-file form of uploadImages, using the same "file/img" path and the part name "file0",
	 * so on the wire it matches a one-element list.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> uploadImage(File file,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.getQueryString();

		// Reads the token field directly, so a token held only in preferences (getToken never
		// called) is not sent here.
		if (!TextUtils.isEmpty(this.token)) {
			params.addQueryStringParameter("token", this.token);
		}

		if (file != null) {
			// A null file still posts, with the token as the only parameter and no file part.
			params.addBodyParameter("file0", file);
			com.lidroid.xutils.util.LogUtils.d(file.getAbsolutePath());
		}
		return postRequest("file/img", params, requestCallBack);
	}
	
	/**
	 * Builds one multipart POST carrying every file, which uploadFiles relies on to get a single
	 * url back for the whole batch.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> uploadImages(List<File> files,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.getQueryString();

		if (!TextUtils.isEmpty(this.token)) {
			params.addQueryStringParameter("token", this.token);
		}

		// Part names follow list order, so three files go out as file0, file1 and file2; a null
		// list sends no parts, and a null element would fail at getAbsolutePath.
		for (int i = 0; files != null && i < files.size(); i++) {
			params.addBodyParameter("file" + i, files.get(i));
			com.lidroid.xutils.util.LogUtils.d(files.get(i).getAbsolutePath());
		}
		return postRequest("file/img", params, requestCallBack);
	}

	/**
	 * Shared sink for every request: it builds a new HttpUtils per call and returns the
	 * HttpHandler from send unchanged, which every public method passes back to its caller.
	 */
	private <T> com.lidroid.xutils.http.HttpHandler<T> postRequest(String requestUrl, com.lidroid.xutils.http.RequestParams params,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		HttpUtils http = new HttpUtils();
		// The URL is plain concatenation, so baseUrl must end with "/" for paths such as
		// "file/img" or "cli/user/login" to join correctly.
		return http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, baseUrl + requestUrl, params,
                new JsonResponseCallBack(requestCallBack));
	}

	/**
	 * requestType is the path prefix and requestMethod the endpoint, for example "cli/" and
	 * "notice/list" giving baseUrl + "cli/notice/list".
	 */
	private <T> com.lidroid.xutils.http.HttpHandler<T> sendRequest(String requestType,
			String requestMethod, JSONObject jsonObject,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// Records only the endpoint part, without the base or prefix, on the caller's callback
		// before the request is built.
		requestCallBack.setRequestUrl(requestMethod);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.setContentType("application/x-www-form-urlencoded; charset=utf-8");

		try {
			// Unlike the uploads, this goes through getToken, so a token saved in preferences by
			// an earlier run is attached even if setToken was never called in this process.
			if (!TextUtils.isEmpty(this.getToken())) {
				params.addQueryStringParameter("token", this.getToken());
			}
			// A null object, as from getAllLabels, checkLogin or getDefaultAddress, leaves the
			// request with no body entity, only the token query parameter.
			if (jsonObject != null) {
				params.setBodyEntity(new StringEntity(jsonObject.toString(),
						"UTF-8"));
			}
		} catch (Exception e) {
			// If building the body throws, the request is still sent below, with whatever token
			// parameter was already added and no body.
			e.printStackTrace();
		}

		// token and request body (may hold passwords) are kept out of the log
		com.lidroid.xutils.util.LogUtils.d(baseUrl + requestType + requestMethod);
		return postRequest(requestType + requestMethod, params,
				requestCallBack);
	}

	/**
	 * Every endpoint method below goes through here, so they all share the "cli/" prefix and
	 * sendRequest's token handling.
	 */
	private <T> com.lidroid.xutils.http.HttpHandler<T> sendCliRequest(
			String requestMethod, JSONObject jsonObject,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		return sendRequest("cli/", requestMethod, jsonObject,
				requestCallBack);
	}

	/**
	 * Sends app id, device id, a device type string such as "Android Pixel 7", IMEI, app version
	 * name and the caller's sver and otype, collected from the application context rather than a
	 * passed one.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> deviceRegister(String sver,
			long otype, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("appid", getAppId());
		jsonObject.put("deviceid",
				DeviceUtil.getDeviceId(BaseApplication.getInstance()));
		jsonObject.put("devtype", "Android " + Build.MODEL);
		jsonObject.put("IMEI",
				DeviceUtil.getImei(BaseApplication.getInstance()));
		jsonObject.put("version",
				NetworkUtils.getVersionName(BaseApplication.getInstance()));
		jsonObject.put("sver", sver);
		jsonObject.put("otype", otype);
		return sendCliRequest("devreg", jsonObject,
				requestCallBack);
	}

	/**
	 * The list methods below send the pageIndex and pageSize they receive unchanged; this file
	 * adds no default value and no range check.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getNoticeList(
			int pageIndex, int pageSize, int type,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", type);

		return sendCliRequest("notice/list", jsonObject,
				requestCallBack);
	}

	/**
	 * The validity_period string is passed through unformatted, so its format is set by the
	 * caller.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> addDistrictPass(
			String visiting_nature, int visiting_numbers,
			String validity_period, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("visiting_nature", visiting_nature);
		jsonObject.put("visiting_numbers", visiting_numbers);
		jsonObject.put("validity_period", validity_period);

		return sendCliRequest("district_pass/addPass", jsonObject,
				requestCallBack);
	}

	public <T> com.lidroid.xutils.http.HttpHandler<T> getDistrictPassList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("district_pass/list", jsonObject,
				requestCallBack);
	}

	/**
	 * image_path is a plain string field; a value from an earlier uploadFiles success can be
	 * passed here.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> addComplaint(
			String complaint_type, String complaint_content, String image_path,
			int type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("complaint_type", complaint_type);
		jsonObject.put("complaint_content", complaint_content);
		jsonObject.put("image_path", image_path);
		jsonObject.put("type", type);

		return sendCliRequest("complaint/addComplaint", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Fixes type at 1, while getComplaintById and addComplaint take type from the caller.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getComplaintList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", 1);

		return sendCliRequest("complaint/complaintList", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Same endpoint as getMyComplaintList; the two differ only in type, 1 here and 0 there.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getUserComplaintList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", 1);
	
		return sendCliRequest("complaint/listByUserId", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getComplaintById(
			int complaint_id, int type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("complaint_id", complaint_id);
		jsonObject.put("type", type);

		return sendCliRequest("complaint/getComplaintById", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getMyComplaintList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", 0);

		return sendCliRequest("complaint/listByUserId", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> evaluateComplaint(
			int complaint_id, String evaluate, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("complaint_id", complaint_id);
		jsonObject.put("evaluate", evaluate);

		return sendCliRequest("complaint/evaluateComplaint", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Sends no body at all, so the server sees only the token query parameter.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getAllLabels(com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		return sendCliRequest("information/getAllLabel", null,
				requestCallBack);
	}
	
	/**
	 * Paged by label text, passed as given without trimming or an empty check.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getInfoListByLabel(
			int pageIndex, int pageSize, String label, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("label", label);

		return sendCliRequest("information/getListByLabel", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> addInfo(
			String content, String image_path, String label, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("content", content);
		jsonObject.put("image_path", image_path);
		jsonObject.put("label", label);

		return sendCliRequest("information/addInfor", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getInfoById(
			int information_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("information_id", information_id);

		return sendCliRequest("information/getInforById", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Sends an id plus two strings, so a comment can carry text, an uploaded image path, or both.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> addInfoComment(
			int information_id, String image_path, String comment_content,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("information_id", information_id);
		jsonObject.put("image_path", image_path);
		jsonObject.put("comment_content", comment_content);

		return sendCliRequest("information/addComm", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getInfoCommentList(
			int pageIndex, int pageSize, int information_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("information_id", information_id);

		return sendCliRequest("information/commList", jsonObject,
				requestCallBack);
	}

	/**
	 * is_point is an int flag passed through as given; the same pattern holds for is_favor in
	 * favoriteInfo.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> pointInfo(
			int information_id, int is_point, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("information_id", information_id);
		jsonObject.put("is_point", is_point);

		return sendCliRequest("information/point", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> favoriteInfo(
			int information_id, int is_favor, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("information_id", information_id);
		jsonObject.put("is_favor", is_favor);

		return sendCliRequest("information/addFavorite", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getFavoriteInfoList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("information/favList", jsonObject,
				requestCallBack);
	}
	
	public <T> com.lidroid.xutils.http.HttpHandler<T> getUserInfoList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("information/inforListByUser_id", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Identified only by information_id; the token query parameter sent by sendRequest is the only
	 * user context this file adds.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> deleteInfoById(
			int information_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("information_id", information_id);

		return sendCliRequest("information/delInforById", jsonObject,
				requestCallBack);
	}
	
	/**
	 * The content argument goes out under the key "feedback_content", not "content".
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> addFeedback(
			String content, String image_path, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("feedback_content", content);
		jsonObject.put("image_path", image_path);

		return sendCliRequest("feedback/addFeedback", jsonObject,
				requestCallBack);
	}
	
	/**
	 * Plain paged list: the JSON holds only pageIndex and pageSize.
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getCostList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("manage_cost/list", jsonObject,
				requestCallBack);
	}
		
	public <T> com.lidroid.xutils.http.HttpHandler<T> getMessageList(
			int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("my_message/messageList", jsonObject,
				requestCallBack);
	}
	/**
	 * 创建商品交易订单
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> createOrder(int user_no, int order_type, int address_no, List serve_content, String serve_time,
			com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// user_no is sent from the argument, in addition to the token that sendRequest attaches.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);
		jsonObject.put("order_type", order_type);
		jsonObject.put("address_no", address_no);
		// fastjson serializes the raw List as a JSON array, so its elements must be types fastjson
		// can serialize.
		jsonObject.put("serve_content", serve_content);
		jsonObject.put("serve_time", serve_time);

		return sendCliRequest("order/createOrder", jsonObject, requestCallBack);
	}
	
	/**
	 * 我的订单列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getOrderList(int user_no, int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// Paged by user_no passed in, unlike getFavoriteInfoList, which sends no user field.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("order/orderList", jsonObject, requestCallBack);
	}

	/**
	 * 订单详情
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getOrderById(int order_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_no", order_no);

		return sendCliRequest("order/getOrderById", jsonObject, requestCallBack);
	}
	
	/**
	 * 取消订单
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> cancelOrder(int order_no, String cancelOrderReason, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// The key keeps its camel case "cancelOrderReason", unlike the snake_case keys used
		// elsewhere.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_no", order_no);
		jsonObject.put("cancelOrderReason", cancelOrderReason);

		return sendCliRequest("order/cancelOrder", jsonObject, requestCallBack);
	}
	
	/**
	 * 为订单评分
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> evaluateOrder(int order_no, int evaluate_level, String evaluate_desc, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_no", order_no);
		jsonObject.put("evaluate_level", evaluate_level);
		jsonObject.put("evaluate_desc", evaluate_desc);

		return sendCliRequest("order/evaluateOrder", jsonObject, requestCallBack);
	}
	
	/**
	 * 服务问题
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getProblemList(String type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);

		return sendCliRequest("order/getProblemList", jsonObject, requestCallBack);
	}
	
	/**
	 * 获取订单支付信息
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getOrderPayInfo(int order_no, String pay_type, int coupon_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// Sends the coupon number even when the caller has none; any sentinel value is up to the
		// caller.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_no", order_no);
		jsonObject.put("pay_type", pay_type);
		jsonObject.put("coupon_no", coupon_no);

		return sendCliRequest("order/getOrderPayInfoStr", jsonObject, requestCallBack);
	}
	
	/**
	 * 地址列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getAddressList(int user_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);

		return sendCliRequest("userAddress/addressList", jsonObject, requestCallBack);
	}

	/**
	 * 根据地址编号获取地址信息
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getAddressById(String address_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// address_no is a String here but an int in saveAddress, deleteAddress and
		// setDefaultAddress, so the JSON value is a string in this request only.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("address_no", address_no);

		return sendCliRequest("userAddress/getAddressById", jsonObject, requestCallBack);
	}
	
	/**
	 * 保存地址
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> saveAddress(int address_no, String address_name, String address_mobile, String address_content,
			int is_default, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// -1 leaves address_no out of the body, so the request carries no address number; any
		// other value, 0 included, is sent.
		if (address_no != -1) {
			jsonObject.put("address_no", address_no);
		}
		jsonObject.put("address_name", address_name);
		jsonObject.put("address_mobile", address_mobile);
		jsonObject.put("address_content", address_content);
		jsonObject.put("is_default", is_default);

		return sendCliRequest("userAddress/saveOrUpdateAddress", jsonObject, requestCallBack);
	}
	
	/**
	 * 删除地址
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> deleteAddress(int address_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("address_no", address_no);

		return sendCliRequest("userAddress/delAddress", jsonObject, requestCallBack);
	}
	
	/**
	 * 设置默认地址
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> setDefaultAddress(int address_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("address_no", address_no);

		return sendCliRequest("userAddress/setDefaultAddress", jsonObject, requestCallBack);
	}

	/**
	 * 获取默认地址
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getDefaultAddress(com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// No body, like checkLogin; the server sees only the token query parameter.
		return sendCliRequest("userAddress/getDefaultAddress", null, requestCallBack);
	}
		
	/**
	 * 获取手机注册验证码
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getRegisterVerifyCode(String mobile, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		// Fixes type to "register"; getVerifyCode posts to the same endpoint with a type chosen by
		// the caller.
		jsonObject.put("type", "register");

		return sendCliRequest("mobileVerify/getVerifyCode", jsonObject, requestCallBack);
	}
	
	/**
	 * 获取手机验证码
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getVerifyCode(String mobile, String type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		jsonObject.put("type", type);

		return sendCliRequest("mobileVerify/getVerifyCode", jsonObject, requestCallBack);
	}
	
	/**
	 * 注册用户
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> registerUser(String mobile, String password, String verify_code, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		// The password goes in the JSON body as plain text, inside the body that sendRequest keeps
		// out of the log.
		jsonObject.put("password", password);
		jsonObject.put("verify_code", verify_code);

		return sendCliRequest("user/register", jsonObject, requestCallBack);
	}
	
	/**
	 * 登录
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> loginUser(String mobile, String password, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		jsonObject.put("password", password);

		return sendCliRequest("user/login", jsonObject, requestCallBack);
	}

	/**
	 * 注销
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> logoutUser(int user_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);

		return sendCliRequest("user/loginOut", jsonObject, requestCallBack);
	}
	
	/**
	 * 验证登录
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> checkLogin(com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		// Takes no arguments and sends no body, so whether the check passes depends only on the
		// token sendRequest attaches.
		return sendCliRequest("user/checkLogin", null, requestCallBack);
	}
	
	/**
	 * 找回密码
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> findPassword(String mobile, String verify_code, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		jsonObject.put("verify_code", verify_code);
		
		return sendCliRequest("user/findPassword", jsonObject, requestCallBack);
	}
	
	/**
	 * 修改密码
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> modifyPassword(int user_no, String password, String new_password, String new_password_confirm, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// Sends the current password and the new one twice; this method does not compare the two
		// new values, so any check of them happens elsewhere.
		jsonObject.put("user_no", user_no);
		jsonObject.put("password", password);
		jsonObject.put("new_password", new_password);
		jsonObject.put("new_password_confirm", new_password_confirm);

		return sendCliRequest("user/modifyPassword", jsonObject, requestCallBack);
	}
	
	/**
	 * 重置密码
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> resetPassword(int user_no, String new_password, String new_password_confirm, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// Same keys as modifyPassword without the current password.
		jsonObject.put("user_no", user_no);
		jsonObject.put("new_password", new_password);
		jsonObject.put("new_password_confirm", new_password_confirm);

		return sendCliRequest("user/resetPassword", jsonObject, requestCallBack);
	}

	/**
	 * 账号详情
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getUserDetail(int user_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);

		return sendCliRequest("user/userDetail", jsonObject, requestCallBack);
	}
	
	/**
	 * 提交业主认证
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> submitOwnerCertificate(int user_no, String user_name, String user_owner_phone, String user_address, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// Four fields are sent as given; the method checks none of them for being empty.
		jsonObject.put("user_no", user_no);
		jsonObject.put("user_name", user_name);
		jsonObject.put("user_owner_phone", user_owner_phone);
		jsonObject.put("user_address", user_address);

		return sendCliRequest("user/userOwnerCertificate", jsonObject, requestCallBack);
	}
	
	/**
	 * 修改用户头像
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> updateUserIcon(int user_no, String user_icon, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);
		jsonObject.put("user_icon", user_icon);

		return sendCliRequest("user/updateUserIcon", jsonObject, requestCallBack);
	}
	
	/**
	 * 更改用户昵称
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> updateUserNickname(int user_no, String user_nickname, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);
		jsonObject.put("user_nickname", user_nickname);

		return sendCliRequest("user/updateUserNickname", jsonObject, requestCallBack);
	}
	
	/**
	 * 根据技师编号获取技师信息
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getTechnicianDetail(int technician_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("technician_no", technician_no);

		return sendCliRequest("technician/technicianDetail", jsonObject, requestCallBack);
	}
	
	/**
	 * 根据技师编号获取评价列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getTechnicianEvaluateList(int technician_no, int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("technician_no", technician_no);
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("technician/evaluateList", jsonObject, requestCallBack);
	}

	/**
	 * 取所有通知列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getNotifyList(int user_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_no", user_no);

		return sendCliRequest("notification/notifyList", jsonObject, requestCallBack);
	}
	
	/**
	 * 检查App版本更新
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> checkAppVersion(String version, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// app_type is always "android", and the version string comes from the caller.
		jsonObject.put("app_type", "android");
		jsonObject.put("version", version);

		return sendCliRequest("app/checkVersion", jsonObject, requestCallBack);
	}
	
	/**
	 * 我的优惠券列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getUserCouponList(int pageIndex, int pageSize, int coupon_type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		// coupon_type is passed through to filter the user's coupons; getPayCouponList filters by
		// order_no instead.
		jsonObject.put("coupon_type", coupon_type);

		return sendCliRequest("coupon/userCouponList", jsonObject, requestCallBack);
	}
	
	/**
	 * 订单支付可用优惠券列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getPayCouponList(int pageIndex, int pageSize, int order_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("order_no", order_no);

		return sendCliRequest("coupon/userPayCouponList", jsonObject, requestCallBack);
	}
	
	/**
	 * 支付可用优惠券数量
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getPayCouponCount(int order_no, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("order_no", order_no);

		return sendCliRequest("coupon/userPayCouponListNum", jsonObject, requestCallBack);
	}

	/**
	 * 服务类型列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getServiceTypeList(int type, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);

		return sendCliRequest("serviceType/serviceTypeList", jsonObject, requestCallBack);
	}
	
	/**
	 * 全部商家列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getAllStoreList(int category_id, int type_id, int currentPage, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// 0 means no filter: with category_id 0 and type_id 5, only type_id goes into the body.
		if (category_id != 0) {
			jsonObject.put("category_id", category_id);
		}
		if (type_id != 0) {
			jsonObject.put("type_id", type_id);
		}
		// Paging key here is "currentPage" rather than the "pageIndex" used by most list calls;
		// getStoreListByCategory uses the same key.
		jsonObject.put("currentPage", currentPage);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("store/getAllStoreList", jsonObject, requestCallBack);
	}
	
	/**
	 * 根据类别编号获取商家列表
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getStoreListByCategory(int category_id, int currentPage, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("category_id", category_id);
		jsonObject.put("currentPage", currentPage);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("store/getStoreListByCategoryId", jsonObject, requestCallBack);
	}
	
	/**
	 * 获取该店下的所有商品
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getAllProductByStore(int store_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// Fetches a store's whole product list in one call, since no paging fields are sent.
		jsonObject.put("store_id", store_id);

		return sendCliRequest("product/getAllProductByStoreId", jsonObject, requestCallBack);
	}
	
	/**
	 * 生成商品订单
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> payOrder(int store_id, int address_id, int customer_id, BigDecimal total_amount, BigDecimal paid_amount, BigDecimal product_cost, BigDecimal shipping_cost, int payment_type, List Order_skus, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("store_id", store_id);
		jsonObject.put("address_id", address_id);
		jsonObject.put("customer_id", customer_id);
		// BigDecimal amounts are handed to fastjson as-is, so their scale carries through to the
		// JSON numbers without rounding.
		jsonObject.put("total_amount", total_amount);
		jsonObject.put("paid_amount", paid_amount);
		jsonObject.put("product_cost", product_cost);
		jsonObject.put("shipping_cost", shipping_cost);
		jsonObject.put("payment_type", payment_type);
		// The parameter Order_skus goes out under the lowercase key "order_skus", serialized as a
		// JSON array.
		jsonObject.put("order_skus", Order_skus);

		return sendCliRequest("salesOrder/payOrder", jsonObject, requestCallBack);
	}

	/**
	 * 我的订单详情
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getSalesOrderDetail(String sales_order_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// sales_order_id is a String, unlike the int order_no used by the order/ endpoints.
		jsonObject.put("sales_order_id", sales_order_id);

		return sendCliRequest("salesOrder/showSalesOrderDetail", jsonObject, requestCallBack);
	}
	
	/**
	 * 获取该店下的所有服务
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getServItemList(int store_id, int category_id, int orderStyle, int pageIndex, int pageSize, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// All five values are always sent, with no 0-means-absent rule, unlike getAllStoreList.
		jsonObject.put("store_id", store_id);
		jsonObject.put("category_id", category_id);
		jsonObject.put("orderStyle", orderStyle);
		jsonObject.put("pageIndex", pageIndex);
		jsonObject.put("pageSize", pageSize);

		return sendCliRequest("ServItem/ServItemList", jsonObject, requestCallBack);
	}

	/**
	 * 服务详情
	 * 
	 */
	public <T> com.lidroid.xutils.http.HttpHandler<T> getServItemDetail(int product_id, com.lidroid.xutils.http.callback.RequestCallBack<T> requestCallBack) {
		JSONObject jsonObject = new JSONObject();
		// The request key is product_id, although the endpoint sits under ServItem.
		jsonObject.put("product_id", product_id);

		return sendCliRequest("ServItem/getServItemDetail", jsonObject, requestCallBack);
	}

	/**
	 * On a completed upload, onUploadSuccess receives the server's "url" only when status is "0".
	 * In uploadFiles, onUploadFailed covers request failure only, and a server-side rejection calls neither.
	 */
	public interface UploadListener {
		public void onUploadSuccess(String url);

		public void onUploadFailed();
	}
}
