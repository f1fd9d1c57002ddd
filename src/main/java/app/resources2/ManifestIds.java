/*
 * Two int ids assigned in a static block, so they are not compile-time constants.
 */
package app.resources2;

public final class ManifestIds
{
  public static final int usesdk_packagename;
  public static final int appinfo;

  static
  {
    appinfo = 2132082693;
    usesdk_packagename = 2132082733;
  }
}
