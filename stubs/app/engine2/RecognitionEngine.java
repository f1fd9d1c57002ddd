// Stand-in for the core of the SMS SDK's recognition engine (TED), which the tree lacks: its model is absent, so it loads none and recognises nothing.
package app.engine2;

import app.log3.AppLog;
import app.model.Recognition;
import app.mot.InitCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Core of the bundled TED recognition engine (model loading and the recognition walk over the
 * service tree). Its compiled model, bl.mot in the resource directory, ships with neither the
 * app's assets nor a config download here, and the reader of that file is not in the tree, so
 * init ends in state -1 (not loaded), logs the model file as the reason and reports it to its
 * callback; callers then skip recognition, as they do on a device whose model failed to load.
 * States: 0 not started, 1 loading, 2 loaded, -1 failed.
 */
public final class RecognitionEngine {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition stateChanged = lock.newCondition();
    /**
     * The same condition as stateChanged, under the name the parser waits on.
     */
    public final Condition stateCondition = stateChanged;
    public volatile int state;
    public final Recognition defaultResult = new Recognition();
    public final Model loadedModel = new Model();
    public final Tree recognizerTree = new Tree();
    public Object converter;
    public Object formatter;
    public final String resourceDir;
    public final String modelPath;
    public String dictName;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final InitOptions options;

    public static final class InitOptions {
        public boolean enabled;
        public String path;
        public int mode;
    }

    /**
     * The service nodes of the loaded model.
     */
    public static final class Model {
        public List<ServiceNode> nodes = new ArrayList<>();
    }

    public static final class Tree {
        public ServiceNode root;
    }

    public RecognitionEngine(InitOptions options) {
        this.options = options;
        String path = options.path == null ? "" : options.path;
        this.resourceDir = path;
        this.modelPath = path + "nlp" + File.separator;
    }

    /**
     * Ends in state -1 and reports it: the model file is absent, or present with no reader for it.
     */
    public void init(InitCallback callback) {
        lock.lock();
        try {
            state = options.enabled ? -1 : 0;
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
        if (options.enabled) {
            File model = new File(resourceDir, "bl.mot");
            AppLog.error("RecognitionEngine", (model.exists() ? "no reader for the model file " : "model file absent: ")
                    + model.getPath() + ", nothing is recognised");
        }
        if (callback != null) {
            callback.onResult(state);
        }
    }

    /**
     * Reloads the model resources; fails like init, since the model reader is not available here.
     */
    public boolean initResources() {
        return false;
    }

    /**
     * Only runs in state 2, which init never reaches without the model reader; the result is the
     * default one.
     */
    public Recognition recognize(RecognizeSession session, ServiceNode root, Object converter, Object formatter) {
        return defaultResult;
    }
}
