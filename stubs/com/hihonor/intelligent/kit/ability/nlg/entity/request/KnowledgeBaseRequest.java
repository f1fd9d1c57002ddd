// Stand-in for the voice kit SDK (not served): a change to the on-device knowledge base.
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

public class KnowledgeBaseRequest {
}
