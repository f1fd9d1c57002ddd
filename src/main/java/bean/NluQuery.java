package bean;

import com.android.calendar.aiutil.NluRequest;

/**
 * The NLU request (com.android.calendar.aiutil.NluRequest) as the screen scan's analyser builds it.
 */
public class NluQuery extends NluRequest {
}
