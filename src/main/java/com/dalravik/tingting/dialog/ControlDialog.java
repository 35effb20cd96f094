/*
 * Hosts one of two modal prompts in a screen whose only content is a transparent full-size layout,
 * choosing between them by the SHOWTYPE intent extra. The dialog is built in onResume, and the
 * dialog field keeps later resumes from building a second one. Every button and the back key
 * dismiss the prompt, then finish this screen with a fade transition. Only the "set now" button
 * also changes state, by allowing downloads over the mobile network before closing.
 */
package com.dalravik.tingting.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.PlayerManager;

public class ControlDialog extends Activity {

    private int showType = 0;
    private CommentDialog dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra defaults to 0, which selects the download-flag prompt; any other value
        // selects the cellular warning.
        showType = getIntent().getIntExtra("SHOWTYPE", 0);
        
        LinearLayout contentView = new LinearLayout(this);
        contentView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(ll);
		setContentView(contentView);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// onResume runs again each time the screen returns to the foreground, so this check keeps
    	// a single prompt alive.
    	if(dialog != null){
    		return;
    	}
    	if(0 == showType){
    		showDownloadFlagDialog();
    	}else{
    		showCellularDialog();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Swallows every key press on the screen itself, so it can only close through the dialog's
    	// buttons or its back-key listener.
    	return true;
    }

    /**
	 * 关闭当前Activity
	 */
	final void closeActivity(){
		this.finish();
		// Called right after finish so the closing screen fades out instead of using the default
		// transition.
		this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
     * 创建可下载标签警告框
     */
    private void showDownloadFlagDialog() {
        dialog = new AlertDialogBuilder(this)
                .setMessage(getResources().getString(R.string.set_donwload_flag))
                .setNegativeButton(getResources().getString(R.string.cancel), new CancelClickListener(this))
                .setPositiveButton(getResources().getString(R.string.Immediately_set), new ImmediatelySetClickListener(this))
                .create();
		// Taps outside the prompt are ignored, leaving only the buttons and back key as ways to
		// close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DownloadFlagKeyListener(this));
        dialog.show();
    }

    /**
     * 流量下载提示框
     */
    private void showCellularDialog() {
        dialog = new AlertDialogBuilder(this).setMessage(getResources().getString(R.string.use_2g3g4g_download))
                .setNegativeButton(getResources().getString(R.string.I_know), new KnowClickListener(this)).create();
        dialog.setOnKeyListener(new CellularKeyListener(this));
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
    }

	/** Closes the prompt and this screen. */
	static class CancelClickListener implements DialogInterface.OnClickListener {
		final ControlDialog owner;

		CancelClickListener(ControlDialog owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			owner.closeActivity();
		}
	}

	/**
	 * Closes exactly like Cancel; it exists as a separate type only for the cellular prompt's
	 * single button.
	 */
	static class KnowClickListener extends CancelClickListener {
		KnowClickListener(ControlDialog owner) {
			super(owner);
		}
	}

	/** Lets downloads use the mobile network from now on, then closes. */
	static class ImmediatelySetClickListener extends CancelClickListener {
		ImmediatelySetClickListener(ControlDialog owner) {
			super(owner);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The permission is stored before the superclass dismisses the dialog and finishes the
			// screen.
			PlayerManager.setMobileNetworkDownloadAllowed(true);
			super.onClick(dialog, which);
		}
	}

	/** The back key closes the prompt and this screen. */
	static class DownloadFlagKeyListener implements DialogInterface.OnKeyListener {
		final ControlDialog owner;

		DownloadFlagKeyListener(ControlDialog owner) {
			this.owner = owner;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts on key-up only, so one press closes once. It still returns true for both down
			// and up of back, so the dialog's own cancel handling never runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				dialog.dismiss();
				owner.closeActivity();
			}
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	}

	/**
	 * Gives the cellular prompt the same back-key behaviour as the download-flag prompt.
	 */
	static class CellularKeyListener extends DownloadFlagKeyListener {
		CellularKeyListener(ControlDialog owner) {
			super(owner);
		}
	}
}
