/*
 * Replacement for the customised material dialog library's colour picker (not served): a row of
 * colour swatches, the current colour first; a tap reports the colour to
 * OnColorSelectedListener.onColorSelected(int) and closes.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class ColorSelector extends android.app.Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = { Color.WHITE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED, Color.GRAY, Color.BLACK };

    public ColorSelector(Context context, int color, final OnColorSelectedListener callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        int[] colors = new int[COLORS.length + 1];
        colors[0] = color;
        System.arraycopy(COLORS, 0, colors, 1, COLORS.length);
        for (final int swatch : colors) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.onColorSelected(swatch);
                }
            });
            layout.addView(view, new LinearLayout.LayoutParams(64, 64));
        }
        setContentView(layout);
    }
}
