/*
 * Receives workspace change events and visits every resource delta in them, returning true each
 * time so that children are visited too. A path whose extension belongs to a registered diagram
 * factory goes to that extension's shared DiagramChangeProcessor. Any other path with language
 * element handles gets a new LanguageElementChangeProcessor. Processors run synchronously on the
 * SWT display thread. A path passed to refactored skips exactly one visit.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.model.diagram.IDiagramFactory;
import com.normelin.uml.util.Helper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;

public class ResourceChangeListener implements IResourceChangeListener, IResourceDeltaVisitor {

    static final Logger LOG = Activator.logger(ResourceChangeListener.class);

    private final HandleManager handleManager;

    /**
     * One processor is kept per extension and reused, so each initialize call replaces the state
     * left by the previous delta.
     */
    private final Map<String, DiagramChangeProcessor> diagramChangeProcessors = new HashMap<String, DiagramChangeProcessor>();

    public ResourceChangeListener(HandleManager handleManager) {
        this.handleManager = handleManager;
        diagramChangeProcessors.clear();
        for(IDiagramFactory<?,?> diagramFactory : this.handleManager.diagramFactories().values()) {
            diagramChangeProcessors.put(diagramFactory.fileExtension(), new DiagramChangeProcessor(handleManager));
        }
    }

    /**
     * Paths are added by refactored and removed on their first visit.
     */
    private final Set<IPath> refactoredResources = new HashSet<IPath>();

    public void refactored(IPath path) {
        refactoredResources.add(path);
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {

        LOG.finest("buildKind=" + Helper.buildKind(event.getBuildKind()) + " eventType=" + Helper.eventType(event.getType()) + " source={" + event.getSource() + "}");

        IResourceDelta delta = event.getDelta();
        try {
            if(delta != null) {
                delta.accept(this);
            }
        } catch (CoreException e) {
            // A CoreException from the walk stops it and is rethrown as a UMLException.
            throw new UMLException("Error Tracking Resource Change", e);
        }
    }

    @Override
    public boolean visit(IResourceDelta delta) {

        if(delta == null) return true;

        IPath resourcePath = delta.getResource().getFullPath();
        if(refactoredResources.contains(resourcePath)) {
            // a resource marked as refactored skips one change and is then unmarked
            LOG.fine("resource change ignored: " + resourcePath);
            refactoredResources.remove(resourcePath);
            return true;
        }

        LOG.finer("resourcePath="+resourcePath);

        // Diagram extensions are checked first, so a diagram file never reaches the
        // language-element branch below.
        ResourceChangeProcessor processor = diagramChangeProcessors.get(resourcePath.getFileExtension());
        if(processor != null) {
            // Processors change diagrams and their editors, so they run in the display thread.
            if(processor.initialize(delta)) {
                Display.getDefault().syncExec(processor);
            }
            return true;
        }

        Collection<ILanguageElementHandle> handles = handleManager.languageElementHandles(resourcePath);
        // A path with no handle collection is not processed, but its children are still visited.
        if(handles == null) return true;

        // A fresh processor per delta, since it keeps a per-resource set of handles.
        processor = new LanguageElementChangeProcessor(handleManager);
        if(processor.initialize(delta)) {
            Display.getDefault().syncExec(processor);
        }

        return true;
    }
}
