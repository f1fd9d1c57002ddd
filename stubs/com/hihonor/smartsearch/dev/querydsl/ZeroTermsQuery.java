// Stand-in for the on-device search SDK (not served): what a match finds when analysis leaves no terms.
package com.hihonor.smartsearch.dev.querydsl;

public enum ZeroTermsQuery {
}
