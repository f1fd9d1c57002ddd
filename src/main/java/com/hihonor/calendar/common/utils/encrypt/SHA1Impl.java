/*
 * Implements the SHA-1 block compression over one int array that holds all the state. Words 0-15
 * take the current 64-byte block, 16-79 hold the message schedule, hash[81] holds the byte
 * position within the block modulo 64, and 82-86 hold the five chaining values. updateHash packs
 * input bytes big-endian into words 0-15 and calls computeHash whenever 16 words are full.
 * computeHash expands the schedule, runs the 80 rounds and adds the result into 82-86. Neither
 * method sets initial chaining values or adds final padding, and the array needs at least 87
 * elements.
 */
package com.hihonor.calendar.common.utils.encrypt;

public class SHA1Impl {
    static void computeHash(int[] hash) {
        // The working variables start from the chaining values in 82-86.
        int a = hash[82];
        int b = hash[83];
        int c = hash[84];
        int d = hash[85];
        int e = hash[86];
        // Build up the next 64 output numbers (16-79 inclusive)
        for (int i = 16, temp; i < 80; i++) {
            temp = hash[i - 3] ^ hash[i - 8] ^ hash[i - 14] ^ hash[i - 16];
            hash[i] = temp >>> 31 | temp << 1; // rotate left by 1 bit.
        }
        // Do the rounds (0-19 and 20-39 and 40-59 and 60-79)
        int i = 0;
        while (i < 20) {
            // Rounds 0-19 use the choice function: bits of c where b is 1, and bits of d where b
            // is 0.
            int t = (a << 5 | a >>> 27) + (b & c | ~b & d) + hash[i++] + e + 0x5A827999;
            e = d;
            d = c;
            c = b >>> 2 | b << 30;
            b = a;
            a = t;
        }
        while (i < 40) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + hash[i++] + e + 0x6ED9EBA1;
            e = d;
            d = c;
            c = b >>> 2 | b << 30;
            b = a;
            a = t;
        }
        while (i < 60) {
            // Majority function; -0x70E44324 is the SHA-1 constant 0x8F1BBCDC written as a
            // negative int.
            int t = (a << 5 | a >>> 27) + ((c | d) & b | c & d) + hash[i++] + e - 0x70E44324;
            e = d;
            d = c;
            c = b >>> 2 | b << 30;
            b = a;
            a = t;
        }
        while (i < 80) {
            // -0x359D3E2A equals the constant 0xCA62C1D6 modulo 2^32.
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + hash[i++] + e - 0x359D3E2A;
            e = d;
            d = c;
            c = b >>> 2 | b << 30;
            b = a;
            a = t;
        }
        // Adds into the chaining values, and int overflow gives the wrap modulo 2^32 that SHA-1
        // uses.
        hash[82] += a;
        hash[83] += b;
        hash[84] += c;
        hash[85] += d;
        hash[86] += e;
    }

    /**
     * len is the index of the last byte, not a count: bytes data[off..len] inclusive are added,
     * len - off + 1 in all.
     */
    static void updateHash(int[] hash, byte[] data, int off, int len) {
        // Pack data[off..len] into big-endian 32-bit words; hash[81] keeps the byte position in the block.
        int bufferOffset = hash[81];
        int bitOffset = bufferOffset >> 2;
        int remaining = bufferOffset & 3;
        // The position is advanced by the byte count modulo 64 before packing; for example,
        // position 6 plus 10 bytes gives 16.
        hash[81] = bufferOffset + len - off + 1 & 63;
        if (remaining != 0) {
            for (; off <= len && remaining < 4; remaining++, off++) {
                if (bitOffset < 0 || bitOffset >= hash.length) {
                    continue;
                }
                // Fills the rest of a partly filled word, starting at its next free byte. The
                // lower bytes are zero because the trailing-byte step writes a fresh word with =.
                hash[bitOffset] |= (data[off] & 255) << ((3 - remaining) << 3);
            }
            if (remaining == 4) {
                bitOffset++;
                if (bitOffset == 16) {
                    computeHash(hash);
                    bitOffset = 0;
                }
            } else {
                return; // hit end before finishing off an int
            }
        }
        // remaining = 0; bitOffset tells where to put the next int
        for (int i = (len - off + 1) >> 2; i > 0; i--) {
            // Example from position 6 with 10 bytes: two bytes finish word 1, then words 2 and 3
            // take four bytes each, and no trailing bytes remain.
            hash[bitOffset] = (data[off] & 255) << 24 | (data[off + 1] & 255) << 16 | (data[off + 2] & 255) << 8
                    | data[off + 3] & 255;
            bitOffset++;
            off += 4;
            if (bitOffset >= 16) {
                computeHash(hash);
                bitOffset = 0;
            }
        }
        // there may be some trailing bytes
        remaining = len - off + 1;
        if (remaining != 0) {
            // Starts a new word with = so bytes left from the previous block are cleared; the next
            // call finishes this word through the partial-word step.
            hash[bitOffset] = (data[off] & 255) << 24;
            // 2nd byte of the group
            if (remaining != 1) {
                hash[bitOffset] |= (data[off + 1] & 255) << 16;
                // 3rd byte of the group
                if (remaining != 2) {
                    hash[bitOffset] |= (data[off + 2] & 255) << 8;
                }
            }
        }
    }
}
