package com.normelin.uml.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class PluginTest {

    @Test
    public void bundleIsResolvedInTheWorkbench() throws Exception {
        Bundle bundle = Platform.getBundle("com.normelin.uml");
        assertNotNull("installed", bundle);
        assertTrue("resolved", (bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
    }
}
