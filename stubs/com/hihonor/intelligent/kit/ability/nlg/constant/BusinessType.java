// Stand-in for the voice kit SDK (not served): the kinds of text summary.
package com.hihonor.intelligent.kit.ability.nlg.constant;

public enum BusinessType {
    CALL_SUMMARY,
    TEXT_SUMMARY
}
