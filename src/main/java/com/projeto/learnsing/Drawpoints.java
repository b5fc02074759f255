/*
 * Draws a trace of a value that scrolls one step per frame. set_params stores the latest value and
 * turns the paint green only for the view with id draw1Id; a view whose paint is still black draws
 * nothing. Each onDraw appends the value, draws the kept history and the ball, then drops the
 * oldest entry once the limit is reached.
 */
package com.projeto.learnsing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling pitch trace: the newest value is drawn at the horizontal centre and older values step
 * left by LearnBasic.scrollSpeed each.
 */
public class Drawpoints extends View {
    /**
     * Cast to int when stored, so 12.9 is kept as 12.
     */
    double currentValue;
    List<Integer> history = new ArrayList<>();
    private Bitmap ballBitmap;
    private int height = 0;
    private int width;
    float centerX;
    float pixelsPerUnit;
    Paint paint = new Paint();

    public Drawpoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(Color.BLACK);
        this.ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
        // Uses ballRadius as it is before any draw. It is rescaled in onDraw once the canvas
        // size is known.
        this.ballBitmap = Bitmap.createScaledBitmap(this.ballBitmap, LearnBasic.ballRadius * 2, LearnBasic.ballRadius * 2, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The default scale fits 25 units into the height: at 1000 px a value of 10 sits at y 600.
        LearnBasic.ballRadius = canvas.getHeight() / 25;
        float pitchHeight = ((float) canvas.getHeight()) / 25.0f;
        // While finishing, if maxValue would rise above the top sixth, the scale shrinks to put it
        // there. At height 1200 and maxValue 30, 1440 exceeds 1000, so each unit gets 1000/30 px.
        if (LearnBasic.finishing && Notas.maxValue * canvas.getHeight() / 25 > canvas.getHeight() - canvas.getHeight() / 6.0f) {
            pitchHeight = ((float) (canvas.getHeight() - (canvas.getHeight() / 6))) / Notas.maxValue;
        }
        // The scale is taken on every frame, so the finishing rule applies without a resize.
        this.pixelsPerUnit = pitchHeight;
        if (this.height != canvas.getHeight() || this.width != canvas.getWidth()) {
            this.height = canvas.getHeight();
            this.width = canvas.getWidth();
            this.centerX = (float) (canvas.getWidth() / 2);
            this.ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
            this.ballBitmap = Bitmap.createScaledBitmap(this.ballBitmap, LearnBasic.ballRadius * 2, LearnBasic.ballRadius * 2, false);
        }
        if (this.paint.getColor() != Color.BLACK) {
            this.history.add((int) this.currentValue);
            for (int i = 0; i < this.history.size(); i++) {
                // Negative values take a slot but draw no point.
                if (this.history.get(i) >= 0) {
                    canvas.drawCircle(this.centerX - ((float) ((this.history.size() - 1) - i)) * LearnBasic.scrollSpeed, ((float) this.height) - (((float) this.history.get(i)) * this.pixelsPerUnit), (float) LearnBasic.ballRadius, this.paint);
                }
            }
            if (this.history.size() >= 1 && this.currentValue >= 0.0d) {
                canvas.drawBitmap(this.ballBitmap, this.centerX - ((float) LearnBasic.ballRadius), (((float) this.height) - (((float) this.history.get(this.history.size() - 1)) * this.pixelsPerUnit)) - ((float) LearnBasic.ballRadius), null);
            }
            // Width 1080 and scrollSpeed 4 allow 135 entries, the oldest at x 4. Only one entry
            // goes per frame.
            if (this.history.size() >= this.width / (LearnBasic.scrollSpeed * 2)) {
                this.history.remove(0);
            }
        }
    }

    /**
     * Requests no redraw; history grows only when onDraw runs.
     */
    public void set_params(double currentValue) {
        this.currentValue = currentValue;
        if (getId() == R.id.draw1Id) {
            this.paint.setColor(Color.GREEN);
        }
    }
}
