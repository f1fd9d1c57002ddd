// Stand-in for the location service SDK's listener for a lost or restarted service link (device service, served by no registry).
package com.hihonor.lbs.hnexception;

public interface ServiceLinkExceptionCallback extends service.ServiceStatusInfo {
}
