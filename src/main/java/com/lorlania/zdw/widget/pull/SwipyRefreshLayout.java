/*
 * Pull-down refresh comes from SwipeRefreshLayout and is reported as onRefresh(TOP), while
 * load-more is reported as onLoadMore(BOTTOM). Load-more has two triggers: a downward scroll that
 * reaches the end of the first RecyclerView found after inflation, and a finger lifted after
 * moving up past the touch slop while that list is at its end. Both go through loadMore. There the
 * loadingMore flag lets only one request run until the caller passes false to setRefreshing, and
 * no load-more starts during a pull refresh.
 */
package com.lorlania.zdw.widget.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新（TOP）、上拉或滑到底部加载更多（BOTTOM）的刷新布局，底部由其中的 RecyclerView 判断
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private OnRefreshListener listener;
    private RecyclerView list;
    private float downY;
    // 加载更多进行中，调用者 setRefreshing(false) 后结束
    private boolean loadingMore;

    public interface OnRefreshListener {
        void onRefresh(int direction);

        void onLoadMore(int direction);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        listener = onRefreshListener;
        // The platform listener is set only here, so pull refresh reports nothing until a listener
        // is given.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(TOP);
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Passing false here is the only way loadingMore resets, so callers must call
        // setRefreshing(false) after a load-more as well.
        if (!refreshing) {
            loadingMore = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Searched once after XML inflation; a RecyclerView added later is not found, and without
        // a list neither load-more trigger works.
        list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // 向下滚动到了底部
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Example: with a slop of 24 px, a touch down at y 800 and up at 760 has moved 40 px
            // up, so load-more fires if the list cannot scroll further down.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && list != null
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !list.canScrollVertically(1)) {
            // 在底部向上拉
            loadMore();
        }
        // The event is always passed on, so the list still scrolls and pull refresh still works.
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        if (listener != null && !loadingMore && !isRefreshing()) {
            loadingMore = true;
            listener.onLoadMore(BOTTOM);
        }
    }

    private static RecyclerView findList(View view) {
        // Depth-first in child order, so the first RecyclerView met is the one used.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
