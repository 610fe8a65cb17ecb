/*
 * Waits for a default network, then runs onNetworkBack once and stops itself. onStartCommand
 * registers a single callback, whose onAvailable posts networkBack to the main thread. networkBack
 * then unregisters the callback, clears it, runs the hook and calls stopSelf. Subclasses replace
 * only the hook.
 */
package com.pritelor.chat.services;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pritelor.chat.job.ChatJobs;

/**
 * Started while offline: waits for the network, then resends the pending messages and stops.
 * The other offline services do their own work in onNetworkBack.
 */
public class NetworkService extends Service {
  private ConnectivityManager.NetworkCallback callback;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Repeated starts while the service is waiting register nothing new.
    if (callback == null) {
      callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          // The callback arrives on a system thread. Posting runs networkBack on the main thread,
          // the same thread as onStartCommand and onDestroy.
          new Handler(Looper.getMainLooper()).post(NetworkService.this::networkBack);
        }
      };
      connectivity().registerDefaultNetworkCallback(callback);
    }
    // START_STICKY asks the system to restart the service if it is killed while waiting.
    return START_STICKY;
  }

  private void networkBack() {
    // onAvailable can fire more than once before unregistering takes effect. Only the first post
    // gets past this check, so the hook runs once.
    if (callback == null) return;
    connectivity().unregisterNetworkCallback(callback);
    callback = null;
    onNetworkBack();
    stopSelf();
  }

  protected void onNetworkBack() {
    ChatJobs.schedule();
  }

  private ConnectivityManager connectivity() {
    return getSystemService(ConnectivityManager.class);
  }

  @Override
  public void onDestroy() {
    // Unregisters only if the service is still waiting. Otherwise networkBack has already
    // unregistered.
    if (callback != null) connectivity().unregisterNetworkCallback(callback);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
