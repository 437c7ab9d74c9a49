// Stand-in for the edmodo/ArthurHub image cropper (com.theartofdev.edmodo.cropper); not the real library.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop window on top. The window has the screen's aspect
 * ratio, starts as the largest centred one and is dragged to move it within the image.
 */
public class CropImageView extends View {

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private float cropX, cropY;
    private int cropW, cropH;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        cropW = bw;
        cropH = (int) ((long) bw * dm.heightPixels / dm.widthPixels);
        if (cropH > bh) {
            cropH = bh;
            cropW = (int) ((long) bh * dm.widthPixels / dm.heightPixels);
        }
        cropX = (bw - cropW) / 2;
        cropY = (bh - cropH) / 2;
        invalidate();
    }

    /** The pixels of the bitmap under the crop window, or null before setImageBitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, Math.round(cropX), Math.round(cropY), cropW, cropH);
    }

    /** View pixels per bitmap pixel, with the whole bitmap fitted in the view. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStrokeWidth(3 / s);
        canvas.drawRect(cropX, cropY, cropX + cropW, cropY + cropH, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            cropX = Math.max(0, Math.min(bitmap.getWidth() - cropW, cropX + (event.getX() - lastX) / s));
            cropY = Math.max(0, Math.min(bitmap.getHeight() - cropH, cropY + (event.getY() - lastY) / s));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
