/*
 * Static helpers read the fixed-length header at the start of a classifier file to validate it or
 * to extract its checksum or version. Each helper opens its own stream, makes one read of
 * HEADER_LENGTH bytes and closes the stream. A missing path or file, a short read or an exception
 * gives false or -1.
 */
package app.classify;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import app.format.ClassifierHeader;
import app.report2.NetworkUtils;
import app.upload.BinaryUploadBody;

public final class FileHeaderReader {

    public BinaryUploadBody context;
    public MappedFileData data;
    public boolean valid;

    public FileHeaderReader() {
    }


    /**
     * A single read call must fill the whole header, and a shorter read returns false.
     */
    public static boolean isValidFile(String filePath) {

        if(filePath == null || filePath.length() <= 0)
            return false;

        File file = new File(filePath);
        if(!file.exists())
            return false;

        FileInputStream inputStream = null;
        try {
            int hLength = ClassifierHeader.HEADER_LENGTH;
            byte[] buffer = new byte[hLength];
            inputStream = new FileInputStream( filePath );

            int len = inputStream.read(buffer,0, hLength);
            if(len == hLength)
            {
                ArrayList<String> retlist = new ArrayList<String>();
                ClassifierHeader hd = new ClassifierHeader();
                // The header decides validity through readHeader followed by isValid.
                hd.readHeader(buffer);
                inputStream.close();
                return hd.isValid();
            }
            inputStream.close();
        } catch (Exception e) {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns -1 on any failure, so a stored checksum of -1 cannot be told apart from an error.
     */
    public static long readChecksum(String filePath) {
        if(filePath == null || filePath.length() <= 0)
            return -1;

        File file = new File(filePath);
        if(!file.exists())
            return -1;

        long retsum = -1;
        FileInputStream inputStream = null;
        try {
            int hLength = ClassifierHeader.HEADER_LENGTH;
            byte[] buffer = new byte[hLength];
            inputStream = new FileInputStream( filePath );

            int len = inputStream.read(buffer,0, hLength);
            if(len == hLength)
            {
                // The checksum is an 8-byte value at CHECKSUM_OFFSET inside the header buffer.
                retsum = NetworkUtils.bytesToLong(ClassifierHeader.CHECKSUM_OFFSET, buffer);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream may already be closed by the try block, and closing a FileInputStream
            // again has no effect.
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return retsum;
    }

    /**
     * Works like readChecksum, but reads the 8-byte value at VERSION_OFFSET.
     */
    public static long readVersion(String filePath) {
        if(filePath == null || filePath.length() <= 0)
            return -1;

        File file = new File(filePath);
        if(!file.exists())
            return -1;

        long retver = -1;
        FileInputStream inputStream = null;
        try {
            int hLength = ClassifierHeader.HEADER_LENGTH;
            byte[] buffer = new byte[hLength];
            inputStream = new FileInputStream( filePath );

            int len = inputStream.read(buffer,0, hLength);
            if(len == hLength)
            {
                retver = NetworkUtils.bytesToLong(ClassifierHeader.VERSION_OFFSET, buffer);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return retver;
    }

}
