/*
 * Creates AndroidLauncher through create, start and resume under Robolectric, then checks what
 * start-up set up. It expects density-scaled Sizes, and a RelativeLayout holding the libGDX view
 * first and an ad banner aligned to the parent's bottom. It also expects one lifecycle listener, a
 * loaded banner and a connected Play Games client.
 */
package link.foggy.blocks.tower.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import link.foggy.block.tower.Sizes;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void onCreateReadsSizesLaysOutGameAndBannerAndSignsIn() {
        // Zeroing the Sizes first means any value checked must come from this launch. Each value
        // is a dp figure times the display density; for example, 60 at density 2 gives a 120 px
        // menu button. The banner height is rounded to whole pixels.
        Sizes.menuButtonSize = Sizes.bonusScale = Sizes.HelpLabelsTextSize = Sizes.bannerHeight = 0;
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
        float density = activity.getResources().getDisplayMetrics().density;

        assertEquals(60 * density, Sizes.menuButtonSize, 0.01f);
        assertEquals(0.3f * density, Sizes.bonusScale, 0.01f);
        assertEquals(20 * density, Sizes.HelpLabelsTextSize, 0.01f);
        assertEquals(Math.round(50 * density), Sizes.bannerHeight, 0.01f);

        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));
        assertEquals(1, activity.getLifecycleListeners().size);
        AdView banner = (AdView) layout.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(banner.loaded);

        // The client sits in a private launcher field, so it is read by reflection.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "mGoogleApiClient");
        assertTrue(client.isConnected());
    }
}
