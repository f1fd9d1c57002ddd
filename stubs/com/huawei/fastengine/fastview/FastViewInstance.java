// Stand-in for the card engine's card instance (card-rendering SDK, served by no registry). The
// card engine is not on this machine, so a card never renders: rendering reports an exception
// to the render listener, and messages to the card go nowhere.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.view.View;

public class FastViewInstance {
    /** Error code: no card engine to render with. */
    public static final String ENGINE_MISSING = "-1";

    private Context context;

    private JSBundleLoader bundleLoader;

    private RenderListener renderListener;

    private ICardMessage cardMessage;

    private View rootView;

    public static Builder builder() {
        return new Builder();
    }

    /** Builds an instance. */
    public static final class Builder {
        private final FastViewInstance instance = new FastViewInstance();

        public Builder setContext(Context context) {
            instance.context = context;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            instance.bundleLoader = loader;
            return this;
        }

        public Builder setRenderListener(RenderListener listener) {
            instance.renderListener = listener;
            return this;
        }

        public Builder registerCardMessage(ICardMessage message) {
            instance.cardMessage = message;
            return this;
        }

        public FastViewInstance build() {
            return instance;
        }
    }

    void render(String template) {
        if (renderListener != null) {
            renderListener.onException(this, ENGINE_MISSING, "no card engine");
        }
    }

    public void sendMessageToCard(String message) {
    }

    public void attachRootView(View view) {
        rootView = view;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        rootView = null;
    }
}
