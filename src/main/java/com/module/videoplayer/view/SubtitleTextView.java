package com.module.videoplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.module.videoplayer.R;

/**
 * Draws subtitle text on the screen with the border.
 */
public class SubtitleTextView extends TextView {

	/**
	 * No XML attribute sets this; only setMirror changes it.
	 */
	private boolean mirror = false;
	private boolean strokeEnabled = false;
	private float borderWidth = 0f;
	private int borderColor;

	public SubtitleTextView(Context context) {
		super(context);
	}

	public SubtitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context,attrs);
	}

	public SubtitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context,attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.SubtitleTextView);
		strokeEnabled = styleAttributes.getBoolean(R.styleable.SubtitleTextView_textStroke, false);
		borderWidth = styleAttributes.getFloat(R.styleable.SubtitleTextView_textStrokeWidth, 0);
		borderColor = styleAttributes.getColor(R.styleable.SubtitleTextView_textStrokeColor, Color.WHITE);		
		styleAttributes.recycle();
	}

	/**
	 * Draws the text twice when the stroke is enabled: first as a stroke in the border color, then
	 * filled in the saved text colors, so the fill covers the inner half of the border.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// get color list for text
		ColorStateList color = getTextColors();
		// set paint style to STROKE mode
		getPaint().setStyle(Paint.Style.STROKE);
		// set border width
		getPaint().setStrokeWidth(borderWidth);
		// set border color
		this.setTextColor(borderColor);
		// make mirror image
		if(mirror){
			// Flips the canvas horizontally across the view width. With width 400, x = 100 draws
			// at 300. The flip holds for both passes below.
			canvas.translate(getWidth(), 0);
			canvas.scale(-1, 1);
		}
		// draw text with stroke
		if(strokeEnabled)
			super.onDraw(canvas);
		// set paint style to default
		getPaint().setStyle(Paint.Style.FILL);
		// set text color
		this.setTextColor(color);
		// draw text with fill
		super.onDraw(canvas);
	}

	/**
	 * Sets whether the text is drawn mirrored.
	 *
	 * @param mirror Whether the text should be mirrored.
	 */
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}


	/**
	 * Set Border width for text view.
	 */
	public void setBorderWidth(float width) {
		// Neither setter requests a redraw, so the change shows on the next draw.
		borderWidth = width;
	}


	/**
	 * Set Border color for text view.
	 */
	public void setBorderColor(int color) {
		borderColor = color;
	}



}
