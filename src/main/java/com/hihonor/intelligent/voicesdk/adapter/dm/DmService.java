package com.hihonor.intelligent.voicesdk.adapter.dm;

/**
 * DmService Interface.
 */
public interface DmService {
    /**
     * Destroy DmServiceClient.
     */
    void destroy();

    /**
     * Do dialog.
     *
     * @param query query input
     * @return query result
     */
    String doDialog(String query);

    /**
     * Do dialog stream.
     *
     * @param query query input
     * @param listener listener
     * @return result string
     */
    String doDialogStream(String query, IDialogStreamListener listener);

    /**
     * Do event.
     *
     * @param event event input
     */
    void doEvent(String event);
}
