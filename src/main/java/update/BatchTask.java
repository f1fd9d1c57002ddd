/*
 * Runnable that passes its items and callback to the update task's state through execute, with the
 * module's shared controller. run itself calls callback.complete, with false, only when execute
 * throws; otherwise run leaves the callback alone.
 */
package update;

import analytics.config.JobRunTask;
import build.BuildInfo;
import app.hook.UpdateModule;
import logging.LogConfig;

import java.util.List;

public final class BatchTask implements Runnable {
   public final List items;
   public final UpdateModule.UpdateTask manager;
   public final JobRunTask callback;

   public BatchTask(UpdateModule.UpdateTask manager, List items, JobRunTask callback) {
      this.manager = manager;
      this.items = items;
      this.callback = callback;
   }

   @Override
   public final void run() {
      JobRunTask callback = this.callback;

      try {
         this.manager.updateState.execute(UpdateModule.updateController, this.items, callback);
      } catch (Exception e) {
         e.toString();
         int level = LogConfig.level;
         String version = BuildInfo.version;
         callback.complete(false);
      }

   }
}
