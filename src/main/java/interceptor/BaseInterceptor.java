package interceptor;

/**
 * The network kit strategies' base (app.interceptor.BaseInterceptor) as the retry strategy names
 * it.
 */
public abstract class BaseInterceptor extends app.interceptor.BaseInterceptor {
}
