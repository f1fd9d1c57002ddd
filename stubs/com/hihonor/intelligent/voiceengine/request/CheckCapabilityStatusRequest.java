// Stand-in for the voice kit SDK (not served): asks whether a cloud capability is available.
package com.hihonor.intelligent.voiceengine.request;

public class CheckCapabilityStatusRequest {
}
