/*
 * A title bar that inflates a layout with a back image, a title, a right text and a right image,
 * and exposes them as public fields. The XML attributes set the content through resource ids and
 * show or hide the back image and both right views through display flags. The title's visibility
 * is never changed. Clicking the back image finishes the host Activity, but this handler is only
 * attached when attributes are present.
 */
package com.garmeria.vender.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeria.vender.user.R;

public class TitleBar extends RelativeLayout {

    public ImageView backImage;
    public TextView title;
    public TextView rightText;
    public ImageView rightImage;

    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * context is final so the back-click listener below can capture it.
     */
    private void init(final Context context, AttributeSet attrs) {
        View titleBar = View.inflate(context, R.layout.view_title_bar, null);

        backImage = (ImageView) titleBar.findViewById(R.id.ivBack);
        title = (TextView) titleBar.findViewById(R.id.tvTitle);
        rightText = (TextView) titleBar.findViewById(R.id.tvRightText);
        rightImage = (ImageView) titleBar.findViewById(R.id.ivRightImage);

        addView(titleBar);

        // Everything below, including the back-click handler, runs only when attributes are given.
        // A bar built with TitleBar(Context) therefore has no back action and keeps the layout's
        // default visibility.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);

            if (a != null) {
                // -1 means unset, and only ids above 0 are applied.
                int backImageId = a.getResourceId(R.styleable.TitleBar_backImage, -1);
                int titleId = a.getResourceId(R.styleable.TitleBar_titleText, -1);
                int rightTextId = a.getResourceId(R.styleable.TitleBar_rightText, -1);
                int rightImageId = a.getResourceId(R.styleable.TitleBar_rightImage, -1);

                // These flags default to false. For example, a bar that sets only titleText hides
                // the back image and both right views, and shows just the title.
                boolean displayBackImage = a.getBoolean(R.styleable.TitleBar_displayBackImage, false);
                boolean displayRightText = a.getBoolean(R.styleable.TitleBar_displayRightText, false);
                boolean displayRightImage = a.getBoolean(R.styleable.TitleBar_displayRightImage, false);

                if (backImageId > 0) {
                    backImage.setImageResource(backImageId);
                }

                if (titleId > 0) {
                    title.setText(titleId);
                }

                if (rightTextId > 0) {
                    rightText.setText(rightTextId);
                }

                if (rightImageId > 0) {
                    rightImage.setImageResource(rightImageId);
                }

                if (displayBackImage) {
                    backImage.setVisibility(View.VISIBLE);
                } else {
                    backImage.setVisibility(View.GONE);
                }

                if (displayRightText) {
                    rightText.setVisibility(View.VISIBLE);
                } else {
                    rightText.setVisibility(View.GONE);
                }

                if (displayRightImage) {
                    rightImage.setVisibility(View.VISIBLE);
                } else {
                    rightImage.setVisibility(View.GONE);
                }

                // 默认点击返回事件
                backImage.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            ((Activity) context).finish();
                        } catch (Exception e) {
                        }
                    }
                });
                a.recycle();
            }
        }
    }
}
