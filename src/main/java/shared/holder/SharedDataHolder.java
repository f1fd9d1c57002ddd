/*
 * Holds one process-wide SharedState in a mutable static field, null until something assigns it.
 */
package shared.holder;

import app.shared.SharedState;

public final class SharedDataHolder {

    public static SharedState shared;

}
