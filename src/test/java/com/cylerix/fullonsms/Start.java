package com.cylerix.fullonsms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the site stand-in with the account 9876543210 (password secret), and the app's
 * launcher screen FullonSms in Robolectric, pointed at it by fullonsms.url. Prints what the screen
 * shows and saves a screenshot to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		View screen = open(FullonSms.class).getWindow().getDecorView();
		System.out.println("Site stand-in: " + site.url() + "  account " + MOBILE + " / " + PASSWORD);
		print(screen);
		// The width and height come from the layout that open() has already done.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// This draws real pixels only because the class uses NATIVE graphics mode.
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, which is the project root under mvn.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void print(View view) {
		// isShown also skips views inside a hidden parent.
		if (view instanceof TextView && view.isShown())
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		// The full name is needed because this package has its own ViewGroup class.
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				print(((android.view.ViewGroup) view).getChildAt(i));
		}
	}
}
