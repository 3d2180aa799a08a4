package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Test
    public void blockConfigIsFetchedAndParsedIntoThePlatformsItNames() throws Exception {
        System.setProperty("adconfig.file", GameHost.CONFIGS + "reward-blocks.json");
        GameHost.start();
        GameHost.idle(1000);

        PlacementConfig block = FlowConfigLoader.loadVideoConfig("mz-reward-0001").getPlacement("mz-reward-0001");

        // index > 0 makes a prior source; a source without an app key is left out, and
        // mz-reward-0003, whose only source has none, leaves the other blocks usable
        assertEquals("[GDT:gdt-app-0001:gdt-reward-0001]", ids(block.getPriorBlockList()));
        assertEquals("[Sigmob:sigmob-app-0001:sigmob-reward-0001]", ids(block.getGenericBlockList()));
    }

    private static String ids(List<AdSource> sources) {
        List<String> ids = new ArrayList<>();
        for (AdSource source : sources) {
            ids.add(source.getUniqueId());
        }
        return ids.toString();
    }
}
