package com.hihonor.transitionengine.transition;

import android.view.View;

import java.util.function.Consumer;

import app.ui.state.ViewState;

// 根据 values 选择执行的回调
public final class DispatchConsumer implements Consumer {
     public final Object target;
     public final int values;

     public DispatchConsumer(Object obj, int i) {
          this.values = i;
          this.target = obj;
     }

     @Override // java.util.function.Consumer
     public final void accept(Object obj) {
          int i = this.values;
          Object obj2 = this.target;
          switch (i) {
               default:
                    ((ViewState) obj2).setOverlayView((View) obj);
                    return;
          }
     }
}
