/*
 * Checks, inside a running platform, that the bundle named com.normelin.uml is installed and
 * active with its activator instance set, and that once the plug-in's jobs settle its manager maps
 * "ucls" to a ClassDiagramFactory and "java" to a JavaElementFactory.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.ClassDiagramFactory;
import com.normelin.uml.java.JavaElementFactory;

public class PluginTest {

    @Test
    public void pluginActivatesAndFindsItsFactories() throws Exception {
        Bundle bundle = Platform.getBundle("com.normelin.uml");
        assertNotNull("installed", bundle);
        assertNotNull("activated", Activator.instance());
        assertEquals(Bundle.ACTIVE, bundle.getState());
        // The startup job is joined here, before the factory lookups are asserted.
        Workspace.settle();
        assertTrue(Activator.manager().diagramFactories().get("ucls") instanceof ClassDiagramFactory);
        assertTrue(Activator.manager().getFactory("java") instanceof JavaElementFactory);
    }
}
