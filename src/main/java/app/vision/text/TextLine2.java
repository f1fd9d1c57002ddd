/*
 * Builds one text line from a Bundle, reading its ids, rect, text, probability, language and
 * direction values and corner points, and turning each nested element bundle into a TextElement.
 * The constructor's defaults stand when the bundle is null, and getCornerPoints hands out copies
 * of the point array.
 */
package app.vision.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextLine2 {
  @SerializedName("value")
  private String value;

  @SerializedName("cornerPoints")
  private Point[] cornerPoints;

  @SerializedName("probability")
  private float probability;

  @SerializedName("lineRect")
  private Rect lineRect;

  @SerializedName("elements")
  private List<TextElement> elements;

  @SerializedName("languageType")
  private int languageType;

  @SerializedName("direction")
  private int direction;

  @SerializedName("lineId")
  private int lineId;

  @SerializedName("blockId")
  private int blockId;

  @SerializedName("paragraphId")
  private int paragraphId;

  public TextLine2() {
    value = "";
    cornerPoints = new Point[0];
    probability = 0.0f;
    lineRect = new Rect();
    elements = new ArrayList(0);
    languageType = 0;
    direction = 0;
    lineId = 0;
    blockId = 0;
    paragraphId = 0;
  }

  public static TextLine2 fromBundle(Bundle bundle) {
    TextLine2 line = new TextLine2();
    if (bundle != null) {
      line.lineId = bundle.getInt("lineId");
      line.paragraphId = bundle.getInt("paragraphId");
      line.blockId = bundle.getInt("blockId");
      line.direction = bundle.getInt("direction");
      // Missing rect or value keys leave null in place of the defaults, since getParcelable and
      // getString return null for absent keys.
      line.lineRect = bundle.getParcelable("rect");
      line.value = bundle.getString("value");
      line.probability = bundle.getFloat("probability");
      // Language type and direction are stored as raw ints; no mapping of their values happens
      // here.
      line.languageType = bundle.getInt("languageType");
      Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
      if (pointArray != null) {
        Point[] cornerPoints = Arrays.copyOf(pointArray, pointArray.length, Point[].class);
        if (cornerPoints == null) {
          line.cornerPoints = null;
        } else {
          line.cornerPoints = (Point[]) cornerPoints.clone();
        }
      }
      ArrayList<Parcelable> elements = bundle.getParcelableArrayList("elements");
      if (elements != null) {
        ArrayList<TextElement> textElements = new ArrayList<>(elements.size());
        for (Parcelable item : elements) {
          // Non-Bundle items map to null, which TextElement.fromBundle turns into a default
          // element, so the element count matches the source list.
          Bundle b = item instanceof Bundle ? (Bundle) item : null;
          textElements.add(TextElement.fromBundle(b));
        }
        line.elements = textElements;
      }
    }
    return line;
  }

  public final Point[] getCornerPoints() {
    // Shallow copy: the array is new but the Point objects are shared with this line.
    return cornerPoints == null ? null : (Point[]) cornerPoints.clone();
  }

  public final String getValue() {
    return value;
  }
}
