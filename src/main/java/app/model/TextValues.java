/*
 * Serializable key with display text and an untyped values list. Equality and hashing use only key
 * and showText, so instances that differ only in their values lists are equal.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class TextValues implements Serializable {
    public String key;
    public String showText;
    public ArrayList values;
    
    public TextValues(String key, ArrayList values) {
        this.key = key;
        // Display text starts out as the key itself.
        this.showText = key;
        this.values = values;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so only TextValues instances can compare equal.
        if (obj == null || TextValues.class != obj.getClass()) {
            return false;
        }
        TextValues textValues = (TextValues) obj;
        String key = this.key;
        if (key != null ? !key.equals(textValues.key) : textValues.key != null) {
            return false;
        }
        String showText = this.showText;
        String otherShowText = textValues.showText;
        if (showText != null ? !showText.equals(otherShowText) : otherShowText != null) {
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        String key = this.key;
        // A null hashes as 0; with both fields null the result is (0 + 992) * 31 + 0 = 30752.
        int hashCode = (((key != null ? key.hashCode() : 0) + 992) * 31);
        String showText = this.showText;
        return hashCode + (showText != null ? showText.hashCode() : 0);
    }
    
    @Override
    public final String toString() {
        return "Values{showText='" + this.showText + "', values=" + this.values + "}";
    }
}
