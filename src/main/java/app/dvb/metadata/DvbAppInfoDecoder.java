/*
 * Decodes a DVB application information table section into Metadata holding one AppInfoTable for
 * each application that has both a URL base and a location string. The bytes are read through a
 * ParsableBitArray. The section length bounds the application loop, and the header fields and
 * common descriptors are skipped. For each application the decoder reads the control code and
 * walks its descriptors; each loop jumps to its declared end, so unknown or partly read content is
 * stepped over. Returns null for any other table id, or when no application yields both strings.
 */
package app.dvb.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class DvbAppInfoDecoder extends SimpleMetadataDecoder {
    @Override
    protected final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // Only application information sections (table id 0x74) are handled
        if (buffer.get() != 116) {
            return null;
        }
        // The bit array starts at offset 0 of the backing array, so the table id byte read above
        // is counted again; the 12 skipped bits are that byte plus the four flag bits before
        // section_length.
        ParsableBitArray sectionData = new ParsableBitArray(buffer.array(), buffer.limit());
        sectionData.skipBits(12);
        int sectionLength = sectionData.readBits(12);
        // End of the section, excluding the trailing 4-byte CRC
        int applicationLoopEnd = sectionData.getBytePosition() + sectionLength - 4;
        // These 44 bits run from application_type through last_section_number, plus 4 reserved
        // bits, so the 12-bit common descriptors length is read next.
        sectionData.skipBits(44);
        sectionData.skipBytes(sectionData.readBits(12));
        // Skips the reserved bits and the application loop length, because the loop end already
        // comes from the section length.
        sectionData.skipBits(16);
        ArrayList<AppInfoTable> applicationSections = new ArrayList<>();
        while (sectionData.getBytePosition() < applicationLoopEnd) {
            // Skips the 48-bit application identifier.
            sectionData.skipBits(48);
            int applicationControlCode = sectionData.readBits(8);
            sectionData.skipBits(4);
            // Turned into an absolute byte offset so the descriptor loop can compare it with the
            // current position.
            int applicationDescriptorLength = sectionData.readBits(12) + sectionData.getBytePosition();
            String prefixUrl = null;
            String applicationDescriptorContent = null;
            while (sectionData.getBytePosition() < applicationDescriptorLength) {
                int applicationDescriptorTag = sectionData.readBits(8);
                int applicationDescriptorContentLength = sectionData.readBits(8);
                int applicationDescriptorContentEnd = sectionData.getBytePosition() + applicationDescriptorContentLength;
                if (applicationDescriptorTag == 2) {
                    int transportProtocolLabel = sectionData.readBits(16);
                    sectionData.skipBits(8);
                    if (transportProtocolLabel == 3) {
                        // Each pass reads a length-prefixed base and then skips its
                        // length-prefixed extensions; when there are several bases, the last one
                        // wins.
                        while (sectionData.getBytePosition() < applicationDescriptorContentEnd) {
                            int urlBaseLength = sectionData.readBits(8);
                            Charset charset = Charsets.a;
                            byte[] urlBaseBytes = new byte[urlBaseLength];
                            sectionData.j(urlBaseLength, urlBaseBytes);
                            prefixUrl = new String(urlBaseBytes, charset);
                            int extensionCount = sectionData.readBits(8);
                            for (int index = 0; index < extensionCount; index++) {
                                sectionData.skipBytes(sectionData.readBits(8));
                            }
                        }
                    }
                } else if (applicationDescriptorTag == 21) {
                    Charset charsets = Charsets.a;
                    byte[] applicationDescriptorContentBytes = new byte[applicationDescriptorContentLength];
                    sectionData.j(applicationDescriptorContentLength, applicationDescriptorContentBytes);
                    applicationDescriptorContent = new String(applicationDescriptorContentBytes, charsets);
                }
                // Jumping to the declared end keeps parsing aligned even when a tag is ignored or
                // its content is only partly read.
                sectionData.setPosition(applicationDescriptorContentEnd * 8);
            }
            sectionData.setPosition(applicationDescriptorLength * 8);
            // An application lacking either part is dropped; for example, a base "base/" and a
            // location "index.html" give "base/index.html".
            if (prefixUrl != null && applicationDescriptorContent != null) {
                AppInfoTable appInfoTable = new AppInfoTable(applicationControlCode, prefixUrl.concat(applicationDescriptorContent));
                applicationSections.add(appInfoTable);
            }
        }
        if (applicationSections.isEmpty()) {
            return null;
        }
        return new Metadata(applicationSections);
    }
}
