package com.lanlavo.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlavo.R;
import com.lanlavo.fragment.MineFragment;
import com.lanlavo.fragment.OrderViewPagerFragment;
import com.lanlavo.fragment.PurchaseListFragment;
import com.lanlavo.fragment.PurchaseListFragment1;

/**
 * Main screen: four tabs (products, purchase requests, orders, mine). Each tab's fragment is
 * created once and then shown or hidden. The products tab shows the search row and the title
 * button that opens ProductActivity in add mode.
 */
public class MainActivity extends TempletActivity {
    private static final String[] TITLES = {"商品", "采购", "订单", "我的"};

    private RadioGroup tabs;
    private View searchBar;
    private EditText etSearch;
    private TempletActivity.CallBack callBack;

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_main);
        setRightBtnTxt("添加");
        searchBar = findViewById(R.id.main_search_bar);
        etSearch = (EditText) findViewById(R.id.main_et_search);
        findViewById(R.id.main_btn_search).setOnClickListener(this);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        tabs.check(R.id.main_tab_product);
    }

    /**
     * The products fragment registers itself here to receive the search keyword.
     */
    public void setCallBack(TempletActivity.CallBack callBack) {
        this.callBack = callBack;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new PurchaseListFragment1();
            case 1:
                return new PurchaseListFragment();
            case 2:
                return new OrderViewPagerFragment();
            default:
                return new MineFragment();
        }
    }

    /**
     * Fragments are found by their tab title, so one restored by the system is reused rather than
     * added twice.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TITLES.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TITLES[i]);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_container, createFragment(i), TITLES[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            ((RadioButton) tabs.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#1e88e5") : Color.parseColor("#666666"));
        }
        ft.commitNow();
        setTitle(TITLES[index]);
        searchBar.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        txtBtnRight.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Title button on the products tab: opens ProductActivity in add mode.
     */
    @Override
    protected void onTitleRightBtnClick(View v) {
        super.onTitleRightBtnClick(v);
        startActivity("house://product?isModify=add");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.main_btn_search && callBack != null) {
            callBack.onSearch(etSearch.getText().toString());
        }
    }
}
