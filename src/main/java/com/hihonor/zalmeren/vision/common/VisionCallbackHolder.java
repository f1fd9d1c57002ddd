/*
 * Final class with no fields or methods; it carries no state.
 */
package com.hihonor.zalmeren.vision.common;

public final class VisionCallbackHolder {
}
