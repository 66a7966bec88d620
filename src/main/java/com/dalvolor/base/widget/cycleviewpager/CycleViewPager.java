/*
 * Shows pages in a ViewPager with a row of dots, in a FrameLayout it builds itself, and rebuilds
 * pager and dots in showData whenever the data or the view is new. With cycle on and more than two
 * views, the first and last pager positions are wrapping copies: the dots count only the inner
 * pages, and jumpFromEnd moves off an end copy once a scroll settles or after a page is set
 * directly. The wheel is one delayed Runnable on the main-thread Handler, reposted after every
 * page change, so a manual swipe restarts its delay.
 */
package com.dalvolor.base.widget.cycleviewpager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalvolor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel, declared in layouts with a fragment tag. When cycling, setData gets the pages
 * wrapped as [last, v1..vn, first]: reaching either end page jumps without animation to the page
 * it copies, so the pager runs round. With wheel on it moves on by itself every few seconds.
 */
public class CycleViewPager extends Fragment {
    /**
     * Milliseconds between automatic moves.
     */
    private static final int WHEEL_DELAY = 4000;

    /**
     * Pages as given to setData, copies included; looping(), realCount(), the dots and the adapter
     * all read it.
     */
    private final List<View> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int indicatorGravity = Gravity.BOTTOM | Gravity.RIGHT;
    /**
     * Set it before setData: setCycle does not rebuild, and showData uses looping() for the first
     * page and the dot count.
     */
    private boolean cycle;
    private boolean wheel;
    /**
     * Lets onPageSelected tell a direct page change from one made by a drag or animated scroll.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            jumpFromEnd();
        }
    };

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none the pager never moves.
            if (viewPager != null && realCount() > 1) {
                // Leaves an end copy first, so the +1 below never passes the last position: with 5
                // views at position 4 it jumps to 1, then moves to 2.
                jumpFromEnd();
                int next = viewPager.getCurrentItem() + 1;
                // Without looping the modulo wraps from the last page back to page 0, for example
                // 3 views at position 2 go to 0.
                viewPager.setCurrentItem(looping() ? next : next % views.size(), true);
            }
            // Reposts itself, so the wheel keeps going until wheel is turned off or the view is
            // gone.
            startWheel();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        viewPager = new ViewPager(getContext());
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // An 8dp margin keeps the dots off the edges.
        int margin = ViewUtil.dp2px(getContext(), 8);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, indicatorGravity);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
                // Restarts the delay on every page change, manual or automatic.
                startWheel();
                // A page set without a scroll (no state change follows) jumps once this call is over.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    handler.post(jumpRunnable);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Runs once a swipe or animated move settles, covering moves by the wheel and
                    // by the user.
                    jumpFromEnd();
                }
            }
        });
        // Data set before the view existed is shown now, since showData returned early then.
        showData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wheel and any pending jump while there is no view; showData restarts the wheel
        // when a view is made again.
        handler.removeCallbacks(wheelRunnable);
        handler.removeCallbacks(jumpRunnable);
        viewPager = null;
        indicatorLayout = null;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setWheel(boolean wheel) {
        // Turning it on starts the delay at once if a view exists; turning it off clears the
        // pending post.
        this.wheel = wheel;
        startWheel();
    }

    public void setData(List<View> views) {
        this.views.clear();
        // The elements are copied into this list, so later changes to the caller's list are not
        // seen.
        this.views.addAll(views);
        showData();
    }

    public void setIndicatorCenter() {
        indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (indicatorLayout != null) {
            ((FrameLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = indicatorGravity;
            indicatorLayout.requestLayout();
        }
    }

    /**
     * Removes every page and its indicator dot.
     */
    public void clear() {
        views.clear();
        showData();
    }

    private boolean looping() {
        // Needs at least three views: two wrapping copies and one real page.
        return cycle && views.size() > 2;
    }

    private int realCount() {
        // Example: 5 views when looping give 3 real pages and 3 dots.
        return looping() ? views.size() - 2 : views.size();
    }

    /**
     * On the wrapping copy at either end, moves without animation to the page it copies.
     */
    private void jumpFromEnd() {
        if (viewPager == null || !looping()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // Example with 5 views (copy, a, b, c, copy): position 0 goes to 3 and position 4 goes to
        // 1.
        if (position == 0) {
            viewPager.setCurrentItem(views.size() - 2, false);
        } else if (position == views.size() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void showData() {
        if (viewPager == null) {
            return;
        }
        // A new adapter each time, so the pager rebuilds every page for the current list.
        viewPager.setAdapter(new CyclePagerAdapter());
        indicatorLayout.removeAllViews();
        int size = ViewUtil.dp2px(getContext(), 8);
        int gap = ViewUtil.dp2px(getContext(), 3);
        for (int i = 0; i < realCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            indicatorLayout.addView(dot, lp);
        }
        int first = looping() ? 1 : 0;
        // When looping, position 1 is the first real page.
        viewPager.setCurrentItem(first, false);
        selectIndicator(first);
        startWheel();
    }

    private void selectIndicator(int position) {
        int real = position;
        if (looping()) {
            // Maps a pager position to a dot: with 5 views, position 0 maps to dot 2, position 4
            // to dot 0, and any other to position - 1.
            real = position == 0 ? realCount() - 1 : position == views.size() - 1 ? 0 : position - 1;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A new oval drawable per dot on each call, one colour for the current dot and another
            // for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == real ? Color.parseColor("#ffffff") : Color.parseColor("#80ffffff"));
            indicatorLayout.getChildAt(i).setBackground(dot);
        }
    }

    private void startWheel() {
        // Cleared first so at most one wheel post is pending.
        handler.removeCallbacks(wheelRunnable);
        if (wheel && viewPager != null) {
            handler.postDelayed(wheelRunnable, WHEEL_DELAY);
        }
    }

    /**
     * Each page is a frame that holds its view. A caller may list the same view twice (the
     * wrapping copies), and a view can sit in one frame at a time, so the page being shown takes
     * it over.
     */
    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the FrameLayouts returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            // May pull the view out of another page that holds the same view; setPrimaryItem later
            // puts it in the page being shown.
            attach(page, views.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                // Called as the shown page changes, so a shared view moves to whichever copy is on
                // screen.
                attach((FrameLayout) object, views.get(position));
            }
        }

        private void attach(FrameLayout page, View view) {
            // Already in this page, so there is no remove and re-add on each call.
            if (view.getParent() == page) {
                return;
            }
            // A view can have only one parent, so it leaves its old page before being added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
