/*
 * Result codes for text checks; textIndentify writes the literals 0, 1 and 2.
 */
package com.hihonor.rcmsdk.base;

public interface ResultCode {
  public static final int INVALID_PARAMETER = 1;
  
  public static final int MSG_TEXT_TOO_LONG = 2;
  
  public static final int SUCCESS = 0;
}
