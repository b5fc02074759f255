/*
 * Draws a vocal exercise as notes scrolling left past a vertical guide at the view's centre, and
 * reports in pitchValue which pitch sits under that guide. setData loads the data and flags a
 * one-time layout setup. Each onDraw then draws note bars, or one filled band when the voice is
 * "Sirene", and scrolls by LearnBasic.scrollSpeed. pitchValue is -2 with nothing under the guide,
 * -1 over a rest in note mode, and -10 once the notes run out.
 */
package com.projeto.learnsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Notas extends View {
	public int[] pitches;
	public int[] durations;
	public String[] labels;
	public int noteIndex;
	public float currentPitch;
	public int pitchValue = -2;
	/**
	 * Scroll position of the note at noteIndex: drawNotes puts its left edge at x = -scrollOffset,
	 * while drawSiren counts from the guide. A negative value means that note has not arrived yet.
	 */
	double scrollOffset; 
	float pitchDelta;
	float pixelsPerTick;
	boolean needsInit;
	/**
	 * Allowed pitch error, also used by the Sirene scoring in PitchAnimationThread and as the
	 * siren band's half-height in pitch units.
	 */
	public static int tolerance = 3;
	Path path;
	Paint notePaint = new Paint();
	Paint linePaint = new Paint();
	Paint guidePaint = new Paint();
	Paint shadowPaint = new Paint();
	private Paint labelPaint = new Paint();
	private int lastHeight = 0;
	private float topY;
	private float bottomY;
	private float midY;
	private float textY;
	private float scale;
	private double[] widths;
	private double drawX = 0;
	int drawIndex = 0;
	float pathX = 0;
	float thickness;
	public static int maxValue = 0;
	private float noteOffset;
	public Notas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawSiren(Canvas canvas) {
		if (needsInit) {
			
			// One pitch unit is height/25 px, so tolerance 3 and height 500 give 1500/25 = 60 px.
			thickness = tolerance*canvas.getHeight() / 25;
			scrollOffset = (int) -( LearnBasic.noteWidth/ 2);
			needsInit = false;
			notePaint.setStrokeWidth(LearnBasic.strokeWidth);
			notePaint.setStyle(Paint.Style.FILL);
			
			pathX =0;
			path = new Path();
			drawIndex = 0;
			// Pitch p sits at y = height - p*height/25. The outline runs up the left edge, along
			// the upper edge through each note start, down at the last drawn note and back along
			// the lower edge to x = 0.
			path.moveTo(0, canvas.getHeight()-(float) pitches[drawIndex] * canvas.getHeight() / 25f+thickness); //baixo, reto 
			path.lineTo(0, canvas.getHeight()-(float) pitches[drawIndex] * canvas.getHeight() / 25f-thickness); //alto, reto
			drawIndex = 1;
			
			while (drawIndex<durations.length-1) {
				pathX +=  LearnBasic.noteWidth / Math.pow(2, durations[drawIndex-1] - 1);
				path.lineTo(pathX, canvas.getHeight() - (float) pitches[drawIndex] * canvas.getHeight() / 25f-thickness); //alto, vai
				drawIndex++;
			}
			
			drawIndex--;
			
			path.lineTo(pathX, canvas.getHeight() - (float) pitches[drawIndex] * canvas.getHeight() / 25f+thickness);
			drawIndex--;
			
			while (drawIndex>0) {
				pathX -=  LearnBasic.noteWidth / Math.pow(2, durations[drawIndex] - 1);
				path.lineTo(pathX, canvas.getHeight() - (float) pitches[drawIndex] * canvas.getHeight() / 25f+thickness); 
				drawIndex--;
			}
			path.lineTo(0, canvas.getHeight() - (float) pitches[0] * canvas.getHeight() / 25f+thickness); 

			// Example: pitches 5 then 9, noteWidth 200, duration 2 and scrollSpeed 5 give a 100 px
			// note lasting 20 frames, so currentPitch rises 4/20 = 0.2 per frame.
			pitchDelta =pitches[1] - pitches[0];
			pixelsPerTick =  (float) (
					LearnBasic.noteWidth / Math.pow(2, durations[0] - 1) / LearnBasic.scrollSpeed
				);

			currentPitch = pitches[0];

			path.offset((float) (-scrollOffset+canvas.getWidth()/2), 0);	
		}
		if (noteIndex >= pitches.length - 2) return;
		if (scrollOffset > 0) {
			currentPitch+= (pitchDelta / pixelsPerTick);
			pitchValue= (int) currentPitch;
		}
		path.offset(-LearnBasic.scrollSpeed, 0);

		canvas.drawPath(path, notePaint);
		scrollOffset+=LearnBasic.scrollSpeed;

		// Once scrolling would pass the note's end, scrollOffset restarts at 0 and the next pitch
		// pair sets a new ramp.
		if (scrollOffset > LearnBasic.noteWidth / Math.pow(2, durations[noteIndex] - 1) - LearnBasic.scrollSpeed) {
			scrollOffset = 0;
			noteIndex++;
			currentPitch = pitches[noteIndex];
			pitchDelta = pitches[noteIndex + 1] - pitches[noteIndex];
			pixelsPerTick =  (float) (
				LearnBasic.noteWidth / Math.pow(2, durations[noteIndex] - 1)  / LearnBasic.scrollSpeed);
		
			if (noteIndex >= pitches.length - 2) pitchValue = -10;
		}
	}

	private void drawNotes(Canvas canvas) {
		//draw guide line
		canvas.drawLine(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight(), guidePaint);

		// Each pitch unit is height/25 px. A note bar is 2*scale tall and centred on height -
		// p*scale, with the shadow over its lower quarter.
		if (lastHeight != canvas.getHeight()) {
			lastHeight = canvas.getHeight();
			scrollOffset = -LearnBasic.noteWidth / 2 - canvas.getWidth() / 2;
			scale = lastHeight / 25f;
			topY = lastHeight - (scale);
			bottomY = lastHeight + (scale);
			midY = lastHeight + (scale / 2);
			textY = lastHeight - (scale) - 2;
		}
		// While finishing, scale shrinks so the highest pitch stays within five-sixths of the
		// height. For example, height 600 and maxValue 30 give 30*24 = 720 > 500, so scale becomes
		// 500/30 ≈ 16.7.
		if (LearnBasic.finishing) {
			if (maxValue * scale > canvas.getHeight() - canvas.getHeight() / 6f)
				scale = (canvas.getHeight() - canvas.getHeight() / 6f) / maxValue;
		}

		if (needsInit) {
			scrollOffset = -LearnBasic.noteWidth / 2 - canvas.getWidth() / 2;
			needsInit = false;
			scale = lastHeight / 25f;
			topY = lastHeight - (scale);
			bottomY = lastHeight + (scale);
			midY = lastHeight + (scale / 2);
			textY = lastHeight - (scale) - 2;
		}

		if (noteIndex >= pitches.length) return;
		drawIndex=noteIndex;
		drawX=-scrollOffset;

		pitchValue = -2;
		// The note spanning the centre column sets pitchValue before rests (-1) are skipped
		// undrawn, so a rest under the guide reports -1.
		while (drawX < canvas.getWidth() && drawIndex < pitches.length) {
			if (drawX <= canvas.getWidth() / 2 && drawX + widths[drawIndex] > canvas.getWidth() / 2)
				pitchValue = pitches[drawIndex];
			if (pitches[drawIndex] == -1) {
				drawX += widths[drawIndex];
				drawIndex++;
				continue;
			}
			noteOffset = pitches[drawIndex] * scale;
			canvas.drawRect((float) (drawX), topY - noteOffset, (float) (drawX + widths[drawIndex]), bottomY - noteOffset, notePaint);
			canvas.drawRect((float) (drawX), midY - noteOffset, (float) (drawX + widths[drawIndex]), bottomY - noteOffset, shadowPaint);

			canvas.drawLine((float) (drawX), topY -noteOffset-2, (float) (drawX + widths[drawIndex]),
					topY -noteOffset-2, linePaint);
			canvas.drawLine((float) (drawX), bottomY -noteOffset+2, (float) (drawX + widths[drawIndex]),
					bottomY-noteOffset+2, linePaint);
			if (drawX > 0 && drawIndex < labels.length)
				canvas.drawText(labels[drawIndex], (float) (drawX + 10), textY-noteOffset-5, labelPaint);
			drawX += widths[drawIndex];
			drawIndex++;
		}

		scrollOffset+=LearnBasic.scrollSpeed;

		//remove first note
		if (scrollOffset > widths[noteIndex] - LearnBasic.scrollSpeed) {
			// Subtracting keeps the leftover pixels, so the next note carries on without a jump.
			scrollOffset -= widths[noteIndex];
			noteIndex++;
			if (noteIndex >= pitches.length) pitchValue = -10;
		}
	}

	/**
	 * Copies pitches and shifts every non-negative pitch down by appliedTranspose, so negative
	 * sentinels stay as they are. maxValue is a static field shared by all instances. pitches must
	 * not be empty.
	 */
	public void setData(int[] pitches, int[] durations, String[] labels) {

		this.pitches = new int[pitches.length];
		widths = new double[pitches.length];

		maxValue = pitches[0];
		for (int i = 0; i < pitches.length; i++) {
			if (maxValue < pitches[i]) maxValue = pitches[i];
			// Duration d gives width noteWidth / 2^(d-1), so noteWidth 200 with d = 3 gives 50 px.
			// durations must be at least as long as pitches.
			widths[i] =  (LearnBasic.noteWidth / Math.pow(2, durations[i] - 1));
			this.pitches[i] =pitches[i] < 0? pitches[i]:(pitches[i] - LearnBasic.appliedTranspose);
		}
		this.durations = durations;
		this.labels = labels;

		notePaint.setColor(Color.parseColor("#FF4444"));
		shadowPaint.setColor(Color.parseColor("#FF0000"));
		linePaint.setStrokeWidth(5);
		linePaint.setColor(Color.parseColor("#8B0000"));
		guidePaint.setColor(Color.GRAY);
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(20* LearnBasic.scale);
		needsInit = true;
		pitchValue = -2;
		scrollOffset = 0;
		noteIndex = 0;
	    drawX = 0;
	    drawIndex = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A new Paint is black, so until setData sets notePaint's colour nothing is drawn and
		// pitches is never read while still null.
		if (notePaint.getColor() == Color.BLACK) return;
		if (LearnBasic.selectedVoice.equals("Sirene")) 
			drawSiren(canvas);
		else
			drawNotes(canvas);
	}
}
