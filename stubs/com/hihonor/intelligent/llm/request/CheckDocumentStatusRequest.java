// Stand-in for the voice kit SDK (not served): asks for the state of an uploaded document.
package com.hihonor.intelligent.llm.request;

public class CheckDocumentStatusRequest extends BaseLlmHeaderRequest {
}
