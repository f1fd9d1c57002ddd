/*
 * Moves a view vertically in step with the soft-keyboard inset animation. onPrepare and onEnd
 * react only to animations whose type mask is exactly the IME type, and tell the activity to mark
 * or clear editor focus. onProgress remembers the first IME animation in the running list. While
 * one is remembered, it sets the view's translationY from how far one inset type set exceeds
 * another. onEnd clears the remembered animation, after which onProgress returns the insets
 * without moving the view.
 */
package com.hihonor.calendar.task.taskcreate;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Iterator;
import java.util.List;

public final class ImeInsetsCallback extends WindowInsetsAnimation.Callback {
   private WindowInsetsAnimation imeAnimation;
   private View view;
   private int subtractTypes;
   private int insetTypes;
   private TaskCreateActivity activity;

   public ImeInsetsCallback(View view, int subtractTypes, int insetTypes, TaskCreateActivity activity) {
      super(0);
      this.view = view;
      this.subtractTypes = subtractTypes;
      this.insetTypes = insetTypes;
      this.activity = activity;
   }

   @Override
   public void onEnd(WindowInsetsAnimation animation) {
      super.onEnd(animation);
      // The mask must equal ime() exactly, so an animation that combines the IME with other types
      // is ignored.
      if (animation != null && animation.getTypeMask() == WindowInsets.Type.ime()) {
         this.imeAnimation = null;
         TaskCreateActivity owner = this.activity;
         if (owner != null) {
            owner.clearEditorFocus();
         }

         View target = this.view;
         if (target != null) {
            // Only the final translation is logged; the view is not reset here, so it keeps its
            // last translationY.
            CalendarLog.logInfo("TranslateDeferringInsetsAnimationCallback", "onEnd moveY = " + target.getTranslationY());
         } else {
            CalendarLog.logWarn("TranslateDeferringInsetsAnimationCallback", "onEnd mView is null.");
         }

      }
   }

   @Override
   public void onPrepare(WindowInsetsAnimation animation) {
      super.onPrepare(animation);
      if (animation != null && animation.getTypeMask() == WindowInsets.Type.ime()) {
         TaskCreateActivity owner = this.activity;
         if (owner != null) {
            owner.markEditorFocus();
         }
      }
   }

   @Override
   public final WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> animations) {
      // Remember the first running IME animation, if any
      if (animations.size() != 0) {
         Iterator iterator = animations.iterator();

         while (true) {
            if (!iterator.hasNext()) {
               break;
            }

            WindowInsetsAnimation animation = (WindowInsetsAnimation)iterator.next();
            if (animation != null && animation.getTypeMask() == WindowInsets.Type.ime()) {
               this.imeAnimation = animation;
               break;
            }
         }
      }

      // If no IME animation has been seen, or onEnd has cleared it, the insets pass through
      // untouched.
      if (this.imeAnimation == null) {
         return insets;
      } else {
         Insets typeInsets = insets.getInsets(this.insetTypes);
         // Subtracting the second set and clamping each edge at zero keeps only the excess.
         // Example: insetTypes bottom 800 and subtractTypes bottom 120 give diff bottom 680 and
         // top 0, so the translation is 0 - 680 = -680 and the view moves up.
         Insets diff = Insets.max(
            Insets.subtract(typeInsets, insets.getInsets(this.subtractTypes)),
            android.graphics.Insets.NONE
         );
         int translation = diff.top - diff.bottom;
         int bottom = typeInsets.bottom;
         this.view.setTranslationY((float)translation);
         // The insets are returned unconsumed, so other listeners still receive them.
         return insets;
      }
   }
}
