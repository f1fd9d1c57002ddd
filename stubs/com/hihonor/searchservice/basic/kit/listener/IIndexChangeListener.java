// Stand-in for the on-device search service SDK (not served): told when an index changes.
package com.hihonor.searchservice.basic.kit.listener;

public interface IIndexChangeListener {
}
