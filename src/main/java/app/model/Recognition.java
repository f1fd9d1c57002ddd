/*
 * Serializable recognition result holding category, title and code strings, a TextValues subtitle
 * and a map of named TextValues results. Fields are public and only some have setters. valid
 * starts false, and toString leaves it out.
 */
package app.model;

import java.io.Serializable;
import java.util.Map;

public class Recognition implements Serializable {
    public String category;
    public String code;
    public String subCategory;
    public TextValues subTitle;
    public String title;
    
    public Map<String, TextValues> results;
    
    public boolean valid = false;
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    @Override
    public String toString() {
        return "Recognition{category='" + this.category + "', subCategory='" + this.subCategory + "', title='" + this.title + "', subTitle='"
                + this.subTitle + "', code='" + this.code + "'\nresult=" + this.results + "}";
    }
    
    public void setResults(Map<String, TextValues> map) {
        this.results = map;
    }
}
