// Stand-in for the location service SDK's vehicle callback binder (device service, served by no registry).
package com.hihonor.lbs.vehicle;

import android.os.IInterface;

public interface IHnSdkToServiceVehicleCallback extends IInterface {
}
