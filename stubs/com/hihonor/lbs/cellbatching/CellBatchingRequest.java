// Stand-in for the location service SDK's cell-batching request (device service, served by no registry); the app passes it through only.
package com.hihonor.lbs.cellbatching;

public class CellBatchingRequest {
}
