/*
 * Builds a TextBlock from a Bundle. The bounding rect, text, probability, corner points and id are
 * read directly, while nested line and paragraph bundles are handed to TextLine2.fromBundle and
 * Paragraph.fromBundle. The constructor's defaults stay in place for the lists and corner points
 * when their keys are absent, and a null bundle gives an entirely default block.
 */
package app.vision.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.hihonor.zalmeren.vision.visionkit.common.BoundingBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextBlock {
  @SerializedName("boundingBox")
  @Deprecated
  private BoundingBox boundingBox;

  @SerializedName("textLines")
  @Deprecated
  private List<TextLine2> lines;

  @SerializedName("value")
  private String value;

  @SerializedName("cornerPoints")
  private Point[] cornerPoints;

  @SerializedName("probability")
  private float probability;

  @SerializedName("blockId")
  private int blockId;

  @SerializedName("paragraphs")
  private List<Paragraph> paragraphs;

  public TextBlock() {
    boundingBox = new BoundingBox();
    lines = new ArrayList(0);
    value = "";
    cornerPoints = new Point[0];
    probability = 0.0f;
    blockId = 0;
    paragraphs = new ArrayList(0);
  }

  public static TextBlock fromBundle(Bundle bundle) {
    TextBlock block = new TextBlock();
    if (bundle != null) {
      Object obj = bundle.getParcelable("rect");
      // The rect is converted into a left/top/height/width bounding box.
      if (obj instanceof Rect) {
        Rect rect = (Rect) obj;
        BoundingBox bbox = new BoundingBox();
        if (rect != null) {
          bbox.setLeft(rect.left);
          bbox.setTop(rect.top);
          // Math.abs keeps sizes positive even for an inverted rect; for left 10, top 20, right
          // 50, bottom 80 the box gets height 60 and width 40.
          bbox.setHeight(Math.abs(rect.bottom - rect.top));
          bbox.setWidth(Math.abs(rect.right - rect.left));
        }
        block.setBoundingBox(bbox);
      } else {
        block.setBoundingBox(new BoundingBox());
      }
      block.value = bundle.getString("value");
      block.probability = bundle.getFloat("probability");
      Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
      if (pointArray != null) {
        // The typed copy throws ArrayStoreException on any element that is not a Point.
        Point[] cornerPoints = Arrays.copyOf(pointArray, pointArray.length, Point[].class);
        if (cornerPoints == null) {
          block.cornerPoints = null;
        } else {
          block.cornerPoints = cornerPoints.clone();
        }
      }
      ArrayList<Parcelable> lines = bundle.getParcelableArrayList("lines");
      if (lines != null) {
        ArrayList<TextLine2> textLines = new ArrayList<>(lines.size());
        for (Parcelable item : lines) {
          // Non-Bundle items become null, which TextLine2.fromBundle turns into a default line, so
          // this list keeps the source's length, unlike the paragraph loop below that skips them.
          Bundle lineBundle = item instanceof Bundle ? (Bundle) item : null;
          textLines.add(TextLine2.fromBundle(lineBundle));
        }
        block.lines = textLines;
      }
      block.blockId = bundle.getInt("blockId");
      // Paragraphs are read under the singular key paragraph.
      ArrayList<Parcelable> paragraphs = bundle.getParcelableArrayList("paragraph");
      if (paragraphs != null) {
        ArrayList<Paragraph> paraList = new ArrayList<>(paragraphs.size());
        for (Parcelable item : paragraphs) {
          if (item instanceof Bundle) {
            paraList.add(Paragraph.fromBundle((Bundle) item));
          }
        }
        block.paragraphs = paraList;
      }
    }
    return block;
  }

  private void addParagraph(Paragraph paragraph) {
    if (paragraphs == null) {
      paragraphs = new ArrayList(0);
    }
    paragraphs.add(paragraph);
  }

  public final int getBlockId() {
    return blockId;
  }

  public final Point[] getCornerPoints() {
    // Returns a shallow copy, so callers can replace entries without touching the block's array,
    // though the Point objects themselves are shared.
    return cornerPoints == null ? null : cornerPoints.clone();
  }

  @Deprecated
  public final List<TextLine2> getLines() {
    // Returns the live list, not a copy.
    return lines;
  }

  public final String getValue() {
    return value;
  }

  @Deprecated
  public void setBoundingBox(BoundingBox boundingBox) {
    this.boundingBox = boundingBox;
  }
}
