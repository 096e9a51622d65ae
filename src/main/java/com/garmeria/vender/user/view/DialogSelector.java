/*
 * A list dialog that shows a title and a ListView of items, each with an optional icon and a
 * string-resource label. One position is marked with a selected icon and the primary colour.
 * setSelectorItemList builds a new SelectorAdapter each time it is called. Item clicks are passed
 * on by position to OnSelectorItemClickListener, and a click on the parent view dismisses the
 * dialog. listView is only found in onCreate, so items must be set after the dialog is created. An
 * item click does not close the dialog or move the selection by itself.
 */
package com.garmeria.vender.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.vender.user.R;

import java.util.List;

public class DialogSelector extends Dialog {

    private Context context;

    private TextView titleTv;
    private ListView listView;

    private String title;
    /**
     * The adapter reads this list from the outer dialog each time it draws a row.
     */
    private List<SelectorItem> selectorItemList;
    private OnSelectorItemClickListener listener;

    public void init() {

    }

    public DialogSelector(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public DialogSelector(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // "Title" is shown until setTitle is given a non-empty string.
        this.title = "Title";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector);
        titleTv = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);

        titleTv.setText(title);

        findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the position is reported. Closing the dialog or marking a new selection is up to
        // the listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        init();
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setOnSelectorItemClickListener(OnSelectorItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is only replaced when the list is non-null. For example, setSelectorItemList(2,
     * items) draws row 2 with the selected icon and the primary colour, and every other row in
     * black. A position outside the list marks no row.
     */
    public void setSelectorItemList(int selectedPosition, List<SelectorItem> selectorItemList) {
        this.selectorItemList = selectorItemList;
        if (selectorItemList != null) {
            listView.setAdapter(new SelectorAdapter(selectedPosition));
        }
    }

    /**
     * The selection defaults to row 0.
     */
    public void setSelectorItemList(List<SelectorItem> selectorItemList) {
        setSelectorItemList(0, selectorItemList);
    }

    public ListView getListView() {
        return listView;
    }

    public interface OnSelectorItemClickListener {
        public void onClick(int position);
    }

    /**
     * This is a non-static inner class, so an instance is created through a dialog instance. An
     * imageResId of 0 or less hides the icon.
     */
    public class SelectorItem {
        public int imageResId;
        public int titleResId;

        public SelectorItem(int imageResId, int titleResId) {
            this.imageResId = imageResId;
            this.titleResId = titleResId;
        }
    }

    public class SelectorAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int selectedPosition = 0;

        public SelectorAdapter(int selectedPosition) {
            inflater = LayoutInflater.from(context);
            this.selectedPosition = selectedPosition;
        }

        public SelectorAdapter() {
            this(0);
        }

        public int getCount() {
            return selectorItemList == null ? 0 : selectorItemList.size();
        }

        /**
         * Item and id carry no data here; click handling passes the position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no row state
            // carries over from one row to another.
            View view = inflater.inflate(R.layout.dialog_selector_item, parent, false);

            TextView titleTv = (TextView) view.findViewById(R.id.title);
            ImageView imageIv = (ImageView) view.findViewById(R.id.image);
            ImageView selectedIv = (ImageView) view.findViewById(R.id.selectedIcon);

            SelectorItem item = selectorItemList.get(position);

            titleTv.setText(item.titleResId);

            // For example, imageResId 0 sets the icon to GONE, and a positive id shows that
            // drawable.
            if (item.imageResId > 0) {
                imageIv.setImageResource(item.imageResId);
                imageIv.setVisibility(View.VISIBLE);
            } else {
                imageIv.setVisibility(View.GONE);
            }

            if (selectedPosition == position) {
                selectedIv.setVisibility(View.VISIBLE);
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.primary));
            } else {
                selectedIv.setVisibility(View.GONE);
                titleTv.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            return view;
        }
    }
}
