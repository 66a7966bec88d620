package com.lanlavo.activity;

import com.dalvolor.base.BaseActivity;
import com.lanlavo.fragment.AdoptViwepagerFragment;

public class AdoptActivity extends TempletActivity {

    @Override
    public void initView() {
        super.initView();
        setTitle("我的采购");
        setFragment(new AdoptViwepagerFragment());
    }



    /**
     * Starts the screen by route string instead of by class, from any BaseActivity.
     */
    public static void showAdoptActivity(BaseActivity activity) {
        activity.startActivity("house://purchase_adopt");
    }
}
