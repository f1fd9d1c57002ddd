/*
 * Base for tries kept in one byte array: readHeader reads the header that sizes the data and sets
 * how an entry's lead byte splits into a byte count (high bits) and value bits (low bits).
 * readEntry decodes entries with that split, so readHeader must run first; TimesTrie calls it
 * while loading its asset.
 */
package dictionary;

import lombok.SneakyThrows;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Trie {
   public final Header2 header = new Header2();
   public int maxSize;
   public int valueShift;
   public int valueMask;

   /**
    * Defaults that readHeader overwrites; a version 1 header has no keyWidth byte, so keyWidth
    * stays 3 for it.
    */
   public Trie() {
      this.header.version = 3;
      this.header.valueBytes = 0;
      this.header.keyWidth = 3;
   }

   public final void readHeader(InputStream input) throws TrieFormatException, IOException {
      DataInputStream dis = input instanceof DataInputStream ? (DataInputStream)input : new DataInputStream(input);
      this.header.version = dis.readInt();
      if (this.header.version == 1) {
         // Version 1 gives 2 count bits and 6 value bits per lead byte and data up to 2^22−1
         // bytes; versions 2 and 3 give 3 and 5 bits and up to 2^29−1 bytes.
         this.maxSize = 4194303;
         this.valueShift = 6;
         this.valueMask = 63;
      } else if (this.header.version != 2 && this.header.version != 3) {
         throw new TrieVersionException(this.header.version);
      } else {
         this.maxSize = 536870911;
         this.valueShift = 5;
         this.valueMask = 31;
      }

      this.header.dataLength = dis.readInt();
      if (this.header.dataLength > this.maxSize) {
         throw new TrieFormatException("data out of size," + this.header.dataLength);
      } else {
         dis.readInt();
         dis.readByte();
         this.header.maxChildrenSize = dis.readInt();
         this.header.valueBytes = dis.readByte();
         this.header.maxSkip = dis.readByte();
         if (this.header.version > 1) {
            this.header.keyWidth = dis.readByte();
         }

      }
   }

   // Reads a variable-length entry; returns its byte count and its value.
   @SneakyThrows
   public final int[] readEntry(byte[] data, int offset, int maxSize) {
      if (offset >= maxSize) {
         throw new TrieBoundsException(maxSize, offset);
      } else {
         // With valueShift 5, bytes 0x41 0x02 give size 0x41>>>5 = 2 and value ((0x41 & 31) << 8)
         // | 0x02 = 258, returned as {2, 258}.
         int len = (0xff & data[offset]) >>> this.valueShift;
         int size = len;
         if (offset + len > maxSize) {
            throw new TrieBoundsException(maxSize, offset, len);
         } else {
            len = data[offset] & this.valueMask;

            for(int i = 1; i < size; ++i) {
               len = len << 8 | 0xff & data[offset + i];
            }

            return new int[]{size, len};
         }
      }
   }

   @Override
   public final String toString() {
      return "Trie{header=" + this.header + '}';
   }

   public static final class Header2 {
      public int version;
      public int maxChildrenSize;
      public int maxSkip;
      public int valueBytes;
      public int dataLength;
      public int keyWidth;

      public Header2() {
      }
   }
}
