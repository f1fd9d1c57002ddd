package base;

/**
 * The network kit strategies' base (app.interceptor.BaseInterceptor) as the Brotli, DNS, GRS and
 * log strategies name it.
 */
public abstract class BaseInterceptor extends app.interceptor.BaseInterceptor {
}
