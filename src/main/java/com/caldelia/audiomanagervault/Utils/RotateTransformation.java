package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateTransformation extends com.a.a.d.d.a.d {

    private float degrees = 0f;

    public RotateTransformation(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    /**
     * Rotates the whole source bitmap by degrees with filtering; outWidth and outHeight are
     * ignored, and any angle other than 180 swaps the dimensions.
     */
    @Override
    protected Bitmap a(com.a.a.d.b.a.c pool, Bitmap bitmap, int outWidth, int outHeight) {

        Matrix m = new Matrix();
        m.postRotate(degrees);

        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        return flippedBitmap;
    }

    @Override
    public String a() {
        return "rotate" + degrees;
    }

}
