/*
 * Binder interface whose descriptor is built at class load by replacing each '$' with '.'.
 */
package draneto;

import android.os.IInterface;

public interface UnusedRestrictionsCallback extends IInterface {
    String DESCRIPTOR =
            "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback"
                    .replace('$', '.');
}
