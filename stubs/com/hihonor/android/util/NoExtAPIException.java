// Stand-in for the vendor framework's "extension API missing" error (ROM extension API, served by
// no registry).
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
}
