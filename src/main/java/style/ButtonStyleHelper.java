package style;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

/**
 * Colours dialog buttons and text fields with the theme's accent colour: the positive button (or
 * both, for two-button dialogs) shows the accent, and text fields use it for their selection.
 */
public class ButtonStyleHelper {
    protected ButtonStyleHelper() {
    }

    private static int accentColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, Color.BLUE);
        } finally {
            array.recycle();
        }
    }

    public static void applyButtonStyle(Context context, AlertDialog dialog) {
        applyButtonStyle(context, dialog, true, true);
    }

    public static void applyButtonStyle(Context context, AlertDialog dialog, boolean twoButtons,
            boolean primaryColor) {
        if (context == null || dialog == null) {
            return;
        }
        int accent = accentColor(context);
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null && primaryColor) {
            positive.setTextColor(accent);
        }
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negative != null && twoButtons) {
            negative.setTextColor(accent);
        }
    }

    public static void applyButtonStyle(Context context, TextView positive, TextView negative) {
        if (context == null) {
            return;
        }
        int accent = accentColor(context);
        if (positive != null) {
            positive.setTextColor(accent);
        }
        if (negative != null) {
            negative.setTextColor(accent);
        }
    }

    public static void applyStyle(Context context, Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            applyButtonStyle(context, (AlertDialog) dialog);
        }
    }

    public static void apply(Context context, Dialog dialog) {
        applyStyle(context, dialog);
    }

    public static void applyStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        int accent = accentColor(textView.getContext());
        textView.setHighlightColor(Color.argb(0x66, Color.red(accent), Color.green(accent), Color.blue(accent)));
    }

    public static void apply(TextView textView) {
        applyStyle(textView);
    }

    public static void applySearchTextStyle(TextView textView) {
        applyStyle(textView);
    }
}
