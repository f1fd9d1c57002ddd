package app.image;

/**
 * Image metadata, created from a {@link Builder}.
 */
public final class ImageMetadata {
  /**
   * Always throws a NullPointerException, so no instance can ever be built.
   */
  private ImageMetadata(Builder builder)
  {
    // Not meant to be instantiated.
    throw null;
  }

  public static final class Builder
  {

  }
}
