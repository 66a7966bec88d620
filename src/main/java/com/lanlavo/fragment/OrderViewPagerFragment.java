/*
 * Hosts seven order tabs in a scrollable, centred tab strip, each an OrderListFragment for one
 * order type.
 */
package com.lanlavo.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvolor.base.BaseViewPagerFragment;

public class OrderViewPagerFragment extends BaseViewPagerFragment {
    @Override
    public void initView(View view) {
        super.initView(view);
        // Scrollable mode lets the seven tab titles run wider than the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    }
    /**
     * The tab fragments are kept in fields and created only when null, so repeated setupViewPager
     * calls reuse the same instances.
     */
    private Fragment fragment = null;
    private Fragment fragment1 = null;
    private Fragment fragment2 = null;
    private Fragment fragment4 = null;
    private Fragment fragment5 = null;
    private Fragment fragment6 = null;
    private Fragment fragment7 = null;

    @Override
    protected void setupViewPager(ViewPagerAdapter adapter) {
        if(fragment==null)fragment = OrderListFragment.instance(0);
        if(fragment1==null)fragment1 = OrderListFragment.instance(1);
        if(fragment2==null)fragment2 = OrderListFragment.instance(2);
        if(fragment4==null)fragment4 = OrderListFragment.instance(4);
        if(fragment5==null)fragment5 = OrderListFragment.instance(5);
        if(fragment6==null)fragment6 = OrderListFragment.instance(6);
        // The last tab, held in fragment7, requests type 8. No tab requests type 3, and the type 6
        // tab also asks for type 7 in OrderListFragment.
        if(fragment7==null)fragment7 = OrderListFragment.instance(8);
        adapter.addFragment(fragment, "全部");
        adapter.addFragment(fragment1, "待确认");
        adapter.addFragment(fragment2, "待付款");
        adapter.addFragment(fragment4, "待发货");
        adapter.addFragment(fragment5, "配送中");
        adapter.addFragment(fragment6, "已完成");
        adapter.addFragment(fragment7, "已取消");
    }
}
