/*
 * Implements a raw Function whose behaviour is fixed by the type given at construction. Each
 * branch casts the argument to the class it expects, so an argument of any other class fails with
 * ClassCastException.
 */
package app.dispatch2;

import android.os.Bundle;

import com.hihonor.zalmeren.nlu.NluClient;
import com.hihonor.calendar.db.ServiceIdProvider;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.searchservice.common.transport.PlaceItem;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.TermsQuery;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.function.Function;


// One Function class shared by several call sites; the type picks the behaviour.
public final class DispatchFunction implements Function {
    public final int type;

    public DispatchFunction(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        // Types 0 to 3 and 5 each have their own branch, and every other type falls to default.
        switch (type) {
            case 0:
                return HwWidgetCompat.fromInteger((Integer) obj);
            case 1:
                return ((NluClient) obj).hashCode();
            case 2:
                // Restricts the query to documents whose identifierType field holds the term task.
                return ((TermsQuery.Builder) obj)
                        .field("identifierType")
                        .terms(FieldValue.of("task"));
            case 3:
                return ((TaskListFragment) obj).isAdded();
            case 5:
                return PlaceItem.configureQuery((ContainsQuery.Builder) obj);
            default:
                // Default ignores its input beyond the String cast and returns a fresh bundle with
                // one flag set to true.
                String str = (String) obj;
                int defaultValue = ServiceIdProvider.DEFAULT_VALUE;
                Bundle bundle = new Bundle();
                bundle.putBoolean("feishu_or_dingding", true);
                return bundle;
        }
    }
}
