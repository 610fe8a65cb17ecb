/*
 * A NetworkService whose network-back hook writes the last-seen time instead of resending
 * messages.
 */
package com.pritelor.chat.services;

import com.pritelor.chat.job.SetLastSeenJob;

/**
 * Started while offline: runs the last-seen job once the network is back, then stops.
 */
public class InternetConnectedListener extends NetworkService {

  @Override
  protected void onNetworkBack() {
    SetLastSeenJob.schedule(this);
  }
}
