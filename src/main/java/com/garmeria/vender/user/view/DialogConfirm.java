/*
 * A confirmation dialog with a title, a message, an OK button and a cancel button. Each setter
 * stores its value in a field, and it also pushes the value to the view if onCreate has already
 * looked the views up. onCreate then applies whatever was stored, so calls made before the dialog
 * is created still take effect. By default both buttons only dismiss the dialog, and touching
 * outside the dialog does not close it. init() is an empty method that runs last in onCreate,
 * after every view and listener is bound.
 */
package com.garmeria.vender.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmeria.vender.user.R;

public class DialogConfirm extends Dialog {

    private TextView titleTv;
    private TextView textTv;
    private Button okBtn;
    private Button cancelBtn;
    /**
     * These starting values are what appears until setTitle or setText is given a non-empty
     * string.
     */
    private String title = "Title";
    private String text = "text";

    private View.OnClickListener okListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * This is the same object as the OK listener, so until it is replaced, cancel also just closes
     * the dialog.
     */
    private View.OnClickListener cancelListener = okListener;

    public void init() {

    }

    public DialogConfirm(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public DialogConfirm(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        okBtn = (Button) findViewById(R.id.ok);
        cancelBtn = (Button) findViewById(R.id.cancel);
        titleTv = (TextView) findViewById(R.id.title);
        textTv = (TextView) findViewById(R.id.text);
        titleTv.setText(title);
        textTv.setText(text);
        // Setting the listeners again here binds any that were set before onCreate, when the
        // buttons were still null.
        setOkListener(okListener);
        setCancelListener(cancelListener);
        setCanceledOnTouchOutside(false);

        init();
    }

    /**
     * A null or empty title is ignored and the earlier value stays. Before onCreate the title is
     * only stored.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            if (textTv != null) {
                textTv.setText(text);
            }
        }
    }

    /**
     * A null listener is stored and bound as is, so the button then does nothing on click, not
     * even dismiss.
     */
    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
        if (okBtn != null) {
            okBtn.setOnClickListener(listener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(listener);
        }
    }

    /**
     * Each getter returns null until onCreate has run.
     */
    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getTextTv() {
        return textTv;
    }

    public Button getOkBtn() {
        return okBtn;
    }

    public Button getCancelBtn() {
        return cancelBtn;
    }

    public View.OnClickListener getOkListener() {
        return okListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }
}
