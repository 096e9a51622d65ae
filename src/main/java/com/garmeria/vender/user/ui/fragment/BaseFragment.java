/*
 * Reuses one inflated view across view re-creations of a fragment and binds annotated fields to
 * it. A subclass supplies the layout through getLayoutId and finishes its setup in initView, which
 * runs only after ButterKnife has bound the view, so bound fields can be used there.
 */
package com.garmeria.vender.user.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    /**
     * Held weakly so the fragment alone does not keep an old view alive; once it has been
     * collected, onCreateView inflates a fresh one.
     */
    protected WeakReference<View> cachedView;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (cachedView != null && cachedView.get() != null) {
            view = cachedView.get();

            // A reused view can still be attached to the container it had last time, and it has to
            // be detached before the framework adds it again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(getLayoutId(), container, false);
            // The local variable keeps a strong reference until the method returns, so the
            // reference read on the return line cannot have been cleared yet.
            cachedView = new WeakReference<>(view);
        }

        return cachedView.get();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }
}
