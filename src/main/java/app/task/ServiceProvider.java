package app.task;

import netclient.DefaultNetworkClient;

/**
 * The network client NetworkUtils hands out (RequestDispatcher).
 */
public interface ServiceProvider extends DefaultNetworkClient {
}
