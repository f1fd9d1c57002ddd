/*
 * Immutable value that pairs a library name with a version string. It equals any LibraryVersion
 * that carries the same two strings.
 */
package library.version;

 final class AutoValueLibraryVersion extends LibraryVersion {

   private final String libraryName;
   private final String version;

    AutoValueLibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Only version is null-checked. A null libraryName is accepted here, but it makes equals
        // and hashCode throw NullPointerException.
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final String getLibraryName() {
        return libraryName;
    }

    @Override
    public final String getVersion() {
        return version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the getters, so a different LibraryVersion implementation
        // with equal strings also counts as equal.
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return this.libraryName.equals(that.getLibraryName())
                    && this.version.equals(that.getVersion());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 and then XORs in each field, following the same two fields as
        // equals so that equal values hash alike.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.libraryName.hashCode();
        h$ *= 1000003;
        h$ ^= this.version.hashCode();
        return h$;
    }

    @Override
    public final String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName + ", "
                + "version=" + version
                + "}";
    }
}
