// Stand-in for the Android-Image-Cropper library (not served by any registry): only the guideline
// setting the app passes. The stand-in crops nothing, so it draws no guidelines.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { ON }
}
