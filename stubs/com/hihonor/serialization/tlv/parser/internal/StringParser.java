// Stand-in for the Honor TLV serialization SDK (not served): the String field parser (UTF-8 bytes).
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.parser.TlvParser;

import java.nio.charset.StandardCharsets;

public class StringParser extends TlvParser {
    @Override
    public Object decode(byte[] src, Class<?> clazz) {
        return src == null ? null : new String(src, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode(Object obj) {
        return obj == null ? new byte[0] : obj.toString().getBytes(StandardCharsets.UTF_8);
    }
}
