// Stand-in for the on-device search service SDK (not served): the search switches a caller can turn on or off.
package com.hihonor.searchservice.common.model;

public enum SwitchType {
}
