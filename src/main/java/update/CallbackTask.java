/*
 * Runnable that starts one update job: it hands the item to the listener's runUpdate and then sets
 * the module's start flag. If runUpdate throws, the flag is left unset and finishUpdate receives
 * the same item instead.
 */
package update;

import analytics.config.JobStartTask;
import build.BuildInfo;
import app.hook.UpdateModule;
import logging.LogConfig;

public final class CallbackTask implements Runnable {
   public final UpdateModule.UpdateTask listener;
   public final JobStartTask item;

   public CallbackTask(UpdateModule.UpdateTask listener, JobStartTask item) {
      this.listener = listener;
      this.item = item;
   }

   @Override
   public final void run() {
      JobStartTask task = this.item;
      UpdateModule.UpdateTask updateTask = this.listener;

      try {
         int level = LogConfig.level;
         String version = BuildInfo.version;
         updateTask.runUpdate(task);
         UpdateModule.startFlag.set(true);
      } catch (Exception e) {
         e.toString();
         int level = LogConfig.level;
         String version = BuildInfo.version;
         updateTask.finishUpdate(task);
      }

   }
}
