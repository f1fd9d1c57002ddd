/*
 * Supplies the fallback DNS host and the three key strings used to set up HttpDns. Both are
 * rebuilt by XOR-ing stored bytes with a single char constant. resolveHost prefers the custom host
 * from AppInitConfig and otherwise joins two built-in byte arrays. loadKeyParts reads a bundled
 * asset, XORs it, splits it on commas and appends XOR-ed suffixes to the second and third pieces.
 */
package com.hihonor.adsdk.base.net.dns;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * http dns 请求参数配置加载器
 */
public final class DnsConfigLoader {
    /**
     * Each byte passed through xorInPlace is XOR-ed with this value, so applying it twice restores
     * the input.
     */
    private static final char XOR_KEY = 'H';

    /**
     * loadKeyParts rejects asset text that does not split into exactly this many comma-separated
     * pieces.
     */
    private static final int EXPECTED_PART_COUNT = 3;

    private static final String ASSET_NAME = "honor_adsdk_devs.png";

    /**
     * After XOR, appended to the second key piece.
     */
    private static final byte[] KEY_PART_B = {0x00, 0x00, 0x00, 0x00};

    /**
     * After XOR, appended to the third key piece.
     */
    private static final byte[] KEY_PART_C = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * After XOR, concatenated ahead of KEY_PART_E to form the built-in host.
     */
    private static final byte[] KEY_PART_D = {0x79, 0x7D, 0x7C, 0x66, 0x70, 0x66};

    private static final byte[] KEY_PART_E = {0x79, 0x71, 0x7E, 0x66, 0x79, 0x79, 0x7C};

    private DnsConfigLoader() {
        // Throwing here also blocks creation through reflection, since only static helpers are
        // offered.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String resolveHost() {
        // 优先获取用户自定义的域名
        String customHost = com.hihonor.adsdk.base.init.AppInitConfig.getCustomHost();
        // A null or empty custom host falls through to the built-in host.
        if (!TextUtils.isEmpty(customHost)) {
            return customHost;
        }
        if (TextUtils.equals("env_prod", "env_prod")) {
            // Copies are taken because xorInPlace writes into its argument; XOR-ing the static
            // arrays directly would flip them on every call.
            byte[] keyPartD = Arrays.copyOf(KEY_PART_D, KEY_PART_D.length);
            byte[] keyPartE = Arrays.copyOf(KEY_PART_E, KEY_PART_E.length);
            xorInPlace(keyPartD);
            xorInPlace(keyPartE);
            return new String(keyPartD, UTF_8) + new String(keyPartE, UTF_8);
        }
        return customHost;
    }

    /**
     * Throws IOException if the asset cannot be read and IllegalArgumentException on a wrong piece
     * count. For decoded text "a,b,c" the result is {a, b+suffixB, c+suffixC}. "a,b," fails,
     * because split drops trailing empty strings and leaves two pieces.
     */
    public static String[] loadKeyParts(Resources resources) throws IOException {
        byte[] sourceKeyData = readAssetBytes(resources);
        byte[] keyPartB = Arrays.copyOf(KEY_PART_B, KEY_PART_B.length);
        byte[] keyPartC = Arrays.copyOf(KEY_PART_C, KEY_PART_C.length);

        // The whole asset is XOR-ed before it is decoded as UTF-8 and split.
        xorInPlace(sourceKeyData);
        xorInPlace(keyPartB);
        xorInPlace(keyPartC);
        String[] parts = new String(sourceKeyData, UTF_8).split(",");
        if (parts.length != EXPECTED_PART_COUNT) {
            throw new IllegalArgumentException("sourceKeyData.length!=" + EXPECTED_PART_COUNT);
        }
        return new String[] {
            parts[0],
            parts[1] + new String(keyPartB, UTF_8),
            parts[2] + new String(keyPartC, UTF_8)
        };
    }

    private static void xorInPlace(byte[] src) {
        if (src == null) throw new NullPointerException("src == null");
        for (int i = 0; i < src.length; i++) {
            src[i] ^= XOR_KEY;
        }
    }

    private static byte[] readAssetBytes(Resources resources) throws IOException {
        // Try-with-resources closes both streams, even when reading fails.
        try (InputStream inputStream = new BufferedInputStream(resources.getAssets().open(ASSET_NAME));
            ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream, and otherwise the number of bytes it copied
            // into the buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }
}
