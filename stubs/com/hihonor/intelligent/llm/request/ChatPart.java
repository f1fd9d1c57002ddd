// Stand-in for the voice kit SDK (not served): one part of a chat message.
package com.hihonor.intelligent.llm.request;

public class ChatPart {
}
