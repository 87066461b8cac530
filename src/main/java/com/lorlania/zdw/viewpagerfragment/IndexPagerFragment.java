/*
 * Home fragment that sets up a two-page ViewPager: position 0 is HotFragment and position 1 is
 * LuckListFragment, with tab titles taken from the titles array in the same order.
 */
package com.lorlania.zdw.viewpagerfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlania.zdw.R;
import com.lorlania.zdw.fragment.HotFragment;
import com.lorlania.zdw.fragment.LuckListFragment;

/**
 * 首页: 热门 与 揭晓 两页
 */
public class IndexPagerFragment extends Fragment {

    // 热门列表的分类和地区筛选
    public static int classId = 0;
    /**
     * Static like classId, so a single value is shared by every instance and any code in the
     * process that sets it.
     */
    public static String area = "";

    private static final String[] titles = {"热门", "揭晓"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_index_pager, container, false);
        ViewPager viewPager = root.findViewById(R.id.vp_index);
        // The child fragment manager keeps the pages owned by this fragment. FragmentPagerAdapter
        // calls getItem only when no fragment exists yet for that position, so a new instance is
        // made there; any position other than 0 gives LuckListFragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new HotFragment() : new LuckListFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        return root;
    }
}
