/*
 * Empty IInterface subtype that adds no methods, only a distinct type.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.IInterface;

public interface DataBusEventCallback extends IInterface {
}
