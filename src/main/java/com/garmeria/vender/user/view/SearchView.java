/*
 * A search overlay made of a text field, a results ListView, a no-result label and a cancel text,
 * all inside contentParent. The keyboard's search action passes the current text to
 * OnSearchClickListener and hides the soft keyboard. Cancel calls the cancel listener, clears the
 * text and the list adapter, then runs hide(). show and hide fade contentParent in and out. The
 * showing flag changes only when an animation ends, so isShowing lags behind the visible state
 * during a fade. Callers fill the list and switch the no-result label themselves.
 */
package com.garmeria.vender.user.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeria.vender.user.R;

public class SearchView extends RelativeLayout {

    private Context mContext;
    private View contentParent;
    private EditText etSearch;
    private TextView tvNoResult;
    private TextView tvCancel;
    private ListView lvSearch;

    private OnSearchClickListener mOnSearchClickListener;
    private boolean showing;
    private OnClickListener mOnCancelListener;

    public SearchView(Context context) {
        super(context);
        initContent(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContent(context);
    }

    /**
     * 初始化视图
     */
    private void initContent(Context context) {
        mContext = context;
        // The layout is inflated with this view as parent but not attached. It is added at the end
        // of this method with MATCH_PARENT width and height.
        View content = LayoutInflater.from(mContext).inflate(R.layout.part_search_view, this, false);
        etSearch = (EditText) content.findViewById(R.id.etSearch);
        lvSearch = (ListView) content.findViewById(R.id.list);
        tvCancel = (TextView) content.findViewById(R.id.tvCancel);
        contentParent = content.findViewById(R.id.contentParent);
        tvNoResult = (TextView) content.findViewById(R.id.no_result);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(v);
                }
                // The cancel listener runs before the text is cleared, so it can still read what
                // was typed through getEditText.
                etSearch.setText("");
                lvSearch.setAdapter(null);
                hide();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Any other action returns false, so the
                // default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null != mOnSearchClickListener) {
                        mOnSearchClickListener.onSearch(etSearch.getText().toString());
                    }
                    // Hiding the keyboard needs an Activity to find the focused window, so any
                    // other kind of context skips this step.
                    if (mContext instanceof Activity) {
                        hideInputMethod((Activity) mContext);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(content, params);
    }

    public void hideInputMethod(Activity activity) {
        // With no focused view there is no window token, and the keyboard is left as it is.
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public EditText getEditText() {
        return etSearch;
    }

    public ListView getListView() {
        return lvSearch;
    }

    public void showNoResult() {
        if (tvNoResult != null) {
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoResult() {
        if (tvNoResult != null) {
            tvNoResult.setVisibility(View.GONE);
        }
    }

    public void hideCancelView() {
        if (tvCancel != null) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener l) {
        mOnSearchClickListener = l;
    }

    public interface OnSearchClickListener {
        public void onSearch(String keyword);
    }

    public void setOnCancelListener(OnClickListener l) {
        this.mOnCancelListener = l;
    }

    /**
     * 显示视图
     */
    public void show() {
        // Because showing only becomes true when the fade-in ends, a second call during the
        // animation passes this check and starts the fade again. The no-result label is reset to
        // GONE each time the overlay opens.
        if (!isShowing()) {
            hideNoResult();
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentParent.setVisibility(View.VISIBLE);
                    showing = true;
                }
            });
            contentParent.startAnimation(anim);
        }
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        // Unlike show(), there is no isShowing check, so the fade-out runs even when the overlay
        // is already hidden.
        if (mContext instanceof Activity) {
            hideInputMethod((Activity) mContext);
        }
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the overlay's layout space, which GONE would remove.
                contentParent.setVisibility(View.INVISIBLE);
                showing = false;
            }
        });
        contentParent.startAnimation(anim);
    }

    /**
     * 界面是否显示
     */
    public boolean isShowing() {
        return showing;
    }
}
