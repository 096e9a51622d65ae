/*
 * Binds TabMeFragement's views and clicks. bind finds ten views that it stores in fields and five
 * more that only receive click handlers. Every bound view except phone gets a debouncing listener
 * that calls the matching fragment method. unbind clears the ten fields but leaves the listeners
 * on their views.
 */
package com.garmeria.vender.user.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.view.SettingsView;

public class TabMeFragement$$ViewBinder<T extends TabMeFragement> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // phone is the only stored view with no click handler; the fragment only writes its text and
    // visibility.
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.phone, "field 'phoneTv'");
    // The description names both the field and the method, so the error for a missing id reports
    // both uses.
    view = finder.findRequiredView(source, R.id.login, "field 'loginTv' and method 'login'");
    target.loginTv = finder.castView(view, R.id.login, "field 'loginTv'");
    // The debouncing listener drops a repeat click arriving before the previous one was
    // dispatched, so a double tap opens login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "field 'logoutTv' and method 'logout'");
    target.logoutTv = finder.castView(view, R.id.logout, "field 'logoutTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.logout();
      }
    });
    // castView fails with the quoted description when the view found under this id is not a
    // SettingsView.
    view = finder.findRequiredView(source, R.id.consumeRecords, "field 'consumeRecordsSV' and method 'onConsumeRecordsClick'");
    target.consumeRecordsSV = finder.castView(view, R.id.consumeRecords, "field 'consumeRecordsSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConsumeRecordsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.accountScore, "field 'accountScoreSV' and method 'onAccountScoreClick'");
    target.accountScoreSV = finder.castView(view, R.id.accountScore, "field 'accountScoreSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAccountScoreClick();
      }
    });
    // Same pattern as the rows above: find, cast to SettingsView, store, then attach the click
    // that opens the upline screen.
    view = finder.findRequiredView(source, R.id.myUpline, "field 'myUplineSV' and method 'onMyUplineClick'");
    target.myUplineSV = finder.castView(view, R.id.myUpline, "field 'myUplineSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyUplineClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myDownline, "field 'myDownlineSV' and method 'onMyDownlineClick'");
    target.myDownlineSV = finder.castView(view, R.id.myDownline, "field 'myDownlineSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyDownlineClick();
      }
    });
    // This row and the two point rows below are bound even though the fragment hides some of them;
    // hidden views are still found by id.
    view = finder.findRequiredView(source, R.id.want_be_owner, "field 'wantBeOwnerSV' and method 'onWantBeOwnerClick'");
    target.wantBeOwnerSV = finder.castView(view, R.id.want_be_owner, "field 'wantBeOwnerSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWantBeOwnerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myPoint, "field 'myPointSV' and method 'onMyPointClick'");
    target.myPointSV = finder.castView(view, R.id.myPoint, "field 'myPointSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyPointClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myPointLine, "field 'myPointLineSV' and method 'onMyPointLineClick'");
    target.myPointLineSV = finder.castView(view, R.id.myPointLine, "field 'myPointLineSV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyPointLineClick();
      }
    });
    // header, myQrcode, modifyPwd, feedback and about are looked up only to attach clicks, so no
    // field holds them.
    view = finder.findRequiredView(source, R.id.header, "method 'onHeaderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHeaderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myQrcode, "method 'onMyQrcodeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyQrcodeClick();
      }
    });
    // The method name doubles as the description, so a missing modifyPwd id reports the method it
    // was meant for.
    view = finder.findRequiredView(source, R.id.modifyPwd, "method 'modifyPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFeedbackClick();
      }
    });
    // The last click-only view; bind ends here without returning anything.
    view = finder.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAboutClick();
      }
    });
  }

  /**
   * Only the ten stored fields are nulled; the five click-only views never had fields.
   */
  @Override public void unbind(T target) {
    target.phoneTv = null;
    target.loginTv = null;
    target.logoutTv = null;
    target.consumeRecordsSV = null;
    target.accountScoreSV = null;
    target.myUplineSV = null;
    target.myDownlineSV = null;
    target.wantBeOwnerSV = null;
    target.myPointSV = null;
    target.myPointLineSV = null;
  }
}
