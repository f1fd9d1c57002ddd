/*
 * Stand-in for the device's data bus service, the system service "DdmpDataBusService" that links
 * this phone with a paired watch; a host program this machine lacks. publish() registers it with
 * the service manager as the device does. It keeps the channel listener of each session server an
 * app creates; a peer (the watch) opens a byte channel to a server with openFromPeer and hands it
 * bytes with deliverFromPeer, which reach the app's listener on a binder thread as they would from
 * the bus. The app opens sessions back to a peer that has linked (openSession): the channel of the
 * asked type goes to the app's server of that name. What the app sends back on a channel is kept as
 * received by the peer, bytes in order and files (each file's bytes under its destination name),
 * after which the app is told which files were sent. No radio link is made.
 */
package hoststubs;

import android.os.IBinder;

import com.hihonor.hwddmp.servicebus.ChannelListener;
import com.hihonor.hwddmp.servicebus.DataBus2;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.servicebus.TcpSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class DataBusService extends DataBus2.Stub {
    public static final String SERVICE_NAME = "DdmpDataBusService";
    private static final int TYPE_BYTES = 2;

    private final Map<String, ChannelListener> servers = new ConcurrentHashMap<>();
    private final Map<Long, String> channelServers = new ConcurrentHashMap<>();
    private final List<byte[]> receivedByPeer = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> filesReceivedByPeer = new ConcurrentHashMap<>();
    private final Set<String> linkedPeers = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextChannelId = new AtomicLong(1);
    private final ExecutorService binderThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DataBusBinder");
        thread.setDaemon(true);
        return thread;
    });

    public DataBusService() {
        attachInterface(this, "com.hihonor.hwddmp.servicebus.IDataBus");
    }

    /** Registers this service under its system name, as the device's bus does at boot. */
    public void publish() throws ReflectiveOperationException {
        Class.forName("android.os.ServiceManager").getMethod("addService", String.class, IBinder.class)
                .invoke(null, SERVICE_NAME, this);
    }

    public boolean hasServer(String sessionName) {
        return servers.containsKey(sessionName);
    }

    /** The peer opens a byte channel to the app's session server; returns its id, or -1 with no server. */
    public long openFromPeer(String sessionName, String peerDeviceId) throws JSONException {
        linkedPeers.add(peerDeviceId);
        return bindChannel(sessionName, sessionName, peerDeviceId, TYPE_BYTES, true);
    }

    /** The peer sends bytes on an open channel; the app gets them on the bus's binder thread. */
    public int deliverFromPeer(long channelId, byte[] bytes) throws InterruptedException, ExecutionException {
        ChannelListener server = servers.get(channelServers.getOrDefault(channelId, ""));
        return server == null ? -1 : binderThread.submit(() -> server.sendDataWithFlag(bytes, channelId, 0)).get();
    }

    public List<byte[]> receivedByPeer() {
        return Collections.unmodifiableList(receivedByPeer);
    }

    /** The files the app sent, by destination name. */
    public Map<String, byte[]> filesReceivedByPeer() {
        return Collections.unmodifiableMap(filesReceivedByPeer);
    }

    /** Hands a new channel of the type to the app's server of sessionName; returns its id, or -1. */
    private long bindChannel(String sessionName, String peerSessionName, String peerDeviceId, int type,
            boolean serverSide) throws JSONException {
        ChannelListener server = servers.get(sessionName);
        if (server == null) {
            return -1;
        }
        long channelId = nextChannelId.getAndIncrement();
        NstackxStubChannel channel = new NstackxStubChannel();
        channel.setChannelId(channelId);
        channel.setSessionType(type);
        channel.setServerSide(serverSide);
        channel.setChannelProp(new JSONObject().put("PEER_DEVICE_ID", peerDeviceId)
                .put("PEER_BUS_NAME", peerSessionName).put("MY_BUS_NAME", sessionName).toString());
        channelServers.put(channelId, sessionName);
        return server.bindNstackxChannel(channelId, channel) == 0 ? channelId : -1;
    }

    @Override
    public int registerChannelListener(String pkgName, String sessionName, String data, ChannelListener listener) {
        if (listener == null) {
            return -1;
        }
        servers.put(sessionName, listener);
        return 0;
    }

    @Override
    public int subscribe(String pkgName, String sessionName, ChannelListener callback) {
        return servers.containsKey(sessionName) ? 0 : -1;
    }

    @Override
    public int removeApp(String sessionName) {
        return servers.remove(sessionName) == null ? -1 : 0;
    }

    @Override
    public int sendMessageTo(long channelId, StubMessage message) {
        return sendMessage(channelId, message, 1);
    }

    @Override
    public int sendMessage(long channelId, StubMessage message, int appCount) {
        if (!channelServers.containsKey(channelId) || message == null || message.getBuf() == null) {
            return -1;
        }
        byte[] buf = message.getBuf();
        byte[] copy = new byte[Math.min(message.getLength(), buf.length)];
        System.arraycopy(buf, 0, copy, 0, copy.length);
        receivedByPeer.add(copy);
        return 0;
    }

    @Override
    public int sendBytes(long channelId, byte[] bytes, String callId) {
        if (!channelServers.containsKey(channelId) || bytes == null) {
            return -1;
        }
        receivedByPeer.add(bytes.clone());
        return 0;
    }

    @Override
    public int closeChannel(long channelId) {
        return channelServers.remove(channelId) == null ? -1 : 0;
    }

    @Override
    public int removeChannel(long channelId) {
        return closeChannel(channelId);
    }

    @Override
    public int releaseChannel(long channelId) {
        return closeChannel(channelId);
    }

    @Override
    public String getChannelName(long channelId) {
        return channelServers.getOrDefault(channelId, "");
    }

    @Override
    public long[] getChannelIds(long sessionId, boolean containsProxChannelId) {
        return channelServers.keySet().stream().mapToLong(Long::longValue).toArray();
    }

    @Override
    public int closeThirdDevChannel(String deviceId) {
        return -1; // only the paired watch is linked here; no third-party device channel is open
    }

    @Override
    public long[] getConnectionStatus(long channelId, boolean isNstackxChannel) {
        return new long[0]; // no radio link, so no link status is measured
    }

    @Override
    public String queryChannelInfo(long channelId) {
        return ""; // no radio link, so no link quality is measured
    }

    @Override
    public void addUserCloseChannelId(long channelId) {
    }

    @Override
    public int getUid() {
        return android.os.Process.myUid();
    }

    /** The app opens a session of the attribute's type to a linked peer; -1 for a peer that never linked. */
    @Override
    public long openSession(String sessionName, String peerSessionName, String peerDeviceId, SessionAttribute attribute) {
        if (!linkedPeers.contains(peerDeviceId)) {
            return -1;
        }
        try {
            return bindChannel(sessionName, peerSessionName, peerDeviceId, attribute.getType(), false);
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override
    public int transferFile(FileChannel fileChannel) {
        return -1;
    }

    @Override
    public int writeBytes(byte[] data, long channelId) {
        return sendBytes(channelId, data, null);
    }

    @Override
    public int addAlias(String deviceId, String appId) {
        return 0;
    }

    @Override
    public int batchSend(long channelId, List devIds, List addrs, ArrayList s) {
        return -1;
    }

    @Override
    public int checkAccess() {
        return 0;
    }

    @Override
    public int checkChannel(long channelId, long sessionId) {
        return channelServers.containsKey(channelId) ? 0 : -1;
    }

    @Override
    public long connectToAddr() {
        return -1;
    }

    @Override
    public long createChannel() {
        return -1;
    }

    @Override
    public long createSession() {
        return -1;
    }

    @Override
    public long getChannelId() {
        return -1;
    }

    @Override
    public int getAppStatus(String appName) {
        return servers.isEmpty() ? -1 : 0;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public String getServerName() {
        return SERVICE_NAME;
    }

    @Override
    public int getChannelCount() {
        return channelServers.size();
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public int getResult() {
        return 0;
    }

    @Override
    public int getSequence() {
        return 0;
    }

    @Override
    public int getWorkMode() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public long getLastActiveTime() {
        return 0;
    }

    @Override
    public int getLinkStatus() {
        return 0;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public long getDeviceId() {
        return 0;
    }

    @Override
    public List getDeviceList() {
        return new ArrayList<>();
    }

    @Override
    public int getNetworkType() {
        return 0;
    }

    @Override
    public TcpSession getSession() {
        return null;
    }

    @Override
    public SessionAttribute getSessionAttribute() {
        return null;
    }

    @Override
    public int getPort() {
        return -1;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public int getRunningCount() {
        return channelServers.size();
    }

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public String getVersionName() {
        return "1";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public TcpSession getTcpSession() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return !channelServers.isEmpty();
    }

    /** The app sends files (paths, with their destination names) on a channel; the app is told which were sent. */
    @Override
    public int updateDeviceList(long channelId, List<String> files, List<String> names) {
        ChannelListener server = servers.get(channelServers.getOrDefault(channelId, ""));
        if (server == null) {
            return -1;
        }
        ArrayList<String> sent = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            try {
                filesReceivedByPeer.put(names.get(i), Files.readAllBytes(Paths.get(files.get(i))));
                sent.add(files.get(i));
            } catch (IOException e) {
                // an unreadable file is left out of the sent list
            }
        }
        server.pushStrings(channelId, sent.size() == files.size() ? 0 : -1, sent);
        return 0;
    }

    @Override
    public int registerAuthChannel() {
        return -1;
    }

    @Override
    public int sendData(String deviceId, String address, long channelId, int networkType) {
        return -1;
    }

    @Override
    public int sendCharacteristic(long channelId, MLCharacteristic characteristic, byte[] extra) {
        return -1;
    }

    @Override
    public int setLimit(int timeout, long channelId) {
        return 0;
    }

    @Override
    public int setTimeout(int timeout, long channelId) {
        return 0;
    }

    @Override
    public int setChannelState(int value, long channelId) {
        return 0;
    }

    @Override
    public int updateChannelMode(int mode, long channelId) {
        return 0;
    }
}
