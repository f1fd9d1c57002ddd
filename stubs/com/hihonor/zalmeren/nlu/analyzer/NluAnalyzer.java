// Stand-in for the AI plug-in engine NLU analyzer SDK (not served): the analyzer client's type under the name some callers
// use; NluClient is one.
package com.hihonor.zalmeren.nlu.analyzer;

public interface NluAnalyzer {
}
