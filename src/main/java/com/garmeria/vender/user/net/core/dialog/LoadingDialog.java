/*
 * A modal progress dialog built in code, with a spinner and an optional message, that serves as a
 * LoadingView. It shows itself when loading starts and dismisses itself on any of the three end
 * callbacks, all of which go through close(). Showing is skipped when the owning activity is
 * finishing, and both show and close check isShowing first, so repeated calls have no further
 * effect.
 */
package com.garmeria.vender.user.net.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字提示的加载对话框：showLoading时显示，finishLoading、cancelLoading、hideLoading时关闭。
 * 默认不可取消。
 */
public class LoadingDialog extends Dialog implements LoadingView {
    /**
     * Kept only to check whether the owning activity is finishing before the dialog is shown.
     */
    private Context hostContext;
    private TextView messageView;

    public LoadingDialog(Context context) {
        this(context, null, false);
    }

    public LoadingDialog(Context context, int resId) {
        this(context, context.getString(resId), false);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, false);
    }

    public LoadingDialog(Context context, int resId, boolean cancelable) {
        this(context, context.getString(resId), cancelable);
    }

    /**
     * All public constructors end here, with resource ids already resolved to strings and
     * cancelable defaulting to false; a touch outside never dismisses the dialog.
     */
    private LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        hostContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);

        // 16dp converted to pixels with the screen density, e.g. 32 px at density 2.0, and used
        // for all four sides and for the gap before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        layout.addView(new ProgressBar(context));

        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        setContentView(layout);
        // Called last because setMessage writes to messageView, which must already exist.
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text view, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // 所在页面已关闭时不再显示
        if (hostContext instanceof Activity && ((Activity) hostContext).isFinishing()) {
            return;
        }
        // Avoids a second show() on a dialog that is already visible.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void finishLoading() {
        close();
    }

    @Override
    public void cancelLoading() {
        close();
    }

    @Override
    public void hideLoading() {
        close();
    }

    private void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
