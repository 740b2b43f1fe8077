package com.pelraro.cdcmember;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on this machine (README: mvn -B test -Dtest=Start): the member API stand-in runs,
 * Robolectric creates the app and launches MainActivity as the launcher does, then the texts on the
 * screen are printed and the window is saved as target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        awaitPicture(activity.findViewById(R.id.iv_content));
        System.out.println("Screen: " + currentFragment().getClass().getSimpleName());
        System.out.println(screenText());

        View window = root();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
