/*
 * Root of the text tree: fromBundle fills the page-level fields and turns each block bundle into a
 * TextBlock, which in turn builds its paragraphs, lines and elements. setText copies another
 * result's fields into this one.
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

public final class VisionText {
  @SerializedName("value")
  private String value;

  @SerializedName("blocks")
  private List<TextBlock> blocks;

  @SerializedName("textRect")
  private Rect textRect;

  @SerializedName("cornerPoints")
  private Point[] cornerPoints;

  @SerializedName("probability")
  private float probability;

  @SerializedName("pageLanguage")
  private int pageLanguage;

  @SerializedName("resultCode")
  private int resultCode;

  @SerializedName("imageType")
  private int imageType;

  public VisionText() {
    value = "";
    // These defaults give a null bundle an empty result with code 0.
    blocks = new ArrayList<>(0);
    textRect = new Rect();
    cornerPoints = new Point[0];
    probability = 0.0f;
    pageLanguage = 0;
    resultCode = 0;
    imageType = 0;
  }

  public static VisionText fromBundle(Bundle bundle) {
    VisionText text = new VisionText();
    if (bundle != null) {
      // Result code and image type come from keys prefixed with text, not from the field names.
      text.resultCode = bundle.getInt("textResultCode", 0);
      text.textRect = bundle.getParcelable("rect");
      text.value = bundle.getString("value");
      text.probability = bundle.getFloat("probability");
      text.pageLanguage = bundle.getInt("pageLanguage");
      text.imageType = bundle.getInt("textImageType");
      Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
      if (pointArray != null) {
        Point[] cornerPoints = Arrays.copyOf(pointArray, pointArray.length, Point[].class);
        text.cornerPoints = cornerPoints == null ? null : (Point[]) cornerPoints.clone();
      }
      ArrayList<Parcelable> blocks = bundle.getParcelableArrayList("blocks");
      if (blocks != null) {
        ArrayList<TextBlock> textBlocks = new ArrayList<>(blocks.size());
        for (Parcelable block : blocks) {
          // A non-Bundle item still adds a block, a default one built from null, so indexes match
          // the source list.
          Bundle blockBundle = block instanceof Bundle ? (Bundle) block : null;
          textBlocks.add(TextBlock.fromBundle(blockBundle));
        }
        text.blocks = textBlocks;
      }
    }
    return text;
  }

  private void addBlock(TextBlock block) {
    if (blocks == null) {
      blocks = new ArrayList(0);
    }
    blocks.add(block);
  }

  /**
   * Returns the live list, so changes through it alter this object.
   */
  public final List<TextBlock> getBlocks() {
    return blocks;
  }

  public final int getImageType() {
    return imageType;
  }

  public final String getValue() {
    return value;
  }

  public void setText(VisionText text) {
    if (text != null) {
      value = text.value;
      // Blocks and textRect are shared with the source by reference, while corner points get a new
      // array; a null source leaves this object unchanged.
      blocks = text.blocks;
      textRect = text.textRect;
      cornerPoints = text.cornerPoints == null ? null : (Point[]) text.cornerPoints.clone();
      probability = text.probability;
      pageLanguage = text.pageLanguage;
      resultCode = text.resultCode;
      imageType = text.imageType;
    }
  }
}
