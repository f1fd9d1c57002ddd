/*
 * Holds four int codes and gives value equality over all four, with an exact class match required.
 */
package app.update2;

public final class QuadKey {
    public int firstCode;
    public int thirdCode;
    public int secondCode;
    public int fourthCode;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && QuadKey.class == object.getClass()) {
            QuadKey other = (QuadKey) object;
            return this.firstCode == other.firstCode && this.secondCode == other.secondCode && this.thirdCode == other.thirdCode && this.fourthCode == other.fourthCode;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the hash of each of the first three codes' decimal strings with a shifted copy of
        // itself and adds the fourth code directly, with wrapping overflow. Example: firstCode 0
        // hashes "0" to 48, and 48 | 48 << 8 is 12336.
        int firstHash = String.valueOf(this.firstCode).hashCode();
        int secondHash = String.valueOf(this.secondCode).hashCode();
        int thirdHash = String.valueOf(this.thirdCode).hashCode();
        int result = (firstHash | firstHash << 8) * 31 + (secondHash | secondHash << 16);
        result = result * 31 + (thirdHash << 24 | thirdHash);
        return result + this.fourthCode;
    }
}
