/*
 * Builds a two-tab pager of AdoptListFragment pages, made with arguments 0 and 1 and kept in
 * fields so each later setup reuses the same pages.
 */
package com.lanlavo.fragment;

import android.support.v4.app.Fragment;

import com.dalvolor.base.BaseViewPagerFragment;

public class AdoptViwepagerFragment extends BaseViewPagerFragment {
    private Fragment unadoptedFragment;
    private Fragment adoptedFragment;
    @Override
    protected void setupViewPager( ViewPagerAdapter adapter) {
        // Null checks keep cached pages; add order fixes tab 0 as argument 0, titled unadopted,
        // then adopted.
        if (unadoptedFragment==null){
            unadoptedFragment= AdoptListFragment.instance(0);
        }
        if (adoptedFragment==null){
            adoptedFragment=AdoptListFragment.instance(1);
        }
        adapter.addFragment(unadoptedFragment,"未采纳");
        adapter.addFragment(adoptedFragment,"已采纳");
    }
}
