// Stand-in for the voice kit SDK (not served): the texts to summarize.
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

public class TextSummaryReqInfos {
}
