/*
 * Passes three Firebase client header name strings to a helper once, when the class first loads.
 */
package app.network.headers;

public final class FirebaseHeaders {
    static {
        qj.a_2.c_2<String> marshaller = qj.a_2.a;
        qj.a_2.d_2.a("x-firebase-client-log-type");
        qj.a_2.d_2.a("x-firebase-client");
        qj.a_2.d_2.a("x-firebase-gmpid");
    }
}
