/*
 * Puts several unrelated one-argument conversions behind one Function, chosen by the integer
 * stored at construction. They cover an Exchange account test on an EntityAccount, WeakReference
 * lookups, hand-offs to library helpers, reading the serviceId extra from an Intent, and taking a
 * list's first element.
 */
package app.calendar.support;

import android.content.Intent;

import com.android.calendar.agenda.AgendaListAdapter;
import com.android.calendar.editaccount.EditAccountActivity;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.calendar.NotifyOtherAppLoginReceiver;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.db.ServiceIdProvider;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.PhotoItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.response.Explanation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/**
 * The branch is fixed by type at construction. apply casts input to the type that branch expects, so
 * a mismatched argument throws ClassCastException.
 */
public final class FunctionMapper implements Function {
    /**
     * Any value other than 0, 2, 4, 5, 6, 8, 9 or 13 selects the default branch.
     */
    public final int type;

    public FunctionMapper(int type) {
        this.type = type;
    }

    public final Object apply(Object input) {
        switch (this.type) {
            case 0:
                // The account type is compared ignoring case, so "COM.ANDROID.EMAIL.EXCHANGE" also
                // gives true; a null accountType throws NullPointerException.
                return Boolean.valueOf(
                        ((EntityAccount) input)
                                .accountType.equalsIgnoreCase("com.android.email.exchange"));
            case 2:
                // Gives null once the referenced adapter has been collected, so callers must
                // handle null.
                return (AgendaListAdapter) ((WeakReference) input).get();
            case 4:
                return CardInfo.g(
                        (HashMap) input);
            case 5:
                Intent intent = (Intent) input;
                int defaultCode = NotifyOtherAppLoginReceiver.defaultCode;
                return IntentUtils.getStringExtra(intent, "serviceId");
            case 6:
                // Gives null once the activity has been collected.
                return (EditAccountActivity) ((WeakReference) input).get();
            case 8:
                return ContactItem.imsField(
                        ((ContainsQuery.Builder) input));
            case 9:
                return PhotoItem.formQuery(
                        ((IndexForm.FormQueryBuilder) input));
            case 13:
                return Explanation.e(
                        ((String) input));
            default:
                // An empty list throws IndexOutOfBoundsException at get(0), and a first element
                // that is not an IntServiceInfo throws ClassCastException.
                List list = (List) input;
                int DEFAULT_VALUE = ServiceIdProvider.DEFAULT_VALUE;
                return (IntServiceInfo) list.get(0);
        }
    }
}
