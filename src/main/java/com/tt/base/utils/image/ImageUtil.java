/*
 * Static helpers for picking, capturing, decoding, resizing, rotating and saving photos. Camera
 * capture and path lookup work as a pair: createCameraIntent sets an output URI under the app's
 * DCIM files directory, and retrievePath later reads that URI back from the same intent. The
 * compress methods read the bounds first, derive an inSampleSize through computeSampleSize, and
 * decode again. They then write a quality-75 JPEG to one fixed file under cacheDir, so each call
 * replaces the previous output.
 */
package com.tt.base.utils.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tt.common.CommonEnvironment;
import com.tt.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ImageUtil {
    private static final String tag = "ImageUtil";

    public static Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * @param input bitmap格式图片
     * @return base64格式图片
     */
    public static String bitmapToBase64(Bitmap input) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (input != null) {
                baos = new ByteArrayOutputStream();
                // JPEG drops any alpha channel. Base64.DEFAULT output includes line breaks.
                input.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * width and height are the target size; w and h are the source size. The sample is the floor
     * of source over target, taking the smaller of the two axes when both targets are set, so the
     * decode never goes below the target. For example, target 1500x1125 and source 4000x3000 give
     * min(2, 2) = 2. A source that already fits keeps sample 1.
     */
    public static void computeSampleSize(int width, int height, int w, int h, BitmapFactory.Options options) {
        int sample = 1;
        if(h > height || w > width) {
            if(height == 0) {
                sample = (int)Math.floor((float)w / (float)width);
            } else if(width == 0) {
                sample = (int)Math.floor((float)h / (float)height);
            } else {
                int heightScale = (int)Math.floor((float)h / (float)height);
                int widthScale = (int)Math.floor((float)w / (float)width);
                sample = Math.min(heightScale, widthScale);
            }
        }

        options.inSampleSize = sample;
        // Resets bounds-only mode so the next decodeFile with these options returns pixels.
        options.inJustDecodeBounds = false;
    }

    public static Bitmap cropCenterSquare(Bitmap src, int dstSize) {
        if (src == null || dstSize <= 0) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // Only bitmaps larger than dstSize on both sides are cropped; any other bitmap is returned
        // unchanged.
        if (w > dstSize && h > dstSize) {
            Bitmap tmp = src;
            int d = Math.max(w, h);
            // Scales the short side to dstSize and the long side in proportion. For example,
            // 800x600 with dstSize 300 gives d = 800 * 300 / 600 = 400, so the scaled bitmap is
            // 400x300.
            d = d * dstSize / Math.min(w, h);
            int newWidth = w > h ? d : dstSize;
            int newHeight = w > h ? dstSize : d;
            try {
                tmp = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
            } catch (Exception e) {
                return null;
            }
            // Centers the crop window. In the 400x300 case, x = 50 and y = 0.
            int x = (newWidth - dstSize) / 2;
            int y = (newHeight - dstSize) / 2;
            try {
                src = Bitmap.createBitmap(tmp, x, y, dstSize, dstSize);
                // Only the intermediate scaled bitmap is recycled; the caller still owns src.
                tmp.recycle();
            } catch (Exception e) {
                return null;
            }

        }
        return src;
    }

    @SuppressLint("IntentReset")
    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // A null title lets the system use its default chooser title.
        return Intent.createChooser(intent, null);
    }

    /**
     * The result comes from compressLargeFile, so it is always downscaled and re-encoded whatever
     * the file size. Returns null if the file does not exist.
     */
    public static File compressFile(File photoFile) throws IOException {
        if (photoFile.exists()) {
            return compressLargeFile(photoFile);
        } else {
            return null;
        }
    }

    /**
     * Upper bound in pixels for each side of a compressed image.
     */
    private static final int maxSize = 1500;
    /**
     * Computed when the class is first loaded, so the application context and its external cache
     * directory must already be available by then.
     */
    private static final String cacheDir = CommonEnvironment.AppContextHolder.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator + "tingting" + File.separator + "tmp" + File.separator;
        /**
         * Returns the file unchanged when both sides are at most maxSize. Otherwise it saves a
         * subsampled copy, without EXIF rotation.
         */
        public static File compressToMaxSize(File photoFile) throws IOException {
        if (photoFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // In bounds-only mode this returns no pixels; only outWidth and outHeight are filled
            // in.
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            int w = options.outWidth;
            int h = options.outHeight;


            if (w <= maxSize && h <= maxSize) {
                return photoFile;
            }

            float sx = ((float) maxSize / w);
            float sy = ((float) maxSize / h);
            float s = Math.min(sx, sy);
            // Compound assignment truncates to int. For example, 3000x2000 with s = 0.5 gives
            // 1500x1000.
            w *= s;
            h *= s;

            computeSampleSize(w, h, options.outWidth, options.outHeight, options);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
            File parent = new File(cacheDir);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            return saveBitmap(bitmap, parent.getAbsolutePath() + File.separator + "TEMP_COMPRESS_IMAGE" + ".jpeg", 75);
        } else {
            return null;
        }
    }

    public static File compressIfLarger(File photo) throws IOException {
        if (photo.exists()) {
            // The threshold is 1 MiB (1048576 bytes); a file of exactly that size is returned as
            // is.
            long MAXFILESIZE = 1024 * 1024;
            Logger.error("imageUtilsCom", "大于1M:" + (photo.length() > MAXFILESIZE), " fileLength:" + photo.length());
            if (photo.length() > MAXFILESIZE) {
                return compressLargeFile(photo);
            } else {
                return photo;
            }
        } else {
            return null;
        }
    }

    @NotNull
    private static File compressLargeFile(File photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        Logger.error("imageUtilsCom", "width:" + options.outWidth, " height;" + options.outHeight);
        float sx = ((float) maxSize / w);
        float sy = ((float) maxSize / h);
        float s = Math.min(sx, sy);
        // For a 4000x3000 photo, s = 0.375, so the target is 1500x1125 and computeSampleSize picks
        // sample 2. That decodes about 2000x1500 pixels, slightly above maxSize.
        w *= s;
        h *= s;
        computeSampleSize(w, h, options.outWidth, options.outHeight, options);

        options.inJustDecodeBounds = false;
        try {
            Bitmap rotateBitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            rotateBitmap = rotateByExif(rotateBitmap, photo.getAbsolutePath());
            File parent = new File(cacheDir);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (rotateBitmap != null) {
                photo = saveBitmap(rotateBitmap, parent.getAbsolutePath() + File.separator +
                        "TEMP_COMPRESS_IMAGE" + ".jpeg", 75);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }


    public static File saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.flush();
            out.close();
        }
        Logger.error("imageUtils", "11compress:" + file.length());
        return file;
    }


    public static String getDcimDir() {
        return CommonEnvironment.AppContextHolder.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    private static String newImagePath() {
        // The millisecond timestamp gives each capture its own file name.
        return getDcimDir() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    private static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            return (new File(filePath)).exists();
        }
    }

    /**
     * Needs at least 10 readable bytes, then checks only the three-byte "GIF" signature at the
     * start. Any read error means false.
     */
    public static boolean isGifFile(File file) {
        byte[] bs = new byte[10];
        try {
            FileInputStream fis = new FileInputStream(file);
            int readed = fis.read(bs);
            fis.close();
            if (readed != 10) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return bs[0] == (byte) 'G'
                && bs[1] == (byte) 'I'
                && bs[2] == (byte) 'F';
    }

    /**
     * Only the three pure rotation orientations are applied; flipped, transposed and undefined
     * values leave src as it is. If the EXIF data cannot be read, the rotation is 0.
     */
    public static Bitmap rotateByExif(Bitmap src, String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotation = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return src;
    }

    private static Uri fileToUri(String photoFile) {
        File file = new File(photoFile);
        return Uri.fromFile(file);
    }

    /**
     * Same orientation mapping as rotateByExif, but it returns only the angle. The default is
     * ORIENTATION_NORMAL, so missing tags give 0.
     */
    public static int getExifRotation(String filepath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Tries the result intent's data URI first and returns its resolved path only if that file
     * exists. Otherwise it falls back to the EXTRA_OUTPUT URI set by createCameraIntent. A missing
     * fallback file is logged but its path is still returned, and the result may be null.
     */
    public static String retrievePath(Context context, Intent photoIntent, Intent resultIntent) {
        String path = null;

        try {
            if ((resultIntent != null)) {
                Uri data = resultIntent.getData();

                if (data != null) {
                    path = UriPathResolver.getPath(context, data);
                }
                if (!isFileExists(path)) {
                    Log.w(tag, String.format("retrievePath failed from dataIntent:%s, extras:%s", resultIntent, resultIntent.getExtras()));
                } else {
                    return path;
                }
            }

            if (photoIntent == null) {
                return path;
            }

            Uri sourcePath = photoIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

            if (sourcePath != null) {
                String uriString = sourcePath.getScheme();
                // File-scheme URIs give their path directly. For content URIs, the path is rebuilt
                // from the document's display name inside the DCIM files directory, which is where
                // createCameraIntent puts new captures.
                if (uriString == null || !uriString.startsWith(ContentResolver.SCHEME_FILE)) {
                    if (uriString != null && uriString.startsWith(ContentResolver.SCHEME_CONTENT)) {
                        DocumentFile documentFile = DocumentFile.fromSingleUri(context, sourcePath);
                        if (documentFile != null) {
                            String name = documentFile.getName();
                            path = getDcimDir() + File.separator + name;
                        }

                    }
                } else {
                    path = sourcePath.getPath();
                }
            }

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    Log.w(tag, String.format("retrievePath file not found from sourceIntent path:%s", path));
                }
            }
        } finally {
            // Runs on every exit, including the early returns, so each lookup and its result are
            // logged.
            Log.d(tag, "retrievePath(" + photoIntent + "," + resultIntent + ") ret: " + path);
        }

        return path;
    }

    /**
     * A non-zero angle produces a new bitmap whose bounds fit the rotated image; 0 returns the
     * same bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }


    public static Intent createCameraIntent() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // API 24 and above get a FileProvider content URI whose authority must match the provider
        // declared for this package; lower levels get a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CommonEnvironment.AppContextHolder.getAppContext(), CommonEnvironment.AppContextHolder.getAppContext().getPackageName() + ".fileprovider", new File(newImagePath())));
        } else {
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileToUri(newImagePath()));
        }
        return imageIntent;
    }
}
