package scheduler;

import java.util.ArrayList;

/**
 * Told about the downloaded items of the file groups it registered for in UpdateRegistry.jobCache.
 */
public interface UpdateListener {
    void onUpdate(ArrayList items);
}
