package com.projeto.servidor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar the user drags between the two lists of ShareDownload. It only draws itself; the
 * activity moves it through its RelativeLayout leftMargin.
 */
public class Barra_vertical extends View {

	private Paint paint = new Paint();

	public Barra_vertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Opaque gray.
		paint.setColor(0xFF808080);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills the whole view, so the layout's width and height are the bar's size.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

}
