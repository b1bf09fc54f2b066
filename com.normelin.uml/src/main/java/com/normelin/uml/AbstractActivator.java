/*
 * Base plug-in activator for the UML bundles. It forwards start and stop to the Eclipse UI plug-in
 * and holds a diagram factory, which subclasses build through createDiagramFactory and store in
 * the protected field. It also reads the bundle's symbolic name once and caches it.
 */
package com.normelin.uml;

import com.normelin.uml.model.diagram.DiagramFactory;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public abstract class AbstractActivator extends AbstractUIPlugin  {
    /**
     * Null until a subclass assigns it; Activator fills it from createDiagramFactory during start.
     */
    protected DiagramFactory<?, ?> diagramFactory;
    private String pluginID;
    
    /**
     * The constructor
     */
    public AbstractActivator() {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }
    
    public DiagramFactory<?, ?> diagramFactory() {
        return diagramFactory;
    }
    
    protected abstract DiagramFactory<?, ?> createDiagramFactory();
    
    public String getPluginID() {
        if (pluginID == null) {
            pluginID = getBundle().getHeaders().get(org.osgi.framework.Constants.BUNDLE_SYMBOLICNAME);
            
            // A header such as a.b;singleton:=true yields a.b, and a name with no semicolon is
            // kept whole.
            int index = pluginID.indexOf(';');
            if (index != -1) {
                pluginID = pluginID.substring(0, index);//Strip out ';singleton:=true', or whatever is at the end.
            }
        }
        return pluginID;
    }
}
