/*
 * Stand-in for the image cropper library com.kevin.crop, which no registry serves: the
 * image under the crop area. The crop area is the largest centred rectangle of the target aspect
 * ratio (the image's own when none is set) inside the padding; the image is placed to cover it,
 * can be dragged and pinch-scaled, and is pulled back to cover it when the touch ends (u()).
 * p() cuts the crop area out of the image, scaled down to the maximum result size.
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private OverlayView overlayView;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(currentMatrix);
                matrix.postTranslate(-distanceX, -distanceY);
                setCurrentMatrix(matrix);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Matrix matrix = new Matrix(currentMatrix);
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setCurrentMatrix(matrix);
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    /** Width / height of the crop area; 0 or less takes the image's own. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        placeImage();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0 || bitmap == null) {
            return targetAspectRatio;
        }
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void setMaxResultImageSizeX(int maxSizeX) {
        maxResultImageSizeX = maxSizeX;
    }

    public void setMaxResultImageSizeY(int maxSizeY) {
        maxResultImageSizeY = maxSizeY;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** The stand-in has no rotation gesture, so the image keeps its angle either way. */
    public void setRotateEnabled(boolean enabled) {
    }

    @Override
    protected void onImageLoaded() {
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    /** Sets the crop area and scales the image to cover it, centred. */
    private void placeImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float ratio = getTargetAspectRatio();
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        cropRect.set(left, top, left + cropWidth, top + cropHeight);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
        float scale = Math.max(cropWidth / bitmap.getWidth(), cropHeight / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setCurrentMatrix(matrix);
    }

    /** Scales the image up and moves it as little as needed for it to cover the crop area again. */
    public void u() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        Matrix matrix = new Matrix(currentMatrix);
        float minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        float scale = getCurrentScale();
        if (scale < minScale) {
            matrix.postScale(minScale / scale, minScale / scale, cropRect.centerX(), cropRect.centerY());
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setCurrentMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        dragDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            u();
        }
        return true;
    }

    /** The image under the crop area, no larger than the maximum result size; null before the image loads. */
    public Bitmap p() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        u();
        Matrix inverse = new Matrix();
        if (!currentMatrix.invert(inverse)) {
            return null;
        }
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(bitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
            float scale = Math.min((float) maxResultImageSizeX / width, (float) maxResultImageSizeY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        // The caller recycles the result, so it must not be the bitmap on show.
        return cropped == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : cropped;
    }

    /** What the view shows, drawn into a new bitmap of its size. */
    public Bitmap getViewBitmap() {
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        return shown;
    }
}
