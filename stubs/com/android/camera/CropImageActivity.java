// Stand-in for the android-cropimage crop screen (com.android.camera.CropImageActivity): crops the centre of the
// picture (intent data) to the outputX:outputY shape, scales it to that size, writes a JPEG to the "output" Uri
// and returns RESULT_OK with that Uri as data; 404 when the picture cannot be read or written.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
	public static final int RESULT_LOAD_FAILED = 404;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		Uri output = in.getParcelableExtra("output");
		int outX = in.getIntExtra("outputX", 200), outY = in.getIntExtra("outputY", 200);
		try (InputStream is = open(in.getData())) {
			Bitmap src = BitmapFactory.decodeStream(is);
			if (src == null || output == null) throw new IOException("cannot read " + in.getData());
			// No crop screen is shown: where the library lets the user move the crop box, this
			// stub always takes the largest centred region of the outputX:outputY shape.
			float scale = Math.min((float) src.getWidth() / outX, (float) src.getHeight() / outY);
			int w = Math.round(outX * scale), h = Math.round(outY * scale);
			Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			Bitmap scaled = Bitmap.createScaledBitmap(crop, outX, outY, true);
			try (OutputStream os = "file".equals(output.getScheme()) ? new FileOutputStream(new File(output.getPath()))
					: getContentResolver().openOutputStream(output)) {
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			setResult(RESULT_LOAD_FAILED);
		}
		finish();
	}

	private InputStream open(Uri uri) throws IOException {
		if (uri == null) throw new IOException("no picture");
		return "file".equals(uri.getScheme()) || uri.getScheme() == null ? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri);
	}
}
