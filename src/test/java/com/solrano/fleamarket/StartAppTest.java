package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.solrano.fleamarketfs.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher's MAIN activity opened as the system opens it, its texts printed and a
 * picture of it written to target/start.png. README's start command runs this test alone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends FleaTestBase {

	@Test
	public void launcherOpensTheCityHome() throws Exception {
		// Resolve the launch intent the way the system does, so the MAIN entry in the manifest is
		// tested rather than assumed.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IndexAct.class.getName(), launch.getComponent().getClassName());
		Activity act = start(IndexAct.class, launch);
		View root = act.getWindow().getDecorView();
		// signed out, in 茂名: the build's own city, 佛山, names the home and its trade
		waitFor(() -> texts(root).contains("佛山交易"));
		System.out.println("first screen: " + texts(root));
		assertEquals("未登录", ((TextView) act.findViewById(R.id.fjtz_myself_title)).getText().toString());
		assertEquals("佛山", ((TextView) act.findViewById(R.id.new_market_ico_name)).getText().toString());
		// Measure and lay out at exactly 480x800 before drawing, so the view fills the bitmap of
		// that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory the test runs in.
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			// PNG is lossless, so the quality value of 100 has no effect on it.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
