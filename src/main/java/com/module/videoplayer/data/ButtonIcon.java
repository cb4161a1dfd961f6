/*
 * Decodes a button's normal bitmap and, when given, its pressed bitmap from resources, keeps a
 * desaturated copy of each, and holds the label and bounds used with them.
 */
package com.module.videoplayer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class ButtonIcon {

    public Bitmap icon;
    public Bitmap grayIcon;
    public Bitmap pressedIcon;
    public Bitmap grayPressedIcon;
    public String label;

    public int index;
    public int spacing;
    public Rect bounds;

    public ButtonIcon(Context context, Rect bounds, int iconUpID, int iconDownID, String label){

        index = 0;
        spacing = 10;
        this.bounds = new Rect();

        this.bounds = bounds;
        icon = BitmapFactory.decodeResource(context.getResources(), iconUpID);
        grayIcon = toGrayscale(icon);

        // A pressed id of 0 or less skips the pressed image, leaving pressedIcon and
        // grayPressedIcon null.
        if(iconDownID > 0){
            pressedIcon = BitmapFactory.decodeResource(context.getResources(), iconDownID);
            grayPressedIcon = toGrayscale(pressedIcon);
        }

        this.label = label;
    }

    /**
     * Copies the bitmap into a mutable ARGB_8888 bitmap and draws that copy onto itself through a
     * zero-saturation filter, so the source bitmap is left unchanged.
     */
    private Bitmap toGrayscale(Bitmap bmp) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Bitmap ret = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        Canvas c = new Canvas(ret);
        c.drawBitmap(ret, 0, 0, paint);
        return ret;
    }
}
