package com.dalravik.tingting.vodplayer.basic;

import android.app.Dialog;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dalravik.tingting.R;
import com.dalravik.tingting.vodplayer.VodPlayerUtils;
import com.tt.base.ui.view.dialog.LoadingDialog;
import com.tt.common.prefs.PreferenceStore;
import com.tt.common.prefs.RuntimeState;

/**
 * Base of the video screens: the loading dialog, the prompt before playing on mobile data, and
 * audio focus for the screens that set isUseAudioFocus before onCreate.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Set before super.onCreate: the screen holds audio focus while it exists.
     */
    protected boolean isUseAudioFocus = false;
    /**
     * The open mobile-data prompt, null while none is shown.
     */
    protected Dialog wifi4GDialog;
    private LoadingDialog progressDialog;
    private AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                audioGetFocu();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                audioLoseFocus();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseAudioFocus) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDlg();
        hideDailog();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        super.onDestroy();
    }

    /**
     * Audio focus came back (screens with isUseAudioFocus).
     */
    protected void audioGetFocu() {
    }

    /**
     * Another player took the audio focus (screens with isUseAudioFocus).
     */
    protected void audioLoseFocus() {
    }

    protected <T extends ViewModel> T obtainViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(this).get(modelClass);
    }

    /**
     * Playing on mobile data is allowed always (settings) or for this run (the prompt).
     */
    protected boolean isHavePermission() {
        return PreferenceStore.instance.getBoolean("net_audio_and_download")
                || RuntimeState.instance.getMobileNetworkAllowed();
    }

    /**
     * Asks before playing on mobile data; confirming allows it for this run.
     */
    protected void showWifi4GDialog(final VodPlayerUtils.BackCodeListener listener) {
        wifi4GDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.playback_and_download_will_consume_data)
                .setCancelable(false)
                .setPositiveButton(R.string.wifi_dialog_play_once, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wifi4GDialog = null;
                        RuntimeState.instance.setMobileNetworkAllowed(true);
                        listener.onOKClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wifi4GDialog = null;
                        listener.onCancel(which);
                    }
                })
                .show();
    }

    /**
     * Closes the mobile-data prompt, if one is open.
     */
    protected void hideDailog() {
        if (wifi4GDialog != null) {
            wifi4GDialog.dismiss();
            wifi4GDialog = null;
        }
    }

    protected void showProgressDlg() {
        if (!isFinishing() && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = LoadingDialog.create(this, getString(R.string.nowisloading), true);
        }
    }

    protected void dismissDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
