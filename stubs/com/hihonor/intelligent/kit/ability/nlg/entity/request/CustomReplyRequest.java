// Stand-in for the voice kit SDK (not served): asks for a custom reply.
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

public class CustomReplyRequest {
}
