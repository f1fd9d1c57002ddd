// Stand-in for the location service SDK's cell-fence value type (device service, served by no registry); the app passes it through only.
package com.hihonor.lbs.cellfence;

public class CellFenceStatus {
}
