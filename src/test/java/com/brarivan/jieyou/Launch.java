/*
 * Starts whichever activity the manifest's launch intent names. It waits until that activity's
 * window has a size, prints the activity's visible texts, and renders its decor view into a PNG
 * file.
 */
package com.brarivan.jieyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start example: the launcher activity of the manifest against the backend replacement; prints its texts, writes target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {
	@Test
	public void launch() throws Exception {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
		// A decor view that has not been laid out has width 0, and Bitmap.createBitmap throws for
		// a zero size, so the test waits for layout first.
		waitFor(() -> a.getWindow().getDecorView().getWidth() > 0);
		View root = a.getWindow().getDecorView();
		System.out.println(a.getClass().getSimpleName() + ": " + texts(root));
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The path is relative to the working directory, and FileOutputStream fails if no target
		// directory exists there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect here.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
