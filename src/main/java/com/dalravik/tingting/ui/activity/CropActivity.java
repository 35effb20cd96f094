/*
 * Shows an image from an input Uri in a gesture crop view and lets the user scale it, with
 * rotation off. It writes the result as JPEG to an output Uri and returns that Uri and the aspect
 * ratio, or an error Intent. onCreate wires the views. setupCropView styles the overlay, schedules
 * a delayed loading dialog and passes the Intent to parseIntent, which loads the image and applies
 * the aspect-ratio and size extras. The static isEditMode and cropStage flags, which this class
 * only reads or resets, change the overlay shape, the bitmap source and the button labels. Every
 * exit path resets them to false and 0 so they don't carry over to the next launch.
 */
package com.dalravik.tingting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.view.dialog.ProgressDialog;
import com.kevin.crop.UCrop;
import com.kevin.crop.b.a;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class CropActivity extends Activity {
    private static final String TAG = "CropActivity";
	/**
	 * Static, so it outlives this instance; when true the overlay is hidden and the saved bitmap
	 * comes from getViewBitmap.
	 */
	public static boolean isEditMode = false;
    /**
     * 0 gives a rectangular dim layer; any other value gives an oval one with 3px overlay padding,
     * and 1 also relabels the buttons.
     */
    public static int cropStage = 0;

    // Views
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    TextView cancelButton;
    TextView saveButton;
    
    private Uri outputUri;
    private UCropView cropView;

    protected ProgressDialog loadingDialog = null;

    private Handler handler = new Handler();
    /**
     * The delayed dialog task reads this, so no dialog appears if loading has already succeeded or
     * failed.
     */
    private int loadingState = 0; // 0未开始 1成功 2失败

    /**
     * Success writes JPEG at quality 85, recycles the bitmap and finishes. A null bitmap only sets
     * the error result and leaves the activity open, while an exception sets the error and
     * finishes. The stream goes to a.e in finally whether or not it was opened.
     */
    private void saveCroppedImage() {
        OutputStream os = null;
        try {
        	Bitmap cropped = null;
        	if(isEditMode){
        		cropped = cropImageView.getViewBitmap();
        	}else{
        		cropped = cropImageView.p();
        	}
            
            if (cropped != null) {
                os = getContentResolver().openOutputStream(outputUri);
                cropped.compress(Bitmap.CompressFormat.JPEG, 85, os);
                // Recycled only after compress has written it out, since a recycled bitmap can no
                // longer be read.
                cropped.recycle();
                setSuccessResult(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            } else {
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setErrorResult(e);
            isEditMode = false;
            cropStage = 0;
			finish();
        } finally {
            a.e(os);
        }
    }

    private void setupCropView() {
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false); // 设为false不旋转
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        if (cropStage == 0) {
            overlayView.setOvalDimmedLayer(false);
        } else {
            overlayView.setOvalDimmedLayer(true); // 都设为圆型
            overlayView.setPadding(3, 3, 3, 3);
            cropImageView.setPadding(0, 0, 0, 0);
        }
        overlayView.setShowCropFrame(true); // 显示边框
        if (isEditMode) {
            overlayView.setVisibility(View.GONE); // 已经不在显示裁剪网格
        }
        overlayView.setShowCropGrid(false); // 不显示内部网格

        Intent intent = getIntent();
        loadingState = 0;
        // The dialog appears only if loading takes longer than 300 ms, so a quick load never
        // flashes it.
        handler.postDelayed(() -> {
            if (loadingState == 0 && !isFinishing()) {
                showLoadingDialog(R.string.nowisloading, true);
            }
        }, 300);

        // Runs after the timer is posted, so the 300 ms window covers the image load that
        // setImageUri starts.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        // A missing Uri sets an error and finishes, but execution still falls through to the
        // aspect-ratio and size extras below.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }
        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
            float x = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float y = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
            // For example, X=16 and Y=9 give 16/9 ≈ 1.78; a zero or negative side sets 0 instead.
            if (x > 0 && y > 0) {
                cropImageView.setTargetAspectRatio(x / y);
            } else {
                cropImageView.setTargetAspectRatio(0);
            }
        }
        // 防止截取出来的图片太大
        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
            // Both limits must be positive; otherwise neither is applied and only a warning is
            // logged.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    /**
     * Both result setters reset the static flags, so the next launch starts in rectangular,
     * non-edit mode.
     */
    private void setErrorResult(Throwable throwable) {
		isEditMode = false;
		cropStage = 0;
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }

    private void setSuccessResult(Uri destination, float aspectRatio) {
		isEditMode = false;
		cropStage = 0;
        setResult(Activity.RESULT_OK, new Intent().putExtra("com.kevin.crop.OutputUri", destination)
                .putExtra("com.kevin.crop.CropAspectRatio", aspectRatio));
    }

    /**
     * The a handler marks loading as succeeded, hides the dialog and fades the crop view in,
     * making it visible when the animation starts. The b handler marks failure, returns the
     * exception as the error result and finishes.
     */
    private TransformImageView.b_2 transformListener = new TransformImageView.b_2() {
        @Override
        public void a() {
        	loadingState = 1;
            dismissLoadingDialog();
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.u();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cropView.startAnimation(anim);
        }

        @Override
        public void b(@NotNull Exception e) {
        	loadingState = 2;
            dismissLoadingDialog();
            setErrorResult(e);
            
            isEditMode = false;
			cropStage = 0;
            CropActivity.this.finish();
        }

        @Override
        public void c(float currentAngle) {
        }

        @Override
        public void d(float currentScale) {
        }
    };

    /**
     * Posted to the UI thread so any thread can call it; each call replaces loadingDialog with the
     * newly shown dialog.
     */
    public final void showLoadingDialog(int resId, final boolean show) {
        runOnUiThread(() -> loadingDialog = ProgressDialog.showProgress(CropActivity.this, getString(resId), show));
    }

    public void dismissLoadingDialog() {
        // Skips the dismiss once the activity is finishing, and does nothing if no dialog was ever
        // shown, as when loading ended within 300 ms.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }
    
    private void updateButtonLabels() {
        // Only stage 1 changes the labels; every other stage keeps the texts from the layout.
        if (cropStage == 1) {
            cancelButton.setText(getString(R.string.cancel));
            saveButton.setTextColor(getResources().getColor(R.color.color_1e90ff));
            saveButton.setText(getString(R.string.crop_save_face));
        }
    }

    @Override
    public void onBackPressed() {
    	isEditMode = false;
		cropStage = 0;
		super.onBackPressed();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);

        cancelButton = findViewById(R.id.crop_cat_back);
        cropView = findViewById(R.id.weixin_act_ucrop1);
        saveButton = findViewById(R.id.crop_act_save_fab1);
        saveButton.setOnClickListener((View view) -> {
        	saveCroppedImage();
        	//埋点代码
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Both views come from the UCropView and must be fetched before setupCropView uses them.
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        setupCropView();
        cropImageView.setTransformImageListener(transformListener);

        // Cancel finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED.
        cancelButton.setOnClickListener((View view) -> {
        	isEditMode = false;
    		cropStage = 0;
            finish();
            //埋点代码
			SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        updateButtonLabels();

    }
}
