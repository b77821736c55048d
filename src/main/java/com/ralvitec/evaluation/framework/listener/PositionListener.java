/*
 * Callback receiving a new position each time it is reported.
 */
package com.ralvitec.evaluation.framework.listener;

public interface PositionListener {
  void onPositionChanged(int position);
}
