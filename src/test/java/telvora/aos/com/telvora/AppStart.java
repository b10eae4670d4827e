/*
 * Launches the main screen under Robolectric with native graphics and waits, through AppTest's
 * helpers, until the first tab's article grid has rows. It then prints the nine tab labels and the
 * first tab's article titles, and draws the window's decor view into a PNG file.
 */
package telvora.aos.com.telvora;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import telvora.aos.com.telvora.Activity.MainActivity;

/**
 * The README's start command: runs the app as Android would, against the sites stand-in, prints
 * what the first screen shows and writes a screenshot to target/screenshot.png. Not part of the
 * plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = launchMain();
        RecyclerView grid = loadedGrid(main, 0);
        // Fifty more 20 ms idles give about a second of looper time, so work still queued on the
        // main looper after the grid first fills runs before anything is printed or drawn.
        for (int i = 0; i < 50; i++) idle();

        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        System.out.println("Tabs:");
        for (int i = 0; i < 9; i++)
            System.out.println("  " + ((TextView) tabs.getTabAt(i)).getText());
        System.out.println("Articles on the first tab:");
        for (String title : titles(grid)) System.out.println("  " + title);

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and GraphicsMode NATIVE makes draw()
        // produce real pixels rather than an empty canvas.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the PNG can't be written, so a failed write fails the
            // test instead of leaving a bad file.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
