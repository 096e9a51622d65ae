/*
 * Finds FeedbackActivity's two text fields and its submit button in source and stores them on
 * target. findRequiredView reports any missing id, and unbind clears the same three fields.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedbackEt, "field 'feedbackEt'");
    target.feedbackEt = finder.castView(view, R.id.feedbackEt, "field 'feedbackEt'");
    view = finder.findRequiredView(source, R.id.contactStyleEt, "field 'contactStyleEt'");
    target.contactStyleEt = finder.castView(view, R.id.contactStyleEt, "field 'contactStyleEt'");
    // The submitBtn id fills the commitBtn field. No listener is attached here, because the
    // activity sets its own.
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'commitBtn'");
    target.commitBtn = finder.castView(view, R.id.submitBtn, "field 'commitBtn'");
  }

  @Override public void unbind(T target) {
    target.feedbackEt = null;
    target.contactStyleEt = null;
    target.commitBtn = null;
  }
}
