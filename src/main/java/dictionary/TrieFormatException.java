/*
 * Checked exception for trie data that breaks the header's limits.
 */
package dictionary;

public final class TrieFormatException extends Exception {
   public TrieFormatException(String msg) {
      super(msg);
   }
}
