// Stand-in for the on-device search service SDK (not served): moves large JSON payloads through shared memory: a 4-byte length, then the
// UTF-8 text.
package com.hihonor.searchservice.tools;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class SharedMemoryTool {
    private SharedMemoryTool() {
    }

    /** Writes the text and returns its size in bytes. */
    public static int writeIndexDataList(String data, SharedMemory memory) throws ErrnoException {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = memory.mapReadWrite();
        try {
            buffer.putInt(bytes.length);
            buffer.put(bytes, 0, Math.min(bytes.length, buffer.remaining()));
        } finally {
            SharedMemory.unmap(buffer);
        }
        return bytes.length;
    }

    public static String readIndexDataList(SharedMemory memory) throws ErrnoException {
        ByteBuffer buffer = memory.mapReadOnly();
        try {
            int length = buffer.getInt();
            byte[] bytes = new byte[Math.min(length, buffer.remaining())];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } finally {
            SharedMemory.unmap(buffer);
        }
    }

    /** The object as JSON in a new shared memory region of the given name. */
    public static SharedMemory writeObject(Object data, String name) throws ErrnoException {
        String json = GsonEx.getGson().toJson(data);
        SharedMemory memory = SharedMemory.create(name, json.getBytes(StandardCharsets.UTF_8).length + 4);
        writeIndexDataList(json, memory);
        return memory;
    }

    public static void releaseMemory(SharedMemory memory) {
        if (memory != null) {
            memory.close();
        }
    }
}
