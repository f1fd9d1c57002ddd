/*
 * Builds a Paragraph from a Bundle, starting from empty defaults and overwriting them with
 * whatever the bundle carries, including nested line bundles turned into TextLine2 objects.
 */
package app.vision.text;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Paragraph {
  @SerializedName("value")
  private String value;

  @SerializedName("paragraphId")
  private int paragraphId;

  @SerializedName("textLines")
  private List<TextLine2> lines;

  @SerializedName("values")
  private List<String> values;

  @SerializedName("cornerPoints")
  private Point[] cornerPoints;

  public static Paragraph fromBundle(Bundle bundle) {
    Paragraph paragraph = new Paragraph();
    ArrayList<TextLine2> arrayList = new ArrayList(0);
    paragraph.lines = arrayList;
    paragraph.paragraphId = 0;
    paragraph.cornerPoints = new Point[0];
    paragraph.value = "";
    if (bundle != null) {
      // A missing value key makes getString return null, replacing the empty default.
      paragraph.value = bundle.getString("value");
      paragraph.paragraphId = bundle.getInt("paragraphId");
      Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
      if (pointArray != null) {
        // Copying into a Point[] typed array throws ArrayStoreException if any element is not a
        // Point.
        paragraph.cornerPoints = Arrays.copyOf(pointArray, pointArray.length, Point[].class);
      }
      ArrayList<Parcelable> lines = bundle.getParcelableArrayList("lines");
      if (lines != null) {
        ArrayList<TextLine2> texts = new ArrayList<>(lines.size());
        for (Parcelable item : lines) {
          // Items that are not Bundles are skipped, so the list can be shorter than the source
          // list.
          if (item instanceof Bundle) {
            texts.add(TextLine2.fromBundle((Bundle) item));
          }
        }
        paragraph.lines = texts;
      }
    }
    return paragraph;
  }
}
