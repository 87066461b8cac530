package com.lorlania.zdw.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类: 子类在 onCreateView 中自己注入并调用 initView / initData
 */
public abstract class BaseFragment extends Fragment {

    public void initView(View root) {
    }

    public abstract void initData();
}
