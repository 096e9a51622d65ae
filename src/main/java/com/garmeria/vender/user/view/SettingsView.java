/*
 * A settings row that inflates a layout with an icon, a text, a prompt and top and bottom divider
 * lines, then fills them from XML attributes. The icon, text and prompt views are public fields,
 * and the show and hide helpers let code switch the icon and prompt at runtime. The divider lines
 * are only reachable while init runs, so their visibility is fixed by the attributes.
 */
package com.garmeria.vender.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeria.vender.user.R;

public class SettingsView extends RelativeLayout {

    public ImageView iconIv;
    public TextView textTv;
    public TextView promptTv;

    public SettingsView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * GONE removes the icon's space, and VISIBLE brings it back.
     */
    public void showIcon() {
        iconIv.setVisibility(View.VISIBLE);
    }

    public void hideIcon() {
        iconIv.setVisibility(View.GONE);
    }

    public void showPrompt() {
        promptTv.setVisibility(View.VISIBLE);
    }

    public void hidePrompt() {
        promptTv.setVisibility(View.GONE);
    }

    private void init(Context context, AttributeSet attrs) {
        // The row is inflated without a parent and added as a child with no layout params, so
        // RelativeLayout's default WRAP_CONTENT params apply.
        View settingsView = View.inflate(context, R.layout.view_settings_view, null);

        iconIv = (ImageView) settingsView.findViewById(R.id.image);
        textTv = (TextView) settingsView.findViewById(R.id.text);
        promptTv = (TextView) settingsView.findViewById(R.id.prompt);

        View topLine = settingsView.findViewById(R.id.topLine);
        View bottomLine = settingsView.findViewById(R.id.bottomLine);

        addView(settingsView);

        // Setting even a null click listener makes the row clickable, so it takes touch events
        // before any listener is set.
        setOnClickListener(null);

        // Without attributes, as with the one-argument constructor, every view keeps its layout
        // defaults, including the divider lines.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsView);

            if (a != null) {
                // -1 means unset, and only ids above 0 are applied.
                int imageId = a.getResourceId(R.styleable.SettingsView_settingsImage, -1);
                int textId = a.getResourceId(R.styleable.SettingsView_settingsText, -1);
                int promptId = a.getResourceId(R.styleable.SettingsView_settingsPrompt, -1);
                // Each display flag defaults to false, so a line without its attribute is set to
                // GONE.
                boolean displayTopLine = a.getBoolean(R.styleable.SettingsView_displayTopLine, false);
                boolean displayBottomLine = a.getBoolean(R.styleable.SettingsView_displayBottomLine, false);
                boolean displayBothLine = a.getBoolean(R.styleable.SettingsView_displayBothLine, false);

                if (imageId > 0) {
                    iconIv.setImageResource(imageId);
                }

                if (textId > 0) {
                    textTv.setText(textId);
                }

                if (promptId > 0) {
                    promptTv.setText(promptId);
                }

                // displayBothLine overrides the two separate flags. For example, with both set to
                // true and top set to false, the top line is still shown.
                if (displayBothLine) {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    if (displayTopLine) {
                        topLine.setVisibility(View.VISIBLE);
                    } else {
                        topLine.setVisibility(View.GONE);
                    }

                    if (displayBottomLine) {
                        bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                    }
                }
                // The TypedArray is recycled only after every value has been read from it.
                a.recycle();
            }
        }
    }
}
