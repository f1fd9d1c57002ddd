package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class TextValues implements Serializable {
    public String key;
    public String showText;
    public ArrayList values;
    
    /**
     * showText starts equal to key. Both fields are public and may diverge later.
     */
    public TextValues(String str, ArrayList arrayList) {
        this.key = str;
        this.showText = str;
        this.values = arrayList;
    }
    
    /**
     * Equality uses key and showText only. values is ignored, so instances with different lists
     * compare equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TextValues.class != obj.getClass()) {
            return false;
        }
        TextValues textValues = (TextValues) obj;
        String str = this.key;
        if (str != null ? !str.equals(textValues.key) : textValues.key != null) {
            return false;
        }
        String str2 = this.showText;
        String str3 = textValues.showText;
        if (str2 != null ? !str2.equals(str3) : str3 != null) {
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        String str = this.key;
        // Matches equals by hashing key and showText only, e.g. both null gives 992 * 31 = 30752.
        int hashCode = (((str != null ? str.hashCode() : 0) + 992) * 31);
        String str2 = this.showText;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }
    
    @Override
    public final String toString() {
        // key is not printed.
        return "Values{showText='" + this.showText + "', values=" + this.values + "}";
    }
}
