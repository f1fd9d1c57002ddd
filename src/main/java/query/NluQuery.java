package query;

import com.android.calendar.aiutil.NluRequest;

/**
 * The NLU request (com.android.calendar.aiutil.NluRequest) as the image analysis task builds it.
 */
public class NluQuery extends NluRequest {
}
