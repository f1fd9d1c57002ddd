// Stand-in for the voice kit SDK (not served): on-device settings of a call summary.
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallSummaryDeviceParams {
}
