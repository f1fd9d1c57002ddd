/*
 * Integer ids for data-binding properties; DataBinderMapperImpl maps them back to names.
 */
package com.hihonor.osoperationsdk;

public class BR
{
    public static final int _all = 0;

    public static final int data = 1;

    public static final int hasButton = 2;
}
