package telvora.aos.com.telvora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import telvora.aos.com.telvora.Activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() throws Exception {
        sites.SitesServer.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmartTabLayout tabs = a.findViewById(R.id.viewpagertab);
        for (int i = 0; i < 9; i++) System.out.println(((TextView) tabs.getTabAt(i)).getText());
    }
}
