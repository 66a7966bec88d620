/*
 * Gives screens a shared frame: onCreate sets up the title bar, builds the flux pieces when asked,
 * then calls initView, where subclasses put their content through setView or setFragment. Title
 * clicks go to overridable hooks, and the left one finishes by default. With flux on, the
 * dispatcher, store and action creator live as long as the activity and are unhooked in onDestroy.
 */
package com.lanlavo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;

/**
 * Screen with a title bar (back button, title, right text or image button) above a content frame.
 * When flux() is true the store S and the action creator A are built from the concrete class's
 * type arguments, share one Dispatcher, and every store change reaches updateView.
 */
public class TempletActivity<S extends Store, A extends ActionsCreator> extends BaseActivity {

    /**
     * Lets a screen hand a search keyword to a part that registered for it.
     */
    public interface CallBack {
        void onSearch(String keyword);
    }

    private View titleBar;
    private TextView tvTitle;
    protected TextView txtBtnRight;
    private ImageButton imgBtnRight;
    private FrameLayout flContent;

    private Dispatcher dispatcher;
    private S store;
    private A actionsCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_templet);
        titleBar = findViewById(R.id.templet_title_bar);
        TextView txtBtnLeft = (TextView) findViewById(R.id.templet_btn_left);
        tvTitle = (TextView) findViewById(R.id.templet_tv_title);
        txtBtnRight = (TextView) findViewById(R.id.templet_btn_right_txt);
        imgBtnRight = (ImageButton) findViewById(R.id.templet_btn_right_img);
        flContent = (FrameLayout) findViewById(R.id.templet_content);
        // The title known at this point, by default the activity's label, fills the bar; later
        // setTitle calls update it.
        tvTitle.setText(getTitle());
        txtBtnLeft.setVisibility(hasBackBtn() ? View.VISIBLE : View.GONE);
        txtBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeftBtnClick(v);
            }
        });
        // One listener serves both right buttons, so whichever is visible leads to the same hook.
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightBtnClick(v);
            }
        };
        txtBtnRight.setOnClickListener(rightListener);
        imgBtnRight.setOnClickListener(rightListener);
        // flux() is read once here; when it is false, store() and actionsCreator() stay null and
        // onDestroy skips the unhook.
        if (flux()) {
            initFlux();
        }
        initView();
    }

    /**
     * Builds the store and action creator named by the type arguments.
     */
    private void initFlux() {
        dispatcher = new Dispatcher();
        // Both are found among the superclass type arguments of getClass(), so only a concrete
        // subclass that fixes S and A gets them; the store is registered with this dispatcher, and
        // the action creator is built with it.
        store = dispatcher.create(getClass(), Store.class);
        actionsCreator = dispatcher.create(getClass(), ActionsCreator.class);
        // The listener runs inside Dispatcher.dispatch, so updateView runs on whatever thread
        // dispatched.
        store.setOnStoreChangeListener(new Store.OnStoreChangeListener() {
            @Override
            public void onStoreChange(Store.StoreChangeEvent event) {
                updateView(event);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // dispatcher is set only by initFlux; unregistering and dropping the listener keep later
        // actions from reaching a destroyed screen.
        if (dispatcher != null) {
            dispatcher.unregister(store);
            store.setOnStoreChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate once the title bar and, when flux() is true, the store are ready.
     */
    public void initView() {
    }

    protected boolean hasBackBtn() {
        return true;
    }

    protected boolean flux() {
        return false;
    }

    public S store() {
        return store;
    }

    public A actionsCreator() {
        return actionsCreator;
    }

    protected void updateView(Store.StoreChangeEvent event) {
    }

    protected void onTitleLeftBtnClick(View v) {
        finish();
    }

    protected void onTitleRightBtnClick(View v) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // If setTitle runs before onCreate has found tvTitle, only the activity title changes, and
        // onCreate later copies it into the bar.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setRightBtnTxt(String text) {
        txtBtnRight.setText(text);
        txtBtnRight.setVisibility(View.VISIBLE);
    }

    public void setRightBtnImg(int resId) {
        imgBtnRight.setImageResource(resId);
        imgBtnRight.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Puts the layout into the content frame, then binds this screen's views.
     */
    public void setView(int layoutId) {
        // Earlier content is removed first, so each call replaces the layout rather than stacking
        // it; ButterKnife then binds the whole activity.
        flContent.removeAllViews();
        getLayoutInflater().inflate(layoutId, flContent, true);
        ButterKnife.bind(this);
    }

    public void setView(View view) {
        flContent.removeAllViews();
        flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
    }

    public void setFragment(Fragment fragment) {
        // commit() is asynchronous, so the fragment is attached after this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.templet_content, fragment).commit();
    }
}
