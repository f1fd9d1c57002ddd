// Stand-in for the analytics SDK (not served): an event of an ad request.
package com.hihonor.hianalytics.hnha;

public class AdRequestEvent extends EventPayload {
}
