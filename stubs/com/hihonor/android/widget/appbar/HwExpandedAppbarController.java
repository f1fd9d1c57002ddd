// Stand-in for the vendor framework's expanding app bar controller (ROM extension API, served by
// no registry); its members are reached by reflection and a plain device has none.
package com.hihonor.android.widget.appbar;

public class HwExpandedAppbarController {
}
