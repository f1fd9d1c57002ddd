/*
 * Callback binder that registers under its descriptor for same-process lookup.
 */
package com.hihonor.lbs;

class SdkToLbsCallbackImpl extends SdkToLbsCallback.SdkToLbsCallbackStub {
    SdkToLbsCallbackImpl(IplManager iplManager) {
        attachInterface(this, "com.hihonor.lbs.IHnSdkToLbsCallback");
    }
}
