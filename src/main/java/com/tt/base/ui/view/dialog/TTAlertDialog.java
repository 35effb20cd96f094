package com.tt.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tt.base.R;
import com.tt.base.ui.view.dialog.TTDialogController.AlertParams;

/**
 * Dialog whose layout and buttons are owned by a TTDialogController. The Builder collects settings
 * in AlertParams and copies them into the controller only in create().
 */
public class TTAlertDialog extends Dialog implements DialogInterface {
    public static class Builder {
        /**
         * Holds all Builder state. Every setter writes here and returns this for chaining, so
         * nothing reaches a dialog before create() or show2().
         */
        private final TTDialogController.AlertParams params;

        public Builder(Context context) {
            this.params = new TTDialogController.AlertParams(context);
        }

        public Builder setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.positiveText = alertParams.context.getText(i);
            this.params.positiveListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.positiveText = charSequence;
            alertParams.positiveListener = onClickListener;
            return this;
        }

        /**
         * Same as setPositiveButton, but also stores a background and a text color for the
         * controller to apply.
         */
        public Builder setPositiveButtonWithStyle(CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int i, int i2) {
            AlertParams alertParams = this.params;
            alertParams.positiveText = charSequence;
            alertParams.positiveListener = onClickListener;
            alertParams.positiveBackground = i;
            alertParams.positiveTextColor = i2;
            return this;
        }

        public Builder setForceInverseBackground(boolean isForce) {
            this.params.allowRecycle = isForce;
            return this;
        }

        /**
         * The items are read from resources right away, so a bad array id fails here rather than
         * at show time. i2 is the index that starts out checked.
         */
        public Builder setSingleChoiceItems(int i, int i2, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(i);
            AlertParams alertParams2 = this.params;
            alertParams2.itemClickListener = onClickListener;
            alertParams2.checkedItem = i2;
            alertParams2.isSingleChoice = true;
            return this;
        }

        /**
         * labelColumn names the cursor column shown for each row. isSingleChoice is set, but any
         * items or adapter set earlier are not cleared.
         */
        public Builder setSingleChoiceItems(Cursor cursor, int i, String str, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = i;
            alertParams.labelColumn = str;
            alertParams.isSingleChoice = true;
            return this;
        }

        /**
         * Each data source (items, cursor, adapter) has its own field. Calling two of these
         * setters leaves both sources stored in params.
         */
        public Builder setSingleChoiceItems(ListAdapter listAdapter, int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.adapter = listAdapter;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = i;
            alertParams.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] charSequenceArr, int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = i;
            alertParams.isSingleChoice = true;
            return this;
        }

        public Builder setMessage(int i) {
            AlertParams alertParams = this.params;
            alertParams.title = alertParams.context.getText(i);
            return this;
        }

        public Builder setMessage(CharSequence charSequence) {
            AlertParams alertParams = this.params;
            alertParams.title = charSequence;
            return this;
        }

        /**
         * Sets hasCustomView to false. Only the padded overload sets it to true along with the
         * four paddings.
         */
        public Builder setView(View view) {
            AlertParams alertParams = this.params;
            alertParams.customView = view;
            alertParams.hasCustomView = false;
            return this;
        }

        /**
         * Paddings are passed in left, top, right, bottom order.
         */
        public Builder setView(View view, int i, int i2, int i3, int i4) {
            AlertParams alertParams = this.params;
            alertParams.customView = view;
            alertParams.hasCustomView = true;
            alertParams.paddingLeft = i;
            alertParams.paddingTop = i2;
            alertParams.paddingRight = i3;
            alertParams.paddingBottom = i4;
            return this;
        }

        /**
         * Creates and shows in one step, and returns the dialog so the caller can dismiss it
         * later.
         */
        public TTAlertDialog show2() {
            TTAlertDialog create = create();
            create.show();
            return create;
        }

        /**
         * A new dialog and controller are built on every call, so one Builder can produce several
         * independent dialogs from the same params.
         */
        public TTAlertDialog create() {
            TTAlertDialog tTAlertDialog = new TTAlertDialog(this.params.context);
            // Runs before the dialog's content exists. The controller builds its views later, in
            // onCreate, on the first show().
            this.params.apply(tTAlertDialog.controller);
            tTAlertDialog.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                tTAlertDialog.setCanceledOnTouchOutside(true);
            } else {
                tTAlertDialog.setCanceledOnTouchOutside(false);
            }
            // Always assigned, even when null, so a dialog with no cancel listener set has none.
            tTAlertDialog.setOnCancelListener(this.params.cancelListener);
            if (this.params.keyListener != null) {
                tTAlertDialog.setOnKeyListener(this.params.keyListener);
            }
            tTAlertDialog.setCanceledOnTouchOutside(this.params.cancelable);
            return tTAlertDialog;
        }

        public Builder setAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.adapter = listAdapter;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        public Builder setCancelable2(boolean z) {
            this.params.cancelable = z;
            return this;
        }

        public Builder setCursor(Cursor cursor, DialogInterface.OnClickListener onClickListener, String str) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.labelColumn = str;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        public Builder setCustomTitle(View view) {
            this.params.customTitleView = view;
            return this;
        }

        public Builder setIcon(int i) {
            this.params.iconId = i;
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.params.icon = drawable;
            return this;
        }

        public Builder setInverseBackground(boolean z) {
            this.params.showCustomFlag = z;
            return this;
        }

        public Builder setItems(int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(i);
            this.params.itemClickListener = onClickListener;
            return this;
        }

        public Builder setItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        public Builder setTitle4(int i) {
            AlertParams alertParams = this.params;
            alertParams.message = alertParams.context.getText(i);
            return this;
        }

        public Builder setTitle3(CharSequence charSequence) {
            this.params.message = charSequence;
            return this;
        }

        public Builder setShowTitle(boolean z) {
            this.params.messageCentered = z;
            return this;
        }

        public Builder setShowDivider(boolean z) {
            this.params.messagePadded = z;
            return this;
        }

        /**
         * zArr holds the initial checked state of each item, by position.
         */
        public Builder setMultiChoiceItems(int i, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(i);
            AlertParams alertParams2 = this.params;
            alertParams2.multiChoiceListener = onMultiChoiceClickListener;
            alertParams2.checkedItems = zArr;
            alertParams2.isMultiChoice = true;
            return this;
        }

        /**
         * The first column name is stored as valueColumn and the second as labelColumn.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String str, String str2, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.multiChoiceListener = onMultiChoiceClickListener;
            alertParams.valueColumn = str;
            alertParams.labelColumn = str2;
            alertParams.isMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] charSequenceArr, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.multiChoiceListener = onMultiChoiceClickListener;
            alertParams.checkedItems = zArr;
            alertParams.isMultiChoice = true;
            return this;
        }

        public Builder setNeutralButton(int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = alertParams.context.getText(i);
            this.params.negativeListener = onClickListener;
            return this;
        }

        public Builder setNeutralButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = charSequence;
            alertParams.negativeListener = onClickListener;
            return this;
        }

        public Builder setNeutralButtonWithStyle(CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int i, int i2) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = charSequence;
            alertParams.negativeListener = onClickListener;
            alertParams.negativeBackground = i;
            alertParams.negativeTextColor = i2;
            return this;
        }

        public Builder setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = alertParams.context.getText(i);
            this.params.neutralListener = onClickListener;
            return this;
        }

        public Builder setNegativeButtonWithStyle(int i, DialogInterface.OnClickListener onClickListener, int i2, int i3) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = alertParams.context.getText(i);
            AlertParams alertParams2 = this.params;
            alertParams2.neutralListener = onClickListener;
            alertParams2.neutralBackground = i2;
            alertParams2.neutralTextColor = i3;
            return this;
        }

        public Builder setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = charSequence;
            alertParams.neutralListener = onClickListener;
            return this;
        }

        public Builder setOnCancelListener2(DialogInterface.OnCancelListener onCancelListener) {
            this.params.cancelListener = onCancelListener;
            return this;
        }

        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
            this.params.itemSelectedListener = onItemSelectedListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.params.keyListener = onKeyListener;
            return this;
        }
    }

    /**
     * Created in every constructor from this dialog's window. All content calls delegate to it.
     */
    private TTDialogController controller;

    public Button getButton(int i) {
        return this.controller.getButton(i);
    }

    public ListView getListView() {
        return this.controller.getListView();
    }

    /**
     * Uses the TTDialogTheme style by default.
     */
    public TTAlertDialog(Context context) {
        this(context, R.style.TTDialogTheme);
    }

    /**
     * Listener variant. The Message argument is passed as null, so the listener handles the click.
     */
    public void setButton(int i, CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int i2, int i3) {
        this.controller.setButton(i, charSequence, onClickListener, null, i2, i3);
    }

    /**
     * Message variant. The listener argument is passed as null, and the message is used for the
     * click instead.
     */
    public void setButton(int i, CharSequence charSequence, Message message, int i2, int i3) {
        this.controller.setButton(i, charSequence, null, message, i2, i3);
    }

    public void setTitle2(int i) {
        this.controller.setIcon(i);
    }

    public void setIcon(Drawable drawable) {
        this.controller.setIconDrawable(drawable);
    }

    public void setInverseBackground(boolean z) {
        this.controller.setCustomPanelFlag(z);
    }

    public void setMessage(CharSequence charSequence) {
        this.controller.setMessage(charSequence);
    }

    public void setView(View view) {
        this.controller.setCustomView(view);
    }

    public void setView(View view, int i, int i2, int i3, int i4) {
        this.controller.setCustomViewWithPadding(view, i, i2, i3, i4);
    }

    public void setEmbeddedView(View view, boolean z) {
        this.controller.setCustomViewWithFlag(view, z);
    }

    /**
     * super.onCreate must run first. The controller then installs its views into the dialog
     * window.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.controller.installContent();
    }

    /**
     * The controller sees the key first. If it consumes the key, default Dialog handling such as
     * back-to-cancel is skipped.
     */
    @Override // android.app.Dialog
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (this.controller.onKeyDown(i, keyEvent)) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Same precedence as onKeyDown, applied to the release event.
     */
    @Override // android.app.Dialog
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (this.controller.onKeyUp(i, keyEvent)) {
            return true;
        }
        return super.onKeyUp(i, keyEvent);
    }

    /**
     * Sets the window title through Dialog and also the title the controller displays.
     */
    @Override // android.app.Dialog
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        this.controller.setTitle(charSequence);
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
    }

    /**
     * getWindow() is only available after the super constructor, so the controller has to be
     * created after it.
     */
    protected TTAlertDialog(Context context, int i) {
        super(context, i);
        this.controller = new TTDialogController(context, this, getWindow());
    }

    /**
     * Cancelable state and cancel listener are applied directly to the Dialog before the
     * controller exists, not through AlertParams.
     */
    protected TTAlertDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, R.style.TTDialogTheme);
        setCancelable(z);
        setOnCancelListener(onCancelListener);
        this.controller = new TTDialogController(context, this, getWindow());
    }
}
