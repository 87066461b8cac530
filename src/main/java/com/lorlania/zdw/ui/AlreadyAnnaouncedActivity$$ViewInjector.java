/*
 * Copies the activity's recycler list and its pull-to-refresh layout from the inflated views into
 * the target's fields, and sets both fields back to null on reset.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;

public class AlreadyAnnaouncedActivity$$ViewInjector<T extends AlreadyAnnaouncedActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife fails here with the quoted field name if the id is absent. castView then
        // converts the found view to the field's type.
        view = finder.findRequiredView(source, R.id.already_recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.already_recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.already_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
        target.mSwipyRefreshLayout = finder.castView(view, R.id.already_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
    }

    @Override
    public void reset(T target) {
        target.mRecyclerView = null;
        target.mSwipyRefreshLayout = null;
    }
}
