/*
 * Defers one call: run passes the stored id and Bundle to service.a, so the service receives them
 * later on whichever thread executes this runnable.
 */
package app.calendar.callbacks;

import android.os.Bundle;

import com.hihonor.dlinstall.ipc.b_2;

public final class IpcBundleCallRunnable implements Runnable {
   @Override
   public final void run() {
      int id = this.id;
      Bundle bundel = this.bundle;
      this.service.a(id, bundel);
   }

   public IpcBundleCallRunnable(int id, Bundle bundle, b_2 param) {
      this.service = param;
      this.id = id;
      this.bundle = bundle;
   }

   public final b_2 service;
   public final int id;
   public final Bundle bundle;
}
