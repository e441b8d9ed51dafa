/*
 * ImageView that measures as usual, then sets its height to the measured width, so it is always
 * square, e.g. a 240 px wide cell becomes 240 by 240 whatever the height spec was.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int square = getMeasuredWidth();
        setMeasuredDimension(square, square);
    }


}
