/*
 * Binds MineFragment's views through ButterKnife. bind looks up each required view in source by
 * id, casts it into the matching target field, and for clickable ids attaches a
 * DebouncingOnClickListener that forwards every tap to target.onClick. unbind sets the same seven
 * fields back to null. The description string passed with each lookup names the field or method,
 * for the error raised when a required id is missing from the layout.
 */
package com.lanlavo.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frag_mine_iv_head_image, "field 'ivHeader' and method 'onClick'");
    target.ivHeader = finder.castView(view, R.id.frag_mine_iv_head_image, "field 'ivHeader'");
    // The debouncing listener filters rapid repeat taps before calling onClick, so one double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frag_mine_tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.frag_mine_tv_name, "field 'tvName'");
    // Field names here follow the target's own naming, so textView25 lands in tv_modify_pass and
    // ll_version gets both a field and a click handler.
    view = finder.findRequiredView(source, R.id.textView25, "field 'tv_modify_pass' and method 'onClick'");
    target.tv_modify_pass = finder.castView(view, R.id.textView25, "field 'tv_modify_pass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onClick'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.ll_version, "field 'll_version' and method 'onClick'");
    target.ll_version = finder.castView(view, R.id.ll_version, "field 'll_version'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    // These last three ids only get a click listener and no field, so unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.frag_mine_tv_caigou, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView28, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView32, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivHeader = null;
    target.tvName = null;
    target.tv_modify_pass = null;
    target.tv_phone = null;
    target.tv_version = null;
    target.ll_version = null;
    target.tv_time = null;
  }
}
