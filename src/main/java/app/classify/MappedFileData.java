/*
 * Maps a file read-only and copies either all of it or a leading part of it into bytes. A file no
 * larger than c_2.sentinelValue is copied whole and inMemory is true. A larger file copies only
 * the number of bytes stored at SIZE_FIELD_OFFSET, sets inMemory false, and readers use
 * mappedBuffer for the rest. Once loaded is set, repeated load calls return true without mapping
 * again.
 */
package app.classify;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import com.google.android.material.internal.c_2;
import app.format.ClassifierHeader;

public final class MappedFileData {
    public byte[] bytes = null;
    public boolean inMemory = true;
    public MappedByteBuffer mappedBuffer = null;
    public boolean loaded = false;

    public long fileSize = 0;
    //  文件路径
    public String filePath = "";
	public MappedFileData()
	{
	}

    /**
     * Returns false for an empty path or for a file that is missing or empty. An IOException from
     * opening or mapping propagates after the file is closed.
     */
    public final boolean load(String path) throws IOException
    {
        if(path.length() <= 0)
            return false;
        if(loaded == true)
            return true;
        // filePath and fileSize are recorded before the checks, so a failed load still leaves them
        // set.
        filePath =path;

        File f = new File(path);
        if(f.exists() == false) {
            return false;
        }
        fileSize = f.length();
        if(f.length() <= 0) {
            return false;
        }

        RandomAccessFile memoryMappedFile = new RandomAccessFile(path, "r");
        try {
            mappedBuffer = memoryMappedFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
        } catch (IOException | RuntimeException e) {
            memoryMappedFile.close();
            throw e;
        }

        // large files keep only the leading part in memory and read the rest through the mapping
        if(fileSize > c_2.sentinelValue)
        {
            int loaded = mappedBuffer.getInt(ClassifierHeader.SIZE_FIELD_OFFSET);
            // A header size of 2048 in a 10,000-byte file copies bytes 0 to 2047. A negative size,
            // or one past the file length, is rejected.
            if (loaded < 0 || loaded > fileSize) {
                memoryMappedFile.close();
                throw new IOException("Invalid header size: " + loaded);
            }
            bytes = new byte[loaded];
            inMemory = false;
            mappedBuffer.position(0);
            mappedBuffer.get(bytes, 0, loaded);
        }
        else
        {
            int loaded = (int)fileSize;
            bytes = new byte[loaded];
            mappedBuffer.position(0);
            mappedBuffer.get(bytes, 0, loaded);
            inMemory = true;
        }
        // Closing the file does not invalidate mappedBuffer, because a mapping stays usable after
        // its channel is closed.
        memoryMappedFile.close();

        // The locals named loaded in the branches shadow this field, so here the field is the one
        // set.
        loaded = true;
        return true;
    }
}
