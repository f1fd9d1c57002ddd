/*
 * Runnable wrapper that lets a background executor run AdsKitVersionRouter.fetchAdsKitVersion.
 */
package com.hihonor.adsdk.base.util;

public final class VersionRefreshTask implements Runnable {
  @Override
  public final void run() {
    AdsKitVersionRouter.fetchAdsKitVersion();
  }
}
