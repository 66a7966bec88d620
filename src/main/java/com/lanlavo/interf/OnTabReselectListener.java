/*
 * A single-method listener contract: implementers receive onTabReselect(), which takes no
 * arguments and returns nothing.
 */
package com.lanlavo.interf;

/**
 * Tab重复选择回调
 */
public interface OnTabReselectListener {
  void onTabReselect();
}
