/*
 * Starts the launcher activity under Robolectric from a plain main method by running the nested
 * Host test through JUnitCore. The exit status is 0 only when Host has no failures. Host walks the
 * decor view tree and prints every shown TextView with its id entry name and text. It then draws
 * the laid-out decor view into a bitmap and writes it as a PNG.
 */
package com.projeto.learnsing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, under Robolectric (the host), prints the texts of the main
 * menu's views and writes a screenshot to target/learnbasic.png. Not a test.
 */
public class Start {
	public static void main(String[] args) {
		// The Robolectric runner provides the Android environment that a bare main method lacks.
		int failures = JUnitCore.runClasses(Host.class).getFailureCount();
		System.exit(failures == 0 ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void launch() throws Exception {
			LearnBasic menu = Robolectric.buildActivity(LearnBasic.class).setup().get();
			View root = menu.getWindow().getDecorView();
			print(root);
			// The bitmap takes its size from the decor view as laid out by setup.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// FileOutputStream throws if the target directory does not exist.
			try (FileOutputStream out = new FileOutputStream("target/learnbasic.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/learnbasic.png");
		}

		private static void print(View view) {
			if (view instanceof TextView && view.isShown()) {
				// Views without an id print an empty name instead of looking up a resource.
				String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
				System.out.println(view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					print(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
