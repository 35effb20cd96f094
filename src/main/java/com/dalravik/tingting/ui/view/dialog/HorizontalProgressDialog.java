/*
 * Wraps a ProgressBar in a TTAlertDialog, using either a spinner layout or a horizontal layout
 * with number and percent text. The layout is chosen in onCreate from progressStyle. Setters
 * called before that point only store their values in fields, and onCreate replays them onto the
 * bar once it exists. In horizontal style, each change queues message 0 on a Handler made in
 * onCreate, and that handler rewrites the number and percent text from the bar's current values.
 * The static factories configure a new instance and show it without setting a style, so their
 * dialogs use the spinner layout.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.base.ui.view.dialog.TTAlertDialog;

import java.text.NumberFormat;

public class HorizontalProgressDialog extends TTAlertDialog {

    /** Creates a ProgressDialog with a circular, spinning progress
     * bar. This is the default.
     */
    public static final int STYLE_SPINNER = 0;

    /** Creates a ProgressDialog with a horizontal progress bar. */
    public static final int STYLE_HORIZONTAL = 1;

    private ProgressBar progressBar;
    private TextView messageView;
    private int progressStyle = STYLE_SPINNER;


    private TextView numberView;
    private TextView percentView;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private CharSequence pendingMessage;
    private int maxValue;
    private int secondaryValue;
    private int progressValue;
    private int incrementValue;
    private int secondaryIncrement;
    private boolean indeterminate;
    private String progressFormat;
    private NumberFormat percentFormat;
    private Handler handler;
    private Context context;

    public HorizontalProgressDialog(Context context) {
        super(context);
        this.context=context;
        initFormats();
    }

    public HorizontalProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
        initFormats();
    }

    /**
     * Displays a non-cancelable ProgressDialog with a spinner.
     * @param message - dialog message.
     */
    public static HorizontalProgressDialog showDialog(Context context, CharSequence title,
            CharSequence message) {
        // Passes indeterminate false and cancelable false, with no cancel listener.
        return showDialogIndeterminate(context, title, message, false);
    }

    /**
     * Displays a non-cancelable ProgressDialog.
     * @param message - dialog message.
     * @param indeterminate - the indeterminate mode.
     */
    public static HorizontalProgressDialog showDialogIndeterminate(Context context,
            CharSequence title, CharSequence message, boolean indeterminate) {
        return createAndShow(context, title, message, indeterminate, false, null);
    }

    /**
     * Displays a ProgressDialog with a spinner.
     * @param message - dialog message.
     * @param cancelable - cancelable flag.
     */
    public static HorizontalProgressDialog showDialogCancelable(Context context,
            CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return createAndShow(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Displays a ProgressDialog with a spinner.
     * @param title - title(optional).
     * @param message - dialog message(optional).
     * @param indeterminate - the indeterminate mode.
     * @param cancelable - cancelable flag.
     * @param cancelListener - the lister to cancel this dialog(optional).
     */
    public static HorizontalProgressDialog createAndShow(Context context,
            CharSequence title, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Built without calling setProgressStyle, so the spinner layout is used. Every setter
        // below runs before show, so the values wait in fields until onCreate.
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminateMode(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private void initFormats() {
        // The digits in the format are minimum widths, so progress 3 of max 7 renders as "3/ 7"
        // and 30 of 120 as "30/120".
        progressFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        // A fraction of 0.254 is rounded to a whole percent, here "25%", in the default locale's
        // style.
        percentFormat.setMaximumFractionDigits(0);
    }

    private void sendProgressUpdate() {
        // Does nothing in spinner style or before onCreate, when the handler is null. Skipping
        // when message 0 is already queued folds a burst of updates into one refresh, which reads
        // the bar's latest values.
        if (progressStyle == STYLE_HORIZONTAL && handler != null
                && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            sendProgressUpdate();
        } else {
            // The stored value is applied in onCreate only when it is positive.
            maxValue = max;
        }
    }


    /**
     * Before onCreate the value goes only into the field; afterwards it goes to the bar.
     */
    public void setProgressValue(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            sendProgressUpdate();
        } else {
            progressValue = value;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * A null format makes the next refresh blank the number text. The refresh only happens in
     * horizontal style after onCreate.
     */
    public void setProgressFormat(String format) {
        progressFormat = format;
        sendProgressUpdate();
    }

    /**
     * A null format blanks the percent text on the next refresh.
     */
    public void setPercentFormat(NumberFormat format) {
        percentFormat = format;
        sendProgressUpdate();
    }

    /**
     * Only has an effect before onCreate, because the layout and the handler are chosen there.
     */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }
    public void setSecondaryProgressValue(int value) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(value);
            sendProgressUpdate();
        } else {
            secondaryValue = value;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            if (progressStyle == STYLE_HORIZONTAL) {
                // In horizontal style the message goes to the base alert dialog's message area,
                // because that layout has no message view of its own.
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            // Held until onCreate, which replays it through this method once the bar exists.
            pendingMessage = message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (progressStyle == STYLE_HORIZONTAL) {

            /* Use a separate handler to update the text views as they
             * must be updated on the same thread that created them.
             */
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Reads the values from the bar rather than the fields, so it shows any
                    // progress set or incremented after onCreate.
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();

                    if (progressFormat != null) {
                        String format = progressFormat;
                        numberView.setText(String.format(format, progress, max));
                    } else {
                        numberView.setText("");
                    }
                    if (percentFormat != null) {
                        // Progress 30 with max 120 gives 0.25, which is formatted as "25%" and set
                        // bold across the whole string.
                        double percent = (double) progress / (double) max;
                        SpannableString percentText = new SpannableString(percentFormat.format(percent));
                        percentText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                0, percentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        percentView.setText(percentText);
                    } else {
                        percentView.setText("");
                    }
                }
            };

            view = inflater.inflate(R.layout.tt_alert_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            numberView = (TextView) view.findViewById(R.id.progress_number);
            percentView = (TextView) view.findViewById(R.id.progress_percent);

            // In both branches the inflated view is embedded in the alert dialog before
            // super.onCreate runs.
            setEmbeddedView(view, true);
        } else {
            int layoutId = R.layout.tt_progress_dialog;
            view = inflater.inflate(layoutId, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            messageView = (TextView) view.findViewById(R.id.message);
            setEmbeddedView(view, true);
        }

        // The replay goes through the public setters now that progressBar is set, so each value
        // reaches the bar. A stored value of zero or less is skipped.
        if (maxValue > 0) {
            setMaxProgress(maxValue);
        }
        if (progressValue > 0) {
            setProgressValue(progressValue);
        }
        if (secondaryValue > 0) {
            setSecondaryProgressValue(secondaryValue);
        }
        // Increments run after the absolute value, so setProgressValue(20) followed by
        // incrementProgress(10) before creation leaves the bar at 30.
        if (incrementValue > 0) {
            incrementProgress(incrementValue);
        }
        if (secondaryIncrement > 0) {
            incrementSecondaryProgress(secondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        // Replayed after the bar exists, so the message takes the style-specific branch in
        // setMessage.
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Applied unconditionally, so a false stored before creation also reaches the bar.
        setIndeterminateMode(indeterminate);

        // Fills the number and percent text once for the replayed state, since the replayed
        // setters may have queued no refresh.
        sendProgressUpdate();
        super.onCreate(savedInstanceState);
    }

    /** 最大进度 */
    public int getMaxValue() {
        // After onCreate the bar is the source of truth. Before it, the stored field is returned.
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return maxValue;
    }

    /** 进度 */
    public int getProgressValue() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        // Before onCreate this leaves out any stored increments, which are only added when
        // onCreate applies them.
        return progressValue;
    }

    /** 第二进度 */
    public int getSecondaryProgressValue() {
        if (progressBar != null) {
            return progressBar.getSecondaryProgress();
        }
        return secondaryValue;
    }

    public void incrementProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendProgressUpdate();
        } else {
            // Repeated calls before onCreate accumulate, so two calls of 5 are stored as 10 and
            // applied in one step.
            incrementValue += diff;
        }
    }

    /**  增加第二进度 */
    public void incrementSecondaryProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendProgressUpdate();
        } else {
            secondaryIncrement += diff;
        }
    }

    /** 不确定进度模式. */
    public boolean isIndeterminateMode() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return indeterminate;
    }

    /** 设置不确定进度模式. */
    public void setIndeterminateMode(boolean indeterminate) {
        // Before onCreate the flag is only stored, and onCreate applies it to the bar.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }
}
