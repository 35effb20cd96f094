/*
 * Stand-in for the image cropper library com.kevin.crop, which no registry serves: builds
 * the Intent that starts the caller's crop activity with the source and output Uris, the aspect
 * ratio and the maximum result size, and reads the output Uri or the error from its result.
 * e/m/n/p/f and a/b/c are the names some callers use for the same members.
 */
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.kevin.crop";
    private static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    private static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    private static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    private static final String EXTRA_ASPECT_RATIO_SET = EXTRA_PREFIX + ".AspectRatioSet";
    private static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    private static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    private static final String EXTRA_MAX_SIZE_SET = EXTRA_PREFIX + ".MaxSizeSet";
    private static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
    private static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";

    private final Intent intent = new Intent();
    private Class<? extends Activity> targetActivity;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public static UCrop e(Uri source, Uri destination) {
        return of(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_RATIO_SET, true);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop m(float x, float y) {
        return withAspectRatio(x, y);
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE_SET, true);
        intent.putExtra(EXTRA_MAX_SIZE_X, width);
        intent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop n(int width, int height) {
        return withMaxResultSize(width, height);
    }

    /** The activity that crops; it reads the extras above and answers with setResult. */
    public UCrop withTargetActivity(Class<? extends Activity> activityClass) {
        targetActivity = activityClass;
        return this;
    }

    public UCrop p(Class<? extends Activity> activityClass) {
        return withTargetActivity(activityClass);
    }

    /** Starts the target activity for the result REQUEST_CROP. */
    public void start(Activity activity) {
        intent.setClass(activity, targetActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void f(Activity activity) {
        start(activity);
    }

    /** The cropped image's Uri from a successful result, or null. */
    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Uri b(Intent result) {
        return getOutput(result);
    }

    public static Uri c(Intent result) {
        return getOutput(result);
    }

    /** The failure from a RESULT_ERROR result, or null. */
    @SuppressWarnings("deprecation")
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static Throwable a(Intent result) {
        return getError(result);
    }
}
