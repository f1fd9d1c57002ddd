// Stand-in for the voice kit SDK (not served): the business tag of a model request.
package com.hihonor.intelligent.llm.request;

public class BaseLlmHeaderRequest {
}
