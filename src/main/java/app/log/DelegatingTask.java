/*
 * One object serves as four kinds of callback, and each method casts target and arg to the types
 * it needs and forwards them to a static method on the target's class. The caller must build it
 * with the types that match the interface it will be called through, or the cast throws
 * ClassCastException.
 */
package app.log;

import android.os.RemoteException;
import android.view.View;

import com.hihonor.adsdk.base.NegativeFeedback;
import com.hihonor.adsdk.base.widget.dislike.DislikePopupWindow;
import com.hihonor.adsdk.common.dialog.BackgroundExecutor;
import com.hihonor.hianalytics.hnha.AnalyticsHandler;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;

import java.util.List;

public final class DelegatingTask implements Function1, RunnableEx, SupplierEx,
 BackgroundExecutor{
   public final int kind;
   public final Object target;
   public final Object arg;

   public DelegatingTask(int kind, Object target, Object arg) {
      this.kind = kind;
      this.target = target;
      this.arg = arg;
   }

   @Override
   public Object apply() {
      return AnalyticsHandler.process((AnalyticsHandler)target, (String)arg);
   }

   @Override
   public Object get() throws RemoteException {
      // Kind 3 clears an index with a single String, and every other kind initialises with a
      // String array.
      if (kind != 3) {
      return SearchServiceClient.initSearchRemote((SearchServiceClient)target, (String[])arg);
      }
      return SearchServiceClient.clearIndexFormRemote((SearchServiceClient)target, (String)arg);
   }

   /**
    * The callback argument is the listener, while target and arg give the feedback and its view.
    */
   @Override
   public void accept(Object holder) {
      DislikePopupWindow.DislikeListener listener = (DislikePopupWindow.DislikeListener)holder;
      DislikePopupWindow.sendFeedback((NegativeFeedback)target, (View)arg, listener);
   }

   @Override
   public void run() throws RemoteException {
      SearchServiceClient.setCloudCrawlerRemote((SearchServiceClient)target, (List)arg);
   }
}
