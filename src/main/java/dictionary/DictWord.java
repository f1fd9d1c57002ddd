/*
 * Immutable record of one dictionary match, built by TimesTrie.readWord: an id and type decoded
 * from the trie value, and the half-open span [start, end) of the match inside key, which holds
 * the whole searched text rather than just the word.
 */
package dictionary;

public final class DictWord implements Comparable {
   public final String key;
   public final int type;
   public final int id;
   public final int start;
   public final int end;

   public DictWord(int id, int type, int start, int end, String key) {
      this.id = id;
      this.type = type;
      this.start = start;
      this.end = end;
      this.key = key;
   }

   @Override
   public final int compareTo(Object other) {
      DictWord word = (DictWord)other;
      int result;
      if (word == null) {
         result = 1;
      } else {
         result = this.start - word.start;
         if (result == 0) {
            result = this.end - word.end;
         }
      }

      return result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("DictWord{id=");
      builder.append(this.id);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(", key='");
      int end = this.end;
      int start = this.start;
      String text = this.key;
      String word;
      if (text != null) {
         // Cuts the word out of the full text, e.g. key "go home", start 3, end 7 gives "home".
         word = text.substring(start, end);
      } else {
         word = "";
      }

      builder.append(word);
      builder.append("', start=");
      builder.append(start);
      builder.append(", end=");
      builder.append(end);
      builder.append('}');
      return builder.toString();
   }
}
