/*
 * Checked exception for offsets past the end of trie data; the numeric constructors put the
 * length, offset and increment into the message.
 */
package dictionary;

public final class TrieBoundsException extends Exception {
   public TrieBoundsException(String message) {
      super(message);
   }

   public TrieBoundsException(int length, int offset) {
      super("len:" + length + " off:" + offset);
   }

   public TrieBoundsException(int length, int offset, int increment) {
      super("len:" + length + " off:" + offset + " inc:" + increment);
   }
}
