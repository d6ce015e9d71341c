// Stand-in for the Android-Image-Cropper library (not served by any registry): in place of the
// crop screen, returns the source image uncropped (RESULT_OK), or an error when none was given.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri sourceUri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        Intent result = new Intent();
        if (sourceUri != null) {
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, sourceUri));
        } else {
            result.putExtra(CropImage.EXTRA_ERROR, new IllegalArgumentException("No image to crop"));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
