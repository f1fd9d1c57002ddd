/*
 * Consumer that passes each received View to a ViewState, held as an untyped target, by calling
 * setOverlayView on it.
 */
package com.hihonor.transitionengine.transition;

import android.view.View;

import java.util.function.Consumer;

import app.ui.state.ViewState;

// 根据 selector 选择执行的回调
public final class DispatchConsumer implements Consumer {
     public final Object target;
     public final int selector;

     public DispatchConsumer(Object target, int selector) {
          this.selector = selector;
          this.target = target;
     }

     @Override // java.util.function.Consumer
     public final void accept(Object value) {
          int selector = this.selector;
          Object target = this.target;
          // The switch has only a default branch, so every selector value takes the same path, and
          // a target that is not a ViewState fails the cast.
          switch (selector) {
               default:
                    ((ViewState) target).setOverlayView((View) value);
                    return;
          }
     }
}
