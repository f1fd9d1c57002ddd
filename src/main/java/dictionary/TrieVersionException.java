/*
 * Unchecked exception readHeader throws for a header version other than 1 to 3.
 */
package dictionary;

public final class TrieVersionException extends IllegalStateException {
   public TrieVersionException(int version) {
      super("Version:" + version + " not in [1,3]");
   }
}
