/*
 * Builds themed alert dialogs through a builder that records every option in one AlertParams
 * object and hands it to a TTDialogController only when create() runs. The dialog itself draws and
 * manages nothing. Buttons, list view, icon, message, custom views and key handling all go to the
 * controller it builds in its constructor, and onCreate asks that controller to install the
 * content view. Callers either chain Builder setters and finish with create() or show(), or build
 * a dialog directly and call its setters before showing it.
 */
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

public class TTAlertDialog extends Dialog implements DialogInterface {
    /**
     * Works on a single AlertParams per builder. Calling create() twice applies the same params to
     * two separate dialogs, so views or cursors placed in params are handed to both.
     */
    public static class Builder {
        /**
         * Holds all Builder state. Every setter writes here and returns this for chaining, so
         * nothing reaches a dialog before create() or show().
         */
        private final TTDialogController.AlertParams params;

        /**
         * The context given here is kept in params. It later resolves resource ids and also
         * becomes the context of the dialog that create() builds.
         */
        public Builder(Context context) {
            this.params = new TTDialogController.AlertParams(context);
        }

        /**
         * Looks up the text for textId now, so an unknown id throws here and not when the dialog
         * is built.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.positiveText = alertParams.context.getText(textId);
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
         * Along with text and listener, this records a background and a text colour for the
         * positive button, which apply() passes on to the controller.
         */
        public Builder setPositiveButtonWithStyle(CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int background, int textColor) {
            AlertParams alertParams = this.params;
            alertParams.positiveText = charSequence;
            alertParams.positiveListener = onClickListener;
            alertParams.positiveBackground = background;
            alertParams.positiveTextColor = textColor;
            return this;
        }

        /**
         * Despite its name, this writes params.allowRecycle, which is the flag apply() actually
         * reads.
         */
        public Builder setForceInverseBackground(boolean isForce) {
            this.params.allowRecycle = isForce;
            return this;
        }

        /**
         * The items are read from resources right away, so a bad array id fails here rather than
         * at show time. checkedItem is the index that starts out checked.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(itemsId);
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = checkedItem;
            alertParams.isSingleChoice = true;
            return this;
        }

        /**
         * Rows come from the cursor, and labelColumn names the column whose text each row shows.
         * checkedItem is the starting checked position.
         */
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = checkedItem;
            alertParams.labelColumn = labelColumn;
            alertParams.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter listAdapter, int checkedItem, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.adapter = listAdapter;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = checkedItem;
            alertParams.isSingleChoice = true;
            return this;
        }

        /**
         * Each single-choice overload sets isSingleChoice along with its own item source. Setting
         * one source does not clear another source that was set earlier.
         */
        public Builder setSingleChoiceItems(CharSequence[] charSequenceArr, int checkedItem, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.itemClickListener = onClickListener;
            alertParams.checkedItem = checkedItem;
            alertParams.isSingleChoice = true;
            return this;
        }

        /**
         * Stores the resolved text in params.title, not params.message. The Builder's setTitle
         * methods fill params.message instead.
         */
        public Builder setMessage(int textId) {
            AlertParams alertParams = this.params;
            alertParams.title = alertParams.context.getText(textId);
            return this;
        }

        public Builder setMessage(CharSequence charSequence) {
            AlertParams alertParams = this.params;
            alertParams.title = charSequence;
            return this;
        }

        /**
         * Clears hasCustomView. The padded overload below sets it, so the flag tells apply()
         * whether the four padding values should be used.
         */
        public Builder setView(View view) {
            AlertParams alertParams = this.params;
            alertParams.customView = view;
            alertParams.hasCustomView = false;
            return this;
        }

        public Builder setView(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            AlertParams alertParams = this.params;
            alertParams.customView = view;
            alertParams.hasCustomView = true;
            alertParams.paddingLeft = paddingLeft;
            alertParams.paddingTop = paddingTop;
            alertParams.paddingRight = paddingRight;
            alertParams.paddingBottom = paddingBottom;
            return this;
        }

        /**
         * Shorthand for create() then Dialog.show(). The returned dialog is already showing.
         */
        public TTAlertDialog show() {
            TTAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Builds the dialog with the default TTDialogTheme and copies params into its controller
         * before the dialog is first shown, so the controller has every option when onCreate calls
         * installContent().
         */
        public TTAlertDialog create() {
            TTAlertDialog dialog = new TTAlertDialog(this.params.context);
            this.params.apply(dialog.controller);
            // When cancelable is false, the back key and touches outside both leave the dialog
            // open. The last call in this method makes outside-touch cancelling match cancelable
            // either way.
            dialog.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            // Called every time, so a builder without a cancel listener sets null here.
            dialog.setOnCancelListener(this.params.cancelListener);
            // Calls setOnKeyListener only when a key listener was given.
            if (this.params.keyListener != null) {
                dialog.setOnKeyListener(this.params.keyListener);
            }
            dialog.setCanceledOnTouchOutside(this.params.cancelable);
            return dialog;
        }

        /**
         * Plain list from an adapter. Neither the single-choice flag nor the multi-choice flag is
         * set, so each tap goes only to the click listener.
         */
        public Builder setAdapter(ListAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.adapter = listAdapter;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        /**
         * labelColumn names the cursor column that supplies each row's text.
         */
        public Builder setCursor(Cursor cursor, DialogInterface.OnClickListener onClickListener, String labelColumn) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.labelColumn = labelColumn;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        public Builder setCustomTitle(View view) {
            this.params.customTitleView = view;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.params.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.params.icon = drawable;
            return this;
        }

        /**
         * Writes params.showCustomFlag. On the dialog itself, setInverseBackground sends the value
         * to the controller's setCustomPanelFlag.
         */
        public Builder setInverseBackground(boolean useInverseBackground) {
            this.params.showCustomFlag = useInverseBackground;
            return this;
        }

        /**
         * The array is read from resources immediately, in the same way as setSingleChoiceItems.
         */
        public Builder setItems(int itemsId, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(itemsId);
            this.params.itemClickListener = onClickListener;
            return this;
        }

        public Builder setItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.itemClickListener = onClickListener;
            return this;
        }

        /**
         * Stores the text in params.message, the opposite field from setMessage.
         */
        public Builder setTitle(int textId) {
            AlertParams alertParams = this.params;
            alertParams.message = alertParams.context.getText(textId);
            return this;
        }

        public Builder setTitle(CharSequence charSequence) {
            this.params.message = charSequence;
            return this;
        }

        /**
         * Sets params.messageCentered, not a title visibility flag.
         */
        public Builder setShowTitle(boolean messageCentered) {
            this.params.messageCentered = messageCentered;
            return this;
        }

        /**
         * Sets params.messagePadded, not a divider flag.
         */
        public Builder setShowDivider(boolean messagePadded) {
            this.params.messagePadded = messagePadded;
            return this;
        }

        /**
         * checkedItems holds the initial checked state of each item, by position.
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = alertParams.context.getResources().getTextArray(itemsId);
            alertParams.multiChoiceListener = onMultiChoiceClickListener;
            alertParams.checkedItems = checkedItems;
            alertParams.isMultiChoice = true;
            return this;
        }

        /**
         * Reads checked state and labels from the cursor. valueColumn and labelColumn are stored
         * for apply(), and no initial boolean array is given.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String valueColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.cursor = cursor;
            alertParams.multiChoiceListener = onMultiChoiceClickListener;
            alertParams.valueColumn = valueColumn;
            alertParams.labelColumn = labelColumn;
            alertParams.isMultiChoice = true;
            return this;
        }

        /**
         * checkedItems is kept by reference, and its entries line up with charSequenceArr by
         * index.
         */
        public Builder setMultiChoiceItems(CharSequence[] charSequenceArr, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
            AlertParams alertParams = this.params;
            alertParams.items = charSequenceArr;
            alertParams.multiChoiceListener = onMultiChoiceClickListener;
            alertParams.checkedItems = checkedItems;
            alertParams.isMultiChoice = true;
            return this;
        }

        /**
         * Writes the negative* fields of params. The setNegativeButton methods write the neutral*
         * fields.
         */
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = alertParams.context.getText(textId);
            this.params.negativeListener = onClickListener;
            return this;
        }

        public Builder setNeutralButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = charSequence;
            alertParams.negativeListener = onClickListener;
            return this;
        }

        /**
         * Keeps its background and text colour in negativeBackground and negativeTextColor, the
         * same fields that setNeutralButton fills.
         */
        public Builder setNeutralButtonWithStyle(CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int background, int textColor) {
            AlertParams alertParams = this.params;
            alertParams.negativeText = charSequence;
            alertParams.negativeListener = onClickListener;
            alertParams.negativeBackground = background;
            alertParams.negativeTextColor = textColor;
            return this;
        }

        /**
         * Resolves textId now and stores it as neutralText with neutralListener.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = alertParams.context.getText(textId);
            this.params.neutralListener = onClickListener;
            return this;
        }

        /**
         * Styled version of the resource-id setter. Like it, this writes the neutral* fields.
         */
        public Builder setNegativeButtonWithStyle(int textId, DialogInterface.OnClickListener onClickListener, int background, int textColor) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = alertParams.context.getText(textId);
            alertParams.neutralListener = onClickListener;
            alertParams.neutralBackground = background;
            alertParams.neutralTextColor = textColor;
            return this;
        }

        public Builder setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
            AlertParams alertParams = this.params;
            alertParams.neutralText = charSequence;
            alertParams.neutralListener = onClickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.params.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Fires as list rows gain selection, for example through key or trackball movement, which
         * is different from a tap.
         */
        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
            this.params.itemSelectedListener = onItemSelectedListener;
            return this;
        }

        /**
         * Passed to the dialog only if it is not null (see create()).
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.params.keyListener = onKeyListener;
            return this;
        }
    }

    /**
     * Created in each constructor right after super(), because it needs the Window that Dialog has
     * set up. Every setter and accessor below delegates to it.
     */
    private TTDialogController controller;

    /**
     * Asks the controller for the button identified by whichButton.
     */
    public Button getButton(int whichButton) {
        return this.controller.getButton(whichButton);
    }

    public ListView getListView() {
        return this.controller.getListView();
    }

    /**
     * Public construction always uses TTDialogTheme. Other themes are only available through the
     * protected constructor.
     */
    public TTAlertDialog(Context context) {
        this(context, R.style.TTDialogTheme);
    }

    /**
     * Click-listener variant. The Message slot is null, so the listener handles the click.
     */
    public void setButton(int whichButton, CharSequence charSequence, DialogInterface.OnClickListener onClickListener, int background, int textColor) {
        this.controller.setButton(whichButton, charSequence, onClickListener, null, background, textColor);
    }

    /**
     * Message variant. The listener slot is null, so the given Message carries the click instead.
     */
    public void setButton(int whichButton, CharSequence charSequence, Message message, int background, int textColor) {
        this.controller.setButton(whichButton, charSequence, null, message, background, textColor);
    }

    public void setIcon(int iconId) {
        this.controller.setIcon(iconId);
    }

    public void setIcon(Drawable drawable) {
        this.controller.setIconDrawable(drawable);
    }

    public void setInverseBackground(boolean useInverseBackground) {
        this.controller.setCustomPanelFlag(useInverseBackground);
    }

    public void setMessage(CharSequence charSequence) {
        this.controller.setMessage(charSequence);
    }

    public void setView(View view) {
        this.controller.setCustomView(view);
    }

    public void setView(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.controller.setCustomViewWithPadding(view, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Forwards the view and flag to the controller's setCustomViewWithFlag.
     */
    public void setEmbeddedView(View view, boolean z) {
        this.controller.setCustomViewWithFlag(view, z);
    }

    /**
     * super.onCreate must run before installContent(), so the controller fills a window whose
     * dialog is already created.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.controller.installContent();
    }

    /**
     * The controller sees each key first. Dialog's default handling, such as back-to-cancel, runs
     * only if the controller does not consume the key.
     */
    @Override // android.app.Dialog
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (this.controller.onKeyDown(keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override // android.app.Dialog
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (this.controller.onKeyUp(keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Keeps the window title from Dialog and the controller's own title view in sync.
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
     * Subclasses can pick a theme here. The controller is bound to this dialog and to its window.
     */
    protected TTAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.controller = new TTDialogController(context, this, getWindow());
    }

    /**
     * The cancel settings are applied before the controller exists. This uses the same default
     * theme as the public constructor.
     */
    protected TTAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, R.style.TTDialogTheme);
        setCancelable(cancelable);
        setOnCancelListener(onCancelListener);
        this.controller = new TTDialogController(context, this, getWindow());
    }
}
