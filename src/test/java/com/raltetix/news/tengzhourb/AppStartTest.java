/*
 * Under Robolectric, checks that the manifest's application class is App and that SplashAct can be
 * created, started and resumed with its pager and indicator group present.
 */
package com.raltetix.news.tengzhourb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltetix.news.tengzhourb.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestAndSplashWithItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        assertNotNull(splash.findViewById(R.id.vp_splash));
        assertNotNull(splash.findViewById(R.id.rg_splash));
    }
}
