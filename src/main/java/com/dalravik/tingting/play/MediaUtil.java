/*
 * Gathers static helpers used around playback: getting and releasing the shared MediaCore, storing
 * float arrays in SharedPreferences as JSON text, toasts, asset and logcat I/O, time and rate
 * formatting, bitmap scaling and border cropping, and dp/px conversion. The helpers do not depend
 * on each other, and several take the app-wide context and resources from TTApplication instead of
 * from callers. getFloatArray reads exactly the format putFloatArray writes. getLibVlcInstance and
 * destoryMediaCore both act on whatever MediaCore.getExistingInstance returns.
 */
package com.dalravik.tingting.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.play.lib.LibMediaException;
import com.dalravik.tingting.play.lib.MediaCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaUtil
{
    public static final String TAG = "VLC/Util";

    /**
     * Reuses the existing MediaCore when there is one; otherwise it takes MediaCore.getInstance()
     * and initialises it with the application context, so init runs only when no instance existed
     * on entry. Any LibMediaException goes to the caller.
     */
    public static MediaCore getLibVlcInstance() throws LibMediaException
    {
    	MediaCore vlcInstance = MediaCore.getExistingInstance();
        if(vlcInstance == null) {
        	vlcInstance = MediaCore.getInstance();
        	vlcInstance.init( TTApplication.getAppContext() );
        }
        return vlcInstance;
    }
    
    /**
     * Does nothing when getExistingInstance returns null.
     */
    public static void destoryMediaCore(){
    	MediaCore vlcInstance = MediaCore.getExistingInstance();
        if(vlcInstance != null) {
        	vlcInstance.destroy();
    	}
    }

    // ***** Preferences helpers *****

    public static float[] getFloatArray(SharedPreferences prefs, String key)
    {
        // Returns null when the key is missing or the stored text is not a JSON array; "[1.5,-2]"
        // yields {1.5f, -2f}. If an element cannot be read as a double, the exception ends the
        // loop and the array comes back with the remaining slots left at 0.
        float equalizerBands[] = null;
        String valueHex = prefs.getString(key, null);
        try {
            if (valueHex != null) {
                JSONArray jsonArray = new JSONArray(valueHex);
                equalizerBands = new float[jsonArray.length()];
                for (int i=0; i<equalizerBands.length; i++) {
                    equalizerBands[i] = (float) jsonArray.getDouble(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return equalizerBands;
    }

    /**
     * Writes only into the editor, so the caller must still apply or commit it. org.json rejects
     * NaN and infinite values with JSONException, which skips putString and leaves the key
     * unchanged. A null src throws NullPointerException.
     */
    public static void putFloatArray(SharedPreferences.Editor editor, String key, float[] src)
    {
        try {
            JSONArray jsonArray = new JSONArray();
            for (float val : src) {
                jsonArray.put(val);
            }
            editor.putString(key, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void toaster(Context context, int messageId, int duration) {
        Toast toast = Toast.makeText(context, messageId, duration);
        toast.show();
    }

    public static void toaster(Context context, int messageId) {
        toaster(context,messageId,Toast.LENGTH_SHORT);
    }

    /**
     * Removes a single trailing slash but keeps a lone "/": "music/" becomes "music", "a//"
     * becomes "a/", and "/" stays "/".
     */
    public static String stripTrailingSlash(String string) {
        if(string.endsWith("/") && string.length() > 1)
            string = string.substring(0, string.length() - 1);
        return string;
    }

    /**
     * Lines are rejoined with '\n' and nothing follows the last line, so CRLF endings become LF
     * and a final newline is dropped. result is replaced only after the whole asset is read, so
     * any IOException, including a missing asset, yields defaultValue; an empty asset yields "".
     */
    public static String readAsset(String assetName, String defaultValue) {
        String result = defaultValue;
        InputStream is = null;
        try {
            is = TTApplication.getAppResources().getAssets().open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            if(line != null) {
                sb.append(line);
                line = reader.readLine();
                while(line != null) {
                    sb.append('\n');
                    sb.append(line);
                    line = reader.readLine();
                }
            }
            result = sb.toString();
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
    
    /**
     * "-d" makes logcat dump the current buffer and exit, so readLine eventually returns null and
     * the loop ends; "-v time" puts a timestamp on each line. The file at filepath is created or
     * overwritten, and the process is destroyed in finally even if writing fails.
     */
    public static void writeLogcat(String filepath) throws IOException {
        // Get the current logcat
        String[] command = new String[] { "logcat" , "-v", "time", "-d" };
        Process pr = Runtime.getRuntime().exec(command);
        InputStreamReader input = null;
        OutputStreamWriter output = null;
        try {
            // Set up logcat reader and stream writer
            input = new InputStreamReader(pr.getInputStream());
            output = new OutputStreamWriter(new FileOutputStream(filepath));
            BufferedReader reader = new BufferedReader(input);
            BufferedWriter writer = new BufferedWriter(output);

            // Read logcat line by line and write to file
            String line;
            while((line = reader.readLine())!=null) {
                writer.write(line);
                writer.newLine();
            }

            // Clean up
            writer.close();
            output.close();
            reader.close();
            input.close();
        } finally {
            pr.destroy();
            try {
                if (output != null)
                    output.close();
            } finally {
                if (input != null)
                    input.close();
            }
        }
    }
    
    /**
     * Will looks like 00:00 or 00:00:00 if there is hour
     * @param millis
     * @return
     */
    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    /**
     * Will looks like 30s, 59min or 3h25min
     * @param millis
     * @return
     */
    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }
    
	/**
	 * Milliseconds are cut to whole seconds and then split by repeated division: 3,725,000 gives
	 * sec 5, min 2 and hours 1, so the clock form is "01:02:05" and the text form is "1h02min".
	 * After the divisions millis equals hours, so "millis > 0" means at least one hour; 59,000
	 * gives "00:59" or "59s". Locale.US with pattern "00" pads to two ASCII digits whatever the
	 * device locale.
	 */
	private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);
        
        millis /= 1000;
        
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        
        String time;
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            if (millis > 0) {
                time = (negative ? "-" : "");
                time += hours+"h"+format.format(min)+"min";
            }
            else if (min > 0) {
                time = (negative ? "-" : "");
                time += min+"min";
            }
            else {
                time = (negative ? "-" : "");
                time += sec+"s";
            }
        }
        else {
            if (millis > 0) {
                time = "";
                time += format.format(hours)+":";
                time += format.format(min)+":";
                time += format.format(sec);
            }
            else {
                time = "";
                time += format.format(min)+":";
                time += format.format(sec);

            }
        }
        return time;
    }
    
    /**
     * Display a scaled down version of the bitmap in parameter, with a maximum width.
     *
     * @param originalBitmap the bitmap to scale down
     * @param maxWidth The maximum width allowed
     */
    public static Bitmap scaleDownBitmap(Context context, Bitmap originalBitmap, int maxWidth) {
        // Target width is maxWidth in dp scaled by display density, and height keeps the aspect
        // ratio: maxWidth 64 at density 2 gives 128, so a 200x100 bitmap becomes 128x64. A null
        // bitmap is returned as is.
        if(originalBitmap != null) {float densityMultiplier = context.getResources().getDisplayMetrics().density;
            int mNotificationIconWidth = (int)(maxWidth * densityMultiplier);
            int mNotificationIconHeight = (int) ((double)(originalBitmap.getHeight()*mNotificationIconWidth) / (double)originalBitmap.getWidth());
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, mNotificationIconWidth, mNotificationIconHeight, true);
        }
        return originalBitmap;
    }
    
    /**
     * Steps inward from opposite edges, first along the centre column and then along the centre
     * row, while both mirrored pixels are 0 or equal to blackLimit. offsetY and offsetX keep the
     * last index that matched, and the first mismatch ends each scan. width and height must not
     * exceed the bitmap's size, or getPixel throws.
     */
    public static Bitmap cropBorders(Bitmap bitmap, int width, int height) {
        int blackLimit = -16777216;

        int offsetY = 0;
        for (int i=0; i<(height/2); i++) {
            if ((bitmap.getPixel(width/2, i) == 0 || bitmap.getPixel(width/2, i) == blackLimit)
            && (bitmap.getPixel(width/2, (height-i-1)) == 0 || bitmap.getPixel(width/2, (height-i-1)) == blackLimit)) {
                offsetY = i;
            } else {
                break;
            }
        }

        int offsetX = 0;
        for (int i=0; i<(width/2); i++) {
            if ((bitmap.getPixel(i, height/2) == 0 || bitmap.getPixel(i, height/2) == blackLimit)
            && (bitmap.getPixel((width-i-1), height/2) == 0 || bitmap.getPixel((width-i-1), height/2) == blackLimit)) {
                offsetX = i;
            } else {
                break;
            }
        }

        // Crops symmetrically only when both offsets stay more than 10 pixels short of the centre;
        // for width 100, offsetX must be below 40. Otherwise the original is returned, which also
        // covers a nearly all-black image.
        if (offsetX < (width/2)-10 && offsetY < (height/2)-10) {
            return Bitmap.createBitmap(bitmap, offsetX, offsetY, width - offsetX*2, height - offsetY*2);
        } else {
            return bitmap;
        }
    }
    
    /**
     * Falls back to the string resource when text is null or empty; any other text, even
     * whitespace, is returned unchanged.
     */
    public static String getValue(String text, int id) {
    	String result = "";
    	if(text == null || text.length() <= 0) {
    		result = TTApplication.getAppContext().getString(id);
    	}
    	else {
    		result = text;
    	}
    	return result;
    }
    
    /** 
     * 将像素转换成 dp  
     */
    public static int convertPxToDp(int px){
		WindowManager wm = (WindowManager) TTApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
    	// Divides by the default display's density and rounds: 300 px at density 2.0 gives 150 dp,
    	// and 3 px gives 1.5, which rounds up to 2.
    	int dp = Math.round(px/(metrics.density));
    	return dp;
    }
    
    public static int convertDpToPx(int dp) {
        // Inverse of convertPxToDp using the application resources' metrics: 150 dp at density 2.0
        // gives 300 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, TTApplication.getAppResources().getDisplayMetrics()));
    }
    
    public static boolean hasExternalStorage() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Checks whether the string starts with any of the given prefixes.
     */
    private static boolean StartsWith(String[] extensions, String filename) {
        // Stops at the first prefix that matches; an empty array gives false.
        boolean found = false;
        for (String ext : extensions) {
            if (filename.startsWith(ext)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static String formatRateString(float rate) {
        // Locale.US keeps the decimal separator a dot: 1.5f gives "1.50x".
        return String.format(Locale.US, "%.2fx", rate);
    }

    public static boolean nullEquals(String a, String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null :  a.equals(b);
    }

    public static int getResourceFromAttribute(Context context, int resId) {
        // retrieve a reference to the current theme
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { resId });
        // always recycle the typed array to avoid leaks
        int result = array.getResourceId(0, 0);
        // The value is read before recycle because the array must not be used once recycled; an
        // attribute the current theme does not set yields 0.
        array.recycle();
        return result;
    }
}
