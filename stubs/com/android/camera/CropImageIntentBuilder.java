// Stand-in for the crop intent builder of android-cropimage (com.android.camera.CropImageIntentBuilder):
// builds the intent of CropImageActivity with the source picture, the output size and the output file.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
	private final int outputX, outputY;
	private final Uri output;
	private Uri source;

	public CropImageIntentBuilder(int outputX, int outputY, Uri output) {
		this.outputX = outputX;
		this.outputY = outputY;
		this.output = output;
	}

	/** Sets the picture to crop. */
	public CropImageIntentBuilder setSourceImage(Uri source) {
		this.source = source;
		return this;
	}

	public Intent getIntent(Activity activity) {
		return new Intent(activity, CropImageActivity.class).setData(source)
				.putExtra("outputX", outputX).putExtra("outputY", outputY).putExtra("output", output);
	}
}
