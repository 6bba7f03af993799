/*
 * Starts the gallery-pick, camera-capture and crop activities, each with its own request code, and
 * supplies file Uris in the app's external cache directory. A typical flow captures into cache.jpg
 * with startCaptureToCache, then crops that file with startCropFromCache into a 200x200 crop.jpg.
 * The caller's onActivityResult tells the results apart by REQUEST_PICK, REQUEST_CAPTURE and
 * REQUEST_CROP.
 */
package cn.zenlatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.File;

public final class PhotoUtils {
	/**
	 * Callers compare these codes in onActivityResult to tell which started activity returned.
	 */
	public static final int REQUEST_CROP = 6709;

	public static final int REQUEST_PICK = 9162;
	
	public static final int REQUEST_CAPTURE = 9163;
	
	public static final int NOT_FOUND = 404;


	public static void startImagePick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public static void startCaptureToCache(Activity activity) {
		// The file name cache.jpg is fixed, so each capture overwrites the last one.
		startCameraCapture(activity, getCacheImageUri(activity));
	}

	public static void startCameraCapture(Activity activity, Uri photoUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to photoUri instead of returning
		// a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, REQUEST_CAPTURE);
	}

	public static void startCameraCapture(Fragment fragment, Uri photoUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The result is delivered to the fragment's onActivityResult, not to the activity's.
		fragment.startActivityForResult(intent, REQUEST_CAPTURE);
	}

	public static String getImageLoadErrorMessage() {
		return "读取图片失败,请重试...";
	}
	public static Uri getPhotoUri(Context context, String path) {
		// Any existing file with the given name is deleted so the capture writes a fresh one. The
		// method does not create the file itself.
		String photoPath =context.getExternalCacheDir() + File.separator + "photo";
		File	photoDir  = new File(photoPath);
		if (photoDir != null && !photoDir.exists()) {
			photoDir.mkdirs();
		}
		File oldPhotoFile = new File(photoPath,
				path);
		if (oldPhotoFile.exists()) {
			oldPhotoFile.delete();
		}

		return Uri.fromFile(oldPhotoFile);
	}
	
	
	
	public static Uri getCacheImageUri(Context context) {
		return Uri.fromFile(new File(context.getExternalCacheDir(), "cache.jpg"));
	}

	public static Uri getCropImageUri(Context context) {
		// The fixed name means each crop overwrites the previous output.
		return Uri.fromFile(new File(context.getExternalCacheDir(), "crop.jpg"));
	}

	public static void startCropFromCache(Activity activity) {
		startCrop(activity, getCacheImageUri(activity));
	}
	
	public static void startCrop(Activity activity,Uri uri) {
		String scheme = null;
		Uri fileUri = null;
		if (uri != null) {
			try {
				// A null scheme, a cursor without the DATA column, or an empty cursor throws here.
				// The exception is printed, and the original uri is used instead.
				scheme = uri.getScheme();
				// A content Uri is resolved to its file path before cropping
				if (scheme.startsWith("content")) {
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor actualimagecursor = activity.managedQuery(uri, proj,

					null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					
					fileUri = Uri.fromFile(new File(img_path));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// File Uris, and content Uris that failed to resolve, fall back to the uri as given.
		if (fileUri == null
				|| (fileUri != null && TextUtils.isEmpty(fileUri.toString()))) {
			fileUri = uri;
		}
		
		// The crop output is fixed at 200x200 and always written to crop.jpg.
		com.android.camera.CropImageIntentBuilder mCropImage = new com.android.camera.CropImageIntentBuilder(200, 200,getCropImageUri(activity));
		mCropImage.setSourceImage(fileUri);
		Intent intent = mCropImage.getIntent(activity);
		activity.startActivityForResult(intent, REQUEST_CROP);

	}
}
