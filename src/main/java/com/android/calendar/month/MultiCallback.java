/*
 * Implements several callback interfaces in one class. Each callback casts the stored target to
 * the type it needs, so an instance works only for the callbacks that match its target.
 */
package com.android.calendar.month;

import com.android.calendar.month.eventholder.EventHolderFactory;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.hianalytics.hnha.c3_2;
import com.hihonor.hianalytics.hnha.h3_2;
import com.hihonor.hianalytics.threads.Function1;

import tasklist.anim.TaskListAnimator;
import attachment2.AttachmentHelper;
import subscription.helper.BaseHelper;

public final class MultiCallback implements EventHolderFactory.IOnCancelClick, BaseHelper.DoneCallback,
        AttachmentHelper.CompleteCallback, TaskListAnimator.AnimationCallback, Function1 {
  /**
   * Read only by apply: 4 selects the Throwable path, and any other value selects the Exception
   * path.
   */
  public final int kind;
  public final Object target;

  public MultiCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onCancelClick(int mode, int from, SubscriptionEntity subscriptionEntity) {
    // Passes the arguments unchanged to EventView.showCancelDialog, with the target as the view.
    EventView.showCancelDialog((EventView) target, mode, from, subscriptionEntity);
  }

  /**
   * Requires the target to be a TaskListAdapter.
   */
  @Override
  public void onComplete() {
    ((TaskListAdapter) target).notifyDatasetChanged();
  }

  /**
   * Notifies the target as an IntCallback with the fixed index 6, passed on unchanged.
   */
  @Override
  public void onComplete2() {
    ((IntCallback) target).onIndexChanged(6);
  }

  @Override
  public final Object apply() {
    // Any kind other than 4 falls to default and casts the target to Exception, so a target that
    // is not an Exception throws ClassCastException.
    switch (kind) {
      default:
        return h3_2.f((Exception) target);
      case 4:
        return c3_2.g((Throwable) target);
    }
  }
}
