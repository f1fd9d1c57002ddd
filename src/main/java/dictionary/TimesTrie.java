package dictionary;

import android.content.res.AssetManager;

import app.log3.AppLog;
import lombok.SneakyThrows;
import app.thread.TedTimesInit;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public final class TimesTrie extends Trie {
   public final androidx.work.impl.c_2 contextHolder;
   public byte[] data;
   public int dataLength;
   public final ReentrantLock loadLock = new ReentrantLock(true);

   public TimesTrie(androidx.work.impl.c_2 contextHolder) {
      this.contextHolder = contextHolder;
      this.load();
   }

   // Returns the offset of the child whose key matches ch (key 1 matches any digit, key 2 any letter);
   // without a match, returns node when its first byte is zero, else -1.
   @SneakyThrows
   public final int findChild(char ch, int node) {
      byte[] data = this.data;
      boolean hasValue = (data[node] & 0x80) != 0;
      int keyWidth = this.header.keyWidth;
      int keyEnd = keyWidth - 1;
      int keyOffset = node + keyWidth;
      int childrenOffset = keyOffset + ((data[keyOffset] & 0xff) >>> this.valueShift);
      if (this.header.version != 2 || !hasValue) {
         int[] entry = this.readEntry(data, childrenOffset, this.dataLength);
         int childCount = entry[1];
         if (childCount > 0) {
            if (childCount > this.header.maxChildrenSize) {
               throw new TrieBoundsException("OutOfSize maxChildrenSize:" + this.header.maxChildrenSize + " size:" + entry[1]);
            }

            int pointerOffset = childrenOffset + entry[0];
            int firstOffset = pointerOffset + 1;
            int length = this.dataLength;
            if (firstOffset >= length) {
               throw new TrieBoundsException(this.dataLength, firstOffset);
            }

            int lastOffset = pointerOffset + 3;
            if (lastOffset >= length) {
               throw new TrieBoundsException(this.dataLength, lastOffset);
            }

            int relative = 0;
            for (int i = 0; i < 3; ++i) {
               relative += (this.data[pointerOffset + i] & 0xff) << (2 - i) * 8;
            }

            int child = node + relative;
            int firstKeyEnd = child + keyEnd;
            if (firstKeyEnd >= this.dataLength) {
               throw new TrieBoundsException(this.dataLength, firstKeyEnd);
            }

            for (int n = 0; n < entry[1]; ++n) {
               int childKeyEnd = child + keyEnd;
               if (childKeyEnd >= this.dataLength) {
                  throw new TrieBoundsException(this.dataLength, childKeyEnd);
               }

               byte[] keyData = this.data;
               char key;
               if (this.header.keyWidth == 2) {
                  key = (char)(keyData[child + 1] & 0xff);
               } else {
                  key = (char)(((keyData[child + 1] & 0xff) << 8) + (keyData[child + 2] & 0xff));
               }

               if (key == ch || key == '\u0001' && Character.isDigit(ch)
                       || key == '\u0002' && Character.isAlphabetic(ch) || key == ch) {
                  return child;
               }

               byte[] childData = this.data;
               int size = this.dataLength;
               boolean childHasValue = (childData[child] & 0x80) != 0;
               int width = this.header.keyWidth;
               int lengthOffset = child + width;
               if (lengthOffset >= size) {
                  throw new TrieBoundsException(size, child, width);
               }

               int lengthByte = childData[lengthOffset] & 0xff;
               int shift = this.valueShift;
               int skip = width + (lengthByte >>> shift);
               int entryOffset = child + skip;
               if (entryOffset >= size) {
                  throw new TrieBoundsException(size, child, skip);
               }

               if (this.header.version != 2 || !childHasValue) {
                  byte entryByte = childData[entryOffset];
                  int entryLength = (entryByte & 0xff) >>> shift;
                  if ((entryByte & this.valueMask) > 0) {
                     skip += 3;
                  }

                  skip += entryLength;
               }

               if (childHasValue) {
                  skip += this.header.valueBytes;
               }

               if (skip > this.header.maxSkip) {
                  throw new TrieFormatException("skip:" + skip + " maxSkip:" + this.header.maxSkip);
               }

               child += skip;
            }
         }
      }

      return this.data[node] == 0 ? node : -1;
   }

   @SneakyThrows
   public final DictWord readWord(int node, int end, String text) {
      byte[] data = this.data;
      byte flags = data[node];
      int start = end - (flags & 127) + 1;
      int length = this.dataLength;
      int id = 0;
      int value;
      if ((flags & 128) != 0 && this.header.valueBytes != 0) {
         int valueBytes = this.header.valueBytes;
         int offset = node + this.header.keyWidth;
         if (offset >= length) {
            throw new TrieBoundsException(length, offset);
         }

         offset += (data[offset] & 0xff) >>> this.valueShift;
         if (offset >= length) {
            throw new TrieBoundsException(length, offset);
         }

         if (this.header.version != 2) {
            byte entryByte = data[offset];
            int entryLength = (entryByte & 0xff) >>> this.valueShift;
            if ((this.valueMask & entryByte) > 0) {
               offset += 3;
            }

            offset += entryLength;
         }

         if (offset + valueBytes > length) {
            throw new TrieBoundsException(length, offset, valueBytes);
         }

         value = 0;

         for(int i = 0; i < valueBytes; ++i) {
            value |= (data[offset + i] & 255) << (valueBytes - i - 1) * 8;
         }
      } else {
         value = 0;
      }

      int type;
      switch(this.header.valueBytes) {
      case 1:
         type = value & 255;
         break;
      case 3:
         id = value;
         type = -1;
         break;
      case 4:
         id = value & 16777215;
         type = value >>> 24;
         break;
      default:
         type = -1;
      }

      return new DictWord(id, type, start, end + 1, text);
   }

   @SneakyThrows
   public final void load() {
      if (this.data == null) {
         ReentrantLock lock = this.loadLock;
         lock.lock();
         AssetManager assets = (AssetManager)this.contextHolder.a;
         InputStream stream;
         try {
            stream = assets.open("poi_times.dat");
         } catch (IOException e) {
            AppLog.get("TedTimesHelper").error("TedTimesHelper init error:", e);
            TedTimesInit.instance.onInitFailed();
            stream = null;
         }

         if (stream == null) {
            lock.unlock();
            throw new IllegalStateException("Input stream is null");
         }

         try (InputStream input = stream) {
            this.readHeader(input);
            int len = this.header.dataLength;
            byte[] buffer = new byte[len + 1];
            int total = 0;
            int n = 0;

            do {
               total += n;
               n = input.read(buffer, total, len - total);
            } while (n > 0 && total < len);

            if (total != len) {
               throw new TrieFormatException("Excepted len:" + len + " actual len:" + n);
            }

            this.dataLength = len;
            this.data = buffer;
         } finally {
            lock.unlock();
         }
      }

   }
}
