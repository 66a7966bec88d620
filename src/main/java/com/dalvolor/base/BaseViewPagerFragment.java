/*
 * Tab screen: initView builds a pager adapter on the child fragment manager, lets the subclass
 * fill it through setupViewPager, then sets it on the ViewPager and links the TabLayout so tabs
 * take their text from the page titles. Pages must be added inside setupViewPager, before
 * setAdapter, because addFragment does not notify the adapter of changes.
 */
package com.dalvolor.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlavo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a ViewPager of child fragments; subclasses add the pages in setupViewPager.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {
    protected TabLayout tabLayout;

    protected abstract void setupViewPager(ViewPagerAdapter adapter);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child manager makes the pages belong to this fragment, so they go with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        setupViewPager(adapter);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept in step with titles by addFragment; index i of each list is page i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
