// Stand-in for the vision plug-in SDK's ability answer object (device AI service, served by no registry):
// the layout analysis client hands one back from its ability query; callers read nothing from it.
package com.hihonor.zalmeren.vision.common;

public class VisionConstants {
}
