// Stand-in for the on-device search SDK (not served): how a range meets the field's ranges.
package com.hihonor.smartsearch.dev.querydsl;

public enum RangeRelation {
}
