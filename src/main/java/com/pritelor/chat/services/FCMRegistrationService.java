/*
 * A NetworkService whose network-back hook saves the push token, fetching it first, instead of
 * resending messages.
 */
package com.pritelor.chat.services;

import com.pritelor.chat.job.SaveTokenJob;

/**
 * Started while offline: saves the push token once the network is back, then stops.
 */
public class FCMRegistrationService extends NetworkService {

  @Override
  protected void onNetworkBack() {
    SaveTokenJob.schedule(this, null);
  }
}
