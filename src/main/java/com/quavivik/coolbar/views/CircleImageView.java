package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to the largest circle that fits.
 */
public class CircleImageView extends ImageView {
    private final Path mCircle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so it follows size changes. The radius is half the shorter side: a
        // 100x60 view gets radius 30 centred at (50, 30).
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        // Pairs with save() and lifts the clip for whatever draws after this view.
        canvas.restore();
    }
}
