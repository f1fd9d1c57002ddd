/*
 * Source of an untyped item list, set up from an Android Context.
 */
package app.data;

import android.content.Context;

import java.util.List;

public interface DataProvider {
    List getItems();

    void initialize(Context context);
}
