/*
 * Holds one Bitmap set by the static wrap factory and returns it from getBitmap, null if wrap got
 * null; setMetadata stores nothing.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Wraps a {@link Bitmap}.
 */
public final class ImageHolder {
  private Bitmap bitmap;

  public final Bitmap getBitmap()
  {
    if (bitmap != null)
      return bitmap;
    else
      return null;
  }

  public void setMetadata(ImageMetadata metadata)
  {
    // The metadata is not kept.
  }

  public static ImageHolder wrap(Bitmap bitmap)
  {
    ImageHolder image = new ImageHolder();
    image.bitmap = bitmap;
    return image;
  }
}
