/*
 * Stand-in for the image cropper library com.kevin.crop, which no registry serves: an
 * ImageView that loads its image from a Uri and shows it through a scale and translate matrix.
 * The image is decoded on the main looper after setImageUri returns, so a listener set right
 * after it still hears of the load (b_2.a) or of its failure (b_2.b); matrix changes report
 * the scale (b_2.d).
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {
    /** Longest side, in pixels, of the image as it is decoded for cropping. */
    private static final int MAX_DECODED_SIDE = 2048;

    /** The listener of the image's load and transformations. */
    public interface b_2 {
        /** The image is loaded and shown. */
        void a();

        /** The image could not be loaded. */
        void b(Exception e);

        void c(float currentAngle);

        void d(float currentScale);
    }

    protected final Matrix currentMatrix = new Matrix();
    protected Bitmap bitmap;
    private b_2 listener;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(b_2 listener) {
        this.listener = listener;
    }

    public void setImageUri(final Uri uri) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                bitmap = decode(uri);
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.b(e);
                }
                return;
            }
            setImageBitmap(bitmap);
            onImageLoaded();
            if (listener != null) {
                listener.a();
            }
        });
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODED_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = open(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return decoded;
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /** Called once the new image is shown; subclasses place it. */
    protected void onImageLoaded() {
    }

    protected void setCurrentMatrix(Matrix matrix) {
        currentMatrix.set(matrix);
        setImageMatrix(currentMatrix);
        if (listener != null) {
            listener.d(getCurrentScale());
        }
    }

    protected float getCurrentScale() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
