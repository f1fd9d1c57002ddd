// Stand-in for the voice kit NLU SDK (not served): the query face of the NLU client that the analysers are handed;
// NluClient is the client the app makes, and it is one of these.
package com.hihonor.voicekit.nlu;

public interface NluServiceClient {
    String getWordSegment(String param);

    String getEntity(String param);

    String getLlmSchedule(String param);

    String eventExtraction(String param);

    String getEventLabel(String param);

    /** The same query under the SDK's other spelling. */
    default String getLLMSchedule(String param) {
        return getLlmSchedule(param);
    }
}
