/*
 * Raw resource IDs; ScasCheckClient opens honordevs as its key image bytes.
 */
package com.hihonor.rcmsdk;

public final class R$raw {
  public static final int honordevs = 2131820549;
  
  public static final int sensitive = 2131820556;
}
