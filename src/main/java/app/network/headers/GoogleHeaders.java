/*
 * Passes two Google API header name strings to a helper once, when the class first loads, and
 * exposes a zero DEFAULT_FLAG constant.
 */
package app.network.headers;

public final class GoogleHeaders {
    public static final int DEFAULT_FLAG = 0;

    static {
        qj.a_2.c_2<String> marshaller = qj.a_2.a;
        qj.a_2.d_2.a("x-goog-api-client");
        qj.a_2.d_2.a("google-cloud-resource-prefix");
    }
}
