/*
 * Turns one input into a result picked by the type code fixed at construction: an okhttp
 * Response's status code, a CardInfo built from a HashMap, an Optional's value, or a List's first
 * element. Each branch casts its input, so callers must pass the matching object.
 */
package app.dispatch;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.desktopcard.service.BrainNotifyService;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;


import okhttp3.Response;

public final class DispatchFunction implements Function {
    public final int type;

    public DispatchFunction(int type) {
        this.type = type;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.type;
        switch (i) {
            case 0:
                return Integer.valueOf(((Response) obj).code());
            case 1:
                return CardInfo.fromMap((HashMap) obj);
            case 2:
                // Throws NoSuchElementException when the Optional is empty.
                return (IntServiceInfo) ((Optional) obj).get();
            default:
                // reading the field makes sure BrainNotifyService is initialized
                int defaultFlag = BrainNotifyService.DEFAULT_FLAG;
                // Reached by any type other than 0, 1 and 2; an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                return (ServiceResponse) ((List) obj).get(0);
        }
    }
}
