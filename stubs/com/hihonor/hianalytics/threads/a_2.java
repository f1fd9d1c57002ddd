// Stand-in for the analytics SDK (not served): a named task of the SDK's threads.
package com.hihonor.hianalytics.threads;

public abstract class a_2 implements Task {
}
