/*
 * Central registry of open diagrams and of the language element handles they show, held in three
 * maps: diagram path to diagram handle, file path to the set of handles from that file, and
 * identifier to handle. init must run first, as it clears the maps, assigns the logger and
 * schedules the startup job. Factories for language elements and diagrams are found lazily through
 * plug-in extensions on first use. Diagrams are added and removed by path, and a language element
 * handle leaves the registries once removeDiagram takes away the last diagram showing it. When a
 * file moves or an identifier changes in place, updatePath and updateIdentifier re-key the maps so
 * lookups by path and by identifier still find the handle.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.model.diagram.IDiagramFactory;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class HandleManager {

    /**
     * Assigned only in init, so addDiagram and removeDiagram, which log through it, need init to
     * have run.
     */
    static Logger LOG;

    //---------------------------------------------------------------------
    // Initialization and handles

    private Job startupJob;
    private Map<String, ILanguageElementFactory> languageElementFactories;
    private Map<String, IDiagramFactory<?, ?>> diagramFactories;

    public void init() {
        LOG = Activator.logger(HandleManager.class);

        fileToDiagram.clear();
        fileToJavaElement.clear();
        identifierToJavaHandle.clear();
        startupJob = new StartupJob(this, "Initializing UML Designer");
        startupJob.schedule();
    }

    /**
     * Waits for the job scheduled by init, the only place startupJob is set; an interrupt ends the
     * wait silently.
     */
    public void joinStartupJob() {
        try {
            startupJob.join();
        }
        catch (InterruptedException e) {}
    }

	protected Map<String, ILanguageElementFactory> languageElementFactories() {
		if (languageElementFactories == null) {
			languageElementFactories = new HashMap<String, ILanguageElementFactory>();
			// Factories come from the extension point named after this bundle's symbolic name plus
			// ".languageElementFactories". Each one is told this manager and keyed by type(), so a
			// later factory with the same type replaces an earlier one.
			for (ILanguageElementFactory factory : Helper.findExtensions(Activator.instance().getBundle().getSymbolicName() + ".languageElementFactories", "languageElementFactory", ILanguageElementFactory.class)) {
				factory.setManager(this);
				languageElementFactories.put(factory.type(), factory);
			}
		}

		return languageElementFactories;
	}

	public Collection<ILanguageElementFactory> getFactories() {
		return languageElementFactories().values();
	}

	public ILanguageElementFactory getFactory(String type) {
		return languageElementFactories().get(type);
	}

	public ILanguageElementFactory getFactory(Object languageElement) {
		// Returns the first factory that understands the element, in the map's unordered
		// iteration, or null when none does.
		for (ILanguageElementFactory factory : languageElementFactories().values())
			if (factory.understands(languageElement))
				return factory;

		return null;
	}

    //--------------------------------------------------------------------
    // Diagram handles

    public Map<String, IDiagramFactory<?, ?>> diagramFactories() {
        if (diagramFactories == null) {
            diagramFactories = new HashMap<String, IDiagramFactory<?, ?>>();

            // Keyed by file extension; addDiagram picks the factory by the diagram path's
            // extension.
            for (IDiagramFactory<?, ?> diagramFactory : Helper.findExtensions(Activator.instance().getBundle().getSymbolicName() + ".diagramFactories", "diagramFactory", IDiagramFactory.class))
                diagramFactories.put(diagramFactory.fileExtension(), diagramFactory);

        }
        return diagramFactories;
    }

    final Map<IPath, DiagramHandle> fileToDiagram = new HashMap<IPath, DiagramHandle>();

    public Collection<DiagramHandle> diagramHandles() {
        // A live view of the map's values, not a copy; saveDiagrams takes a copy under the lock
        // instead.
        return fileToDiagram.values();
    }

    public DiagramHandle<?> diagramHandle(IPath path) {
        return fileToDiagram.get(path);
    }

    public synchronized DiagramHandle<?> addDiagram(IPath diagramPath, boolean refresh) {
        LOG.entering(this.getClass().getName(), "addDiagram", diagramPath);

        // An already registered path yields null rather than the existing handle.
        if (fileToDiagram.containsKey(diagramPath))
            return null;

        IDiagramFactory<?, ?> diagramFactory = diagramFactories().get(diagramPath.getFileExtension());
        if (diagramFactory == null) {
            // The message lists every supported extension, separated by single spaces.
            StringBuilder builder = new StringBuilder();
            for (String extension : diagramFactories().keySet()) {
                if (builder.length() > 0)
                    builder.append(" ");
                builder.append(extension);
            }
            throw new UMLException("File " + diagramPath + " does not have a supported file extension (" + builder + ")");
        }

        DiagramHandle<?> diagramHandle = diagramFactory.createHandle(diagramPath);

        // The handle is unmarshalled before it is registered, so if unmarshalFile throws, the path
        // stays unregistered and a later call can try again.
        diagramHandle.unmarshalFile(refresh);

        fileToDiagram.put(diagramPath, diagramHandle);

        LOG.exiting(this.getClass().getName(), "addDiagram");

        return diagramHandle;
    }

    public synchronized void removeDiagram(IPath diagramPath) {
        LOG.entering(this.getClass().getName(), "removeDiagram", diagramPath);

        DiagramHandle<?> diagramHandle = fileToDiagram.remove(diagramPath);
        if (diagramHandle == null)
            return;

        // Each handle shown in the removed diagram forgets it; once a handle's diagram set is
        // empty, remove drops it from both handle maps.
        for (ILanguageElementHandle languageElementHandle : diagramHandle.languageElementHandles()) {
            languageElementHandle.diagrams().remove(diagramHandle);
            if (languageElementHandle.diagrams().isEmpty())
                remove(languageElementHandle.identifier());
        }
    }

    /**
     * Rekeys the diagram under the new path; the handle itself is not given the new path. A path
     * that holds no diagram rekeys nothing.
     */
    public synchronized void updateDiagram(IPath oldPath, IPath newPath) {
        DiagramHandle<?> diagramHandle = fileToDiagram.remove(oldPath);
        if (diagramHandle != null)
            fileToDiagram.put(newPath, diagramHandle);
    }

    public void saveDiagrams(IProgressMonitor progressMonitor) {
        // A copy taken under the lock, so diagrams added or removed meanwhile leave the loop alone.
        List<DiagramHandle> diagramHandles;
        synchronized (this) {
            diagramHandles = new ArrayList<DiagramHandle>(fileToDiagram.values());
        }
        for (DiagramHandle<?> classDiagramHandle : diagramHandles) {
            // Only dirty diagrams are saved, and saving runs without holding the manager's lock.
            if (classDiagramHandle.isDirty())
                classDiagramHandle.save(progressMonitor);
        }
    }

    //--------------------------------------------------------------------
    // Java resource handles

    final Map<IPath, Set<ILanguageElementHandle>> fileToJavaElement = new HashMap<IPath, Set<ILanguageElementHandle>>();

    public synchronized Map<IPath, Set<ILanguageElementHandle>> languageElementHandlesByFile() {
        return Collections.unmodifiableMap(fileToJavaElement);
    }

    public synchronized Set<ILanguageElementHandle> languageElementHandles(IPath elementPath) {
        Set<ILanguageElementHandle> handles = fileToJavaElement.get(elementPath);
        // Returns null when no handle is filed under the path, whereas the class-filtered variant
        // returns an empty set.
        return handles == null ? null : Collections.unmodifiableSet(handles);
    }

    @SuppressWarnings("unchecked")
	public synchronized <T> Set<T> languageElementHandles(IPath elementPath, Class<T> clazz) {
    		Set<T> result = new HashSet<T>();
        Set<ILanguageElementHandle> handles = fileToJavaElement.get(elementPath);
        if (handles == null)
            return result;

        // Keeps handles whose runtime class is clazz or a subtype of it.
        for (ILanguageElementHandle handle : handles)
            if (clazz.isAssignableFrom(handle.getClass()))
                result.add((T)handle);

        return result;
    }

    final Map<LanguageElementIdentifier, ILanguageElementHandle> identifierToJavaHandle = new HashMap<LanguageElementIdentifier, ILanguageElementHandle>();

    public Map<LanguageElementIdentifier, ILanguageElementHandle> languageElementHandlesByIdentifier() {
        return Collections.unmodifiableMap(identifierToJavaHandle);
    }

    @SuppressWarnings("unchecked")
	public synchronized <T> Collection<T> languageElementHandles(Class<T> clazz) {
    		Collection<T> result = new ArrayList<T>();
        for (ILanguageElementHandle handle : identifierToJavaHandle.values())
            if (clazz.isAssignableFrom(handle.getClass()))
                result.add((T)handle);

        return result;
    }

    public synchronized void add(ILanguageElementHandle languageElementHandle) {
        // A handle is filed under its identifier's current path, creating that path's set on first
        // use, and is registered under the identifier object itself.
        Set<ILanguageElementHandle> handles = fileToJavaElement.get(languageElementHandle.identifier().path());
        if (handles == null) {
            handles = new HashSet<ILanguageElementHandle>();
            fileToJavaElement.put(languageElementHandle.identifier().path(), handles);
        }
        handles.add(languageElementHandle);
        identifierToJavaHandle.put(languageElementHandle.identifier(), languageElementHandle);
    }

    public synchronized void remove(LanguageElementIdentifier identifier) {
        // With nothing filed under the identifier's path, the call returns before the identifier
        // map is touched.
        Set<ILanguageElementHandle> handles = fileToJavaElement.get(identifier.path());
        if (handles == null)
            return;

        ILanguageElementHandle handle = identifierToJavaHandle.get(identifier);
        handles.remove(handle);
        // An emptied set is dropped, so languageElementHandles(path) then reports null again.
        if (handles.size() == 0)
            fileToJavaElement.remove(identifier.path());

        identifierToJavaHandle.remove(identifier);
    }

    /**
     * Does nothing when the old path has no handles: a handle whose own path was changed is
     * already filed under its new path. Every moved handle gets its identifier path rewritten.
     */
    public synchronized void updatePath(IPath oldPath, IPath newPath) {
        Set<ILanguageElementHandle> handles = fileToJavaElement.remove(oldPath);
        if (handles == null)
            return;

        for (ILanguageElementHandle languageElementHandle : handles) {
            // The clone keeps the old value, since setPath changes the handle's identifier, which
            // is also the map key, in place. When moving from path P to Q, the set for P is
            // already gone, so updateIdentifier finds nothing at P and files the handle under Q.
            LanguageElementIdentifier oldIdentifier = languageElementHandle.identifier().clone();
            languageElementHandle.identifier().setPath(newPath);
            // Rekeyed and announced, so that lookups find the handle and diagrams, open or closed,
            // take the new path
            updateIdentifier(oldIdentifier, languageElementHandle.identifier());
            languageElementHandle.fireEvent(ModelEvent.createChange(languageElementHandle, "path", oldPath, newPath));
        }
    }

    public synchronized void updateIdentifier(LanguageElementIdentifier oldIdentifier, LanguageElementIdentifier newIdentifier) {
        // A handle's identifier is the key itself and is changed in place before this call, so
        // the map is rehashed to find it under its new value
        Map<LanguageElementIdentifier, ILanguageElementHandle> rehashed = new HashMap<LanguageElementIdentifier, ILanguageElementHandle>(identifierToJavaHandle);
        identifierToJavaHandle.clear();
        identifierToJavaHandle.putAll(rehashed);

        ILanguageElementHandle handle = null;
        // Only complete identifiers are used as keys: an incomplete old identifier is not removed,
        // and the handle is re-put only under a complete new one.
        if (oldIdentifier.isComplete())
            handle = identifierToJavaHandle.remove(oldIdentifier);

        if (handle != null && newIdentifier.isComplete())
            identifierToJavaHandle.put(newIdentifier, handle);

        // A handle whose path changed is filed under the new path, where changes and
        // refactorings of its file look for it
        ILanguageElementHandle moved = identifierToJavaHandle.get(newIdentifier);
        // The move happens only for a registered handle with a complete identifier whose path
        // differs. The old path's set loses the handle and is dropped if emptied, and add files
        // the handle under the new path.
        if (moved != null && newIdentifier.isComplete() && !Helper.equals(oldIdentifier.path(), newIdentifier.path())) {
            Set<ILanguageElementHandle> handles = fileToJavaElement.get(oldIdentifier.path());
            if (handles != null && handles.remove(moved) && handles.isEmpty())
                fileToJavaElement.remove(oldIdentifier.path());
            add(moved);
        }
    }

}
