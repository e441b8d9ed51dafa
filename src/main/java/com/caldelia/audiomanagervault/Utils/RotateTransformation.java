/*
 * Glide bitmap transformation that rotates each image by a fixed angle and ignores the requested
 * output size; a 90 degree turn swaps the sides, e.g. 400x300 becomes 300x400.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private float degrees = 0f;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // The id keys Glide's cache, so each angle gets its own entry, e.g. 90f gives
        // "rotate90.0".
        return "rotate" + degrees;
    }

}
