/*
 * Process-wide static state for update scheduling: a scheduler callback slot, a synchronized list
 * of pending data sources, a synchronized cache keyed by string lists and a one-shot readiness
 * latch that scheduleWhenReady waits on from a new thread per call.
 */
package update;

import build.BuildInfo;
import scheduler.DataSource;
import scheduler.Task;
import scheduler.UpdateListener;
import scheduler.UpdateModuleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class UpdateRegistry {
   public static UpdateModuleCallback scheduler;
   public static List<DataSource> pendingJobs = Collections.synchronizedList(new ArrayList());
   public static CountDownLatch readyLatch = new CountDownLatch(1);
   public static Map<List<String>, UpdateListener> jobCache = Collections.synchronizedMap(new HashMap());

   // Runs the task once the latch opens or after 30 seconds at most.
   public static void scheduleWhenReady(final Task task) {
      (new Thread(new Runnable() {
         @Override
         public final void run() {
            try {
               String version = BuildInfo.version;
               // The await result is ignored, so a timeout runs the task just as the opened latch
               // would; only an interrupt skips it.
               UpdateRegistry.readyLatch.await(30L, TimeUnit.SECONDS);
               if (task != null) {
                  task.execute();
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

         }
      })).start();
   }
}
