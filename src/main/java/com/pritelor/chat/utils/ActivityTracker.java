/*
 * Holds an in-front flag that onResumed sets and onPaused clears.
 */
package com.pritelor.chat.utils;

/**
 * Records whether a screen is in front.
 */
public class ActivityTracker {
  private boolean inFront;

  public void onResumed() {
    inFront = true;
  }

  public void onPaused() {
    inFront = false;
  }
}
