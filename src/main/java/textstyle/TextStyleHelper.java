package textstyle;

import android.widget.TextView;

/** Styles title fields the way {@link style.ButtonStyleHelper} styles text fields. */
public class TextStyleHelper extends style.ButtonStyleHelper {
    public static void applyTitleStyle(TextView textView) {
        applyStyle(textView);
    }
}
