// Stand-in for the voice kit SDK (not served): the result of connecting the NLU ability.
package com.hihonor.intelligent.nlu.interfaces;

public interface NluAbilityWrapperCallback {
    void onServiceConnect(int code, String info);
}
