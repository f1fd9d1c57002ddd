// Stand-in for the assistant brain SDK (not served): the connection listener under the name some callers use; it is a
// ConnectionListener, so BrainClient.connect takes it.
package com.hihonor.brain;

public interface ServiceConnectCallback extends ConnectionListener {
}
