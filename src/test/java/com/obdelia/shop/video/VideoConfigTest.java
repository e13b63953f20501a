/*
 * Checks that WYAVSccVideoConfigManager.setSccVideoConfig corrects the config it is given in
 * place. The first two constructor arguments, the local and subscribe video profiles, keep values
 * from 0 to 4 and fall back to 2 otherwise, and a null config throws IllegalArgumentException.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;

import com.obdelia.shop.ShopBase;
import com.talriro.video.scc.WYAVSccVideoConfigManager;
import com.talriro.video.scc.entity.WYAVSccVideoConfig;

import org.junit.Test;

/** The video profiles the scc engine is set up with stay in 0..4; anything else becomes 2. */
public class VideoConfigTest extends ShopBase {

    @Test
    public void profilesOutsideTheRangeFallBackToTwo() {
        // 5 is just above the range and -1 just below it, so both become 2; the assertions read
        // the same object that was passed in.
        WYAVSccVideoConfig config = new WYAVSccVideoConfig(5, -1, true, true, false, true, true);
        WYAVSccVideoConfigManager.getInstance().setSccVideoConfig(config);
        assertEquals(2, config.localVideoProfile);
        assertEquals(2, config.subscribeVideoProfile);
    }

    @Test
    public void profilesAtTheBoundsAreKept() {
        // 0 and 4 are the ends of the range and stay as given.
        WYAVSccVideoConfig config = new WYAVSccVideoConfig(0, 4, false, false, false, false, false);
        WYAVSccVideoConfigManager.getInstance().setSccVideoConfig(config);
        assertEquals(0, config.localVideoProfile);
        assertEquals(4, config.subscribeVideoProfile);
    }

    @Test(expected = IllegalArgumentException.class)
    public void noConfigIsRefused() {
        WYAVSccVideoConfigManager.getInstance().setSccVideoConfig(null);
    }
}
