/*
 * A dialog whose body switches between three states: unopened, opened with a score, and open
 * failed. Each show method inflates a part layout, fills the matching holder with references to
 * its views, and replaces every child of parent with the new view. parent is only found in
 * onCreate, so the show methods need the dialog to have been created first. Each state's close
 * view dismisses the dialog, while the unopened state's open view and progress wheel are left for
 * the caller to wire up through the holder.
 */
package com.garmeria.vender.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeria.vender.user.R;

public class DialogRedPackge extends Dialog {

    /**
     * This container is filled by the show methods. It is null until onCreate runs.
     */
    public RelativeLayout parent;
    public UnopenHolder unopenHolder = new UnopenHolder();
    public OpenSuccessHolder openSuccessHolder = new OpenSuccessHolder();
    public OpenFailureHolder openFailureHolder = new OpenFailureHolder();

    /**
     * The context is kept so the parts can be inflated and string resources read after
     * construction.
     */
    private Context context;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
        }
    };

    public void init() {

    }

    public DialogRedPackge(Context context) {
        this(context, R.style.confirm_dialog);
    }

    public DialogRedPackge(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge);
        parent = (RelativeLayout) findViewById(R.id.parent);
        setCanceledOnTouchOutside(false);

        init();
    }

    public void showUnopen() {
        // The part is inflated without a parent, so it can be attached after parent is cleared.
        // Each call refills the holder, so references kept from an earlier call point to views
        // that are now detached.
        View view = View.inflate(context, R.layout.part_red_packge_unopen, null);
        unopenHolder.srcTv = (TextView) view.findViewById(R.id.src);
        unopenHolder.titleTv = (TextView) view.findViewById(R.id.title);
        unopenHolder.open = view.findViewById(R.id.open);
        unopenHolder.progressBar = (ProgressWheel) view.findViewById(R.id.progressBar);
        unopenHolder.close = view.findViewById(R.id.close);
        unopenHolder.close.setOnClickListener(dismissListener);
        parent.removeAllViews();
        parent.addView(view);
    }

    public void showOpenSuccess(int awardScore, int remainScore) {
        View view = View.inflate(context, R.layout.part_red_packge_open_success, null);
        openSuccessHolder.awardScore = (TextView) view.findViewById(R.id.awardScore);
        // The string resource is used as a format pattern, with awardScore as its only argument.
        openSuccessHolder.awardScore.setText(String.format(context.getString(R.string.award_score_desc), awardScore));
        openSuccessHolder.remainScore = (TextView) view.findViewById(R.id.remainScore);
        // The same pattern is used here, with remainScore as the only argument.
        openSuccessHolder.remainScore.setText(String.format(context.getString(R.string.your_remain_score_desc),
                remainScore));
        openSuccessHolder.close = view.findViewById(R.id.close);
        openSuccessHolder.close.setOnClickListener(dismissListener);
        parent.removeAllViews();
        parent.addView(view);
    }

    public void showOpenFailure() {
        View view = View.inflate(context, R.layout.part_red_packge_open_failure, null);
        openFailureHolder.close = view.findViewById(R.id.close);
        openFailureHolder.close.setOnClickListener(dismissListener);
        parent.removeAllViews();
        parent.addView(view);
    }

    /**
     * Each holder keeps only the views from the most recent inflation of its state.
     */
    public class UnopenHolder {
        public TextView srcTv;
        public TextView titleTv;
        public View open;
        public ProgressWheel progressBar;
        public View close;
    }

    public class OpenSuccessHolder {
        public TextView awardScore;
        public TextView remainScore;
        public View close;
    }

    public class OpenFailureHolder {
        public View close;
    }
}
