/*
 * Shows the stack trace of a Throwable passed in the intent, with two buttons: agree starts a
 * ChannelSyncTask and closes the screen, cancel just closes it. During creation it also kills the
 * process whose id arrived as PID, unless that id is 1. The trace text is printed into a byte
 * buffer that onStop closes.
 */
package com.dalravik.tingting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.task.ChannelSyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
* @Description: 通用异常对话框
*/
public class ErrorReportActivity extends Activity implements OnClickListener {

	private static final String logTag = ErrorReportActivity.class.getSimpleName();
	
	private TextView errorText;
	private HorizontalScrollView errorScrollView;
	private ByteArrayOutputStream errorBuffer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// With no PID extra the default 0 is used; 0 is not 1, so it reaches killProcess.
		final int pId = intent.getIntExtra("PID", 0);

		setContentView(R.layout.error_report_check_dialog);

		Button button = (Button)findViewById(R.id.error_report_agree);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.error_report_cancel);
		button.setOnClickListener(this);

		errorScrollView = (HorizontalScrollView) findViewById(R.id.exception_scroll_view);
		errorText = (TextView)findViewById(R.id.exception_context);

		// The intent must carry a Serializable Throwable under throwable; printStackTrace is
		// called on it with no null check.
		final Throwable exception = (Throwable) intent.getSerializableExtra("throwable");

		// 4096 is only the starting capacity; the buffer grows for longer traces.
		errorBuffer = new ByteArrayOutputStream(4096);
		PrintStream errorOut = new PrintStream(errorBuffer);
		exception.printStackTrace(errorOut);
		// Closing the PrintStream also closes the byte buffer, which has no effect on a
		// ByteArrayOutputStream, so toString below still returns the text.
		errorOut.close();

		errorText.setText(errorBuffer.toString());
		errorText.setScrollbarFadingEnabled(true);

		if (pId != 1) {
			android.os.Process.killProcess(pId);
		} else {
			LogUtil.d("%s onCreate error pid", logTag);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// Closing the buffer leaves its contents alone; a failure here is only printed.
			errorBuffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.error_report_agree:			
				new ChannelSyncTask(this).start();
				finish();
				break;
			case R.id.error_report_cancel:
				finish();
				break;
			default:
				break;
		}
	}
}
