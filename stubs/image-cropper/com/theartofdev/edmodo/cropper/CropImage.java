// Stand-in for the Android-Image-Cropper library (not served by any registry): start() opens the
// stand-in CropImageActivity, which hands the source image back uncropped; getActivityResult()
// reads its answer.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE_URI = "crop_image_source_uri";
    static final String EXTRA_RESULT_URI = "crop_image_result_uri";
    static final String EXTRA_ERROR = "crop_image_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri sourceUri) {
        return new ActivityBuilder(sourceUri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri sourceUri;

        ActivityBuilder(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        /**
         * The guideline setting is ignored here, as no crop window is shown, while the library
         * draws the chosen grid over its crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            // The stub screen returns the source URI uncropped, while the library's
            // CropImageActivity lets the user crop and returns a new image.
            Intent intent = new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SOURCE_URI, sourceUri);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
