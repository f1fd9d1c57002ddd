/*
 * Feeds one amplitude sample to the outer task-create activity's wave drawer; the int is narrowed
 * to short, so values outside the short range wrap.
 */
package com.hihonor.calendar.task.taskcreate;

public final class ShortValueRunnable implements Runnable {
   public final TaskCreateActivity.SoundWaveListener owner;
   public final int value;

   public ShortValueRunnable(TaskCreateActivity.SoundWaveListener owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   @Override
   public final void run() {
      TaskCreateActivity.getAudioWaveDrawer(this.owner.outer).addSample((short) this.value);
   }
}
