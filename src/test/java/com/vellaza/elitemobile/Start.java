package com.vellaza.elitemobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in the Robolectric host as its launcher does, keeping the device storage of the
 * last start, prints what the main screen shows and draws it into target/start.png.
 * Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.mount(false);
		GWA gwa = AppHost.start();
		System.out.println("== " + gwa.getTitle());
		GridView grid = gwa.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			System.out.println("[" + ((TextView) tile.findViewById(R.id.textView1)).getText()
					.toString().replace('\n', ' ') + "]");
		}
		ShadowActivity shadow = shadowOf(gwa);
		Menu menu = shadow.getOptionsMenu();
		if (menu != null) {
			System.out.println("menu: " + menu.findItem(R.id.herdname).getTitle());
		}
		View root = gwa.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}
}
