package com.allario.datausesmonitor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Utils {

    /**
     * The app's typeface: the system's sans serif.
     */
    public static Typeface setMyFontNormal(Context context) {
        return Typeface.SANS_SERIF;
    }

    /**
     * Puts the app's typeface on every text view below the group, buttons and edit texts included.
     */
    public static void setMyFontNormal(ViewGroup viewGroup, Context context) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) view, context);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(setMyFontNormal(context));
            }
        }
    }
}
