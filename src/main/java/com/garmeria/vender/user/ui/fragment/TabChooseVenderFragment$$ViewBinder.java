/*
 * Binds the list, title bar and search view of a TabChooseVenderFragment by id, each lookup
 * required and cast to its field's type. On unbind it sets all three fields to null, so the
 * fragment drops its references to the destroyed views.
 */
package com.garmeria.vender.user.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.view.SearchView;
import com.garmeria.vender.user.view.TitleBar;

public class TabChooseVenderFragment$$ViewBinder<T extends TabChooseVenderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.titleBar = null;
    target.searchView = null;
  }
}
