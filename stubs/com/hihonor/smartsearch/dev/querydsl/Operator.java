// Stand-in for the on-device search SDK (not served): the way terms join in a match.
package com.hihonor.smartsearch.dev.querydsl;

public enum Operator {
    And
}
