/*
 * Reads this app's versionName from the PackageManager.
 */
package com.pritelor.chat.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

  /** The manifest's versionName. */
  public static String getVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // The app's own package always exists, so the checked exception is rethrown unchecked and
      // callers need no try.
      throw new IllegalStateException(e);
    }
  }
}
