package com.hihonor.transitionengine.transition;

import android.view.View;

import java.util.function.Consumer;

import app.ui.state.ViewState;
import net.fortuna.ical4j.model.d_2;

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
               case 0:
                    ((ViewState) obj2).setOverlayView((View) obj);
                    return;
               default:
                    net.fortuna.ical4j.validate.d_2.b((d_2) obj2, (String) obj);
                    return;
          }
     }
}
