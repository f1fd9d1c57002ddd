// Stand-in for the media material service SDK (not served): the base of a material category record; the app's subclass carries the fields.
package com.hihonor.mediamaterial;

public class MultiCategoryInfo {
    public MultiCategoryInfo() {
    }
}
