/*
 * Builds a TextElement from a Bundle, setting empty defaults first and then overwriting the rect,
 * text, probability and corner points from the bundle's keys.
 */
package app.vision.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public final class TextElement {
  @SerializedName("value")
  private String value;

  @SerializedName("probability")
  private float probability;

  @SerializedName("elementRect")
  private Rect rect;

  @SerializedName("cornerPoints")
  private Point[] cornerPoints;

  public static TextElement fromBundle(Bundle bundle) {
    TextElement element = new TextElement();
    element.value = "";
    element.probability = 0.0f;
    element.rect = new Rect();
    element.cornerPoints = new Point[0];
    if (bundle != null) {
      // A missing rect key makes getParcelable return null, replacing the default empty Rect; the
      // same holds for value with getString.
      element.rect = bundle.getParcelable("rect");
      element.value = bundle.getString("value");
      element.probability = bundle.getFloat("probability");
      Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
      if (pointArray != null) {
        // The typed copy throws ArrayStoreException on any element that is not a Point.
        Point[] cornerPoints = Arrays.copyOf(pointArray, pointArray.length, Point[].class);
        if (cornerPoints == null) {
          element.cornerPoints = null;
        } else {
          element.cornerPoints = (Point[]) cornerPoints.clone();
        }
      }
    }
    return element;
  }
}
