/*
 * Callback receiving the position of a page that was selected.
 */
package com.ralvitec.evaluation.framework.listener;

public interface PageSelectListener {
  void onPageSelected(int position);
}
