// Stand-in for the analytics SDK (not served): the event store, the uploader and the payload crypto. The collection server
// can't be had, so every upload answers as an unreachable host (code -1, no content) and nothing
// is stored or encrypted.
package com.hihonor.hianalytics.hnha;

import android.util.Pair;

import java.util.Collection;
import java.util.List;

public final class AttendeeSpHelper {
    private static final AttendeeSpHelper STORE = new AttendeeSpHelper();
    private static final Uploader UPLOADER = new Uploader();
    private static final Crypto CRYPTO = new Crypto();

    private AttendeeSpHelper() {
    }

    public static AttendeeSpHelper getInstance() {
        return STORE;
    }

    public static Uploader getRequestInstance() {
        return UPLOADER;
    }

    public static Crypto getCryptoInstance() {
        return CRYPTO;
    }

    public int removeEvents(List<?> events) {
        return 0;
    }

    public void saveEvents(List<AdTrackEvent> events) {
    }

    public void saveTasks(List<BaseStatRecord> tasks) {
    }

    public static final class Uploader {
        public DiscardPactListener send(AgreePactListener request) {
            return new DiscardPactListener(-1, null);
        }

        public void recordResult(String appId, Collection<AdTrackEvent> events, DiscardPactListener response) {
        }
    }

    public static final class Crypto {
        public Pair<String, String> findRequestPair(String appId, String requestId) {
            return null;
        }

        public Pair<String, String> createCryptoPair() {
            return new Pair<>("", "");
        }

        public Pair<Long, String> findTimestampPair(String appId, String uuid) {
            return null;
        }

        public String encrypt(byte[] data, String key) {
            return null;
        }
    }
}
