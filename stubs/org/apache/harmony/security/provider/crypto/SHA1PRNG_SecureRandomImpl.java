/*
 * Stand-in for the platform's hidden SHA1PRNG engine (not in the SDK jars): a seeded SHA1PRNG
 * from the running JVM's provider, so the same seed gives the same bytes.
 */
package org.apache.harmony.security.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public class SHA1PRNG_SecureRandomImpl extends SecureRandomSpi {
    private final SecureRandom delegate;

    public SHA1PRNG_SecureRandomImpl() {
        SecureRandom random;
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            random = new SecureRandom();
        }
        delegate = random;
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
        delegate.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        delegate.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return delegate.generateSeed(numBytes);
    }
}
