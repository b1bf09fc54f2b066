/*
 * Manages one class diagram file on top of DiagramHandle. After the base class reads the file, the
 * persisted nodes are connected to their language-element handles. After the live model is built
 * from them, they are disconnected again. close clears every live node's model, reconnects the
 * persisted nodes, drops the diagram and resets the dirty flag before the base close runs. Model
 * events that rename a project, a qualified name or a path mark the handle dirty.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagram;
import com.normelin.uml.model.ConnectToHandlesVisitor;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.DisconnectFromHandlesVisitor;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.DiagramFactory;
import com.normelin.uml.model.diagram.ModelNode;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.model.impl.Element;
import com.normelin.uml.util.Helper;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;

public class ClassDiagramHandle extends DiagramHandle<PersistedClassDiagram> {

    private final static Logger LOG = Activator.logger(ClassDiagramHandle.class);

    public ClassDiagramHandle(IPath path, DiagramFactory<PersistedClassDiagram, ?> diagramFactory) {
        super(path, diagramFactory);
    }

    @Override
    public String toString() {
        
        return Helper.baseClassName(getClass().getName())+"["+path().toPortableString()+"]";
    }

    @Override
    public void unmarshalFile(boolean refresh) {
        
    	super.unmarshalFile(refresh);
        // This comes after super.unmarshalFile so that persistedDiagram() already holds the newly
        // read diagram when the visitor walks it.
        ConnectToHandlesVisitor visitor = new ConnectToHandlesVisitor(this);
        persistedDiagram().accept(visitor);
    }

    @Override
    public void unmarshalModel() {
        
        // The disconnect below runs only after this call returns, so the persisted nodes stay
        // connected for the whole base unmarshalModel call.
        super.unmarshalModel();

        // disconnect all persisted nodes from their handles
        persistedDiagram().accept(new DisconnectFromHandlesVisitor());
    }

    @Override
    public void close() {
        // clear the model of every node before closing
        if (diagram() != null) diagram().accept(new ClassDiagramVisitor.Handler() {
           
            @Override
            public void visitElement(Element element) {
                if (element instanceof ModelNode) {
                    ((ModelNode)element).clearModel();
                }
            }
        });
        // The steps run in a fixed order: live nodes drop their models first, then the persisted
        // nodes are reconnected, and only then is the live diagram released. Each step is guarded
        // against null, so a handle whose diagram was never loaded can still be closed.
        if (persistedDiagram() != null) persistedDiagram().accept(new ConnectToHandlesVisitor(this));
        setDiagram(null);
        isDirty = false;
        super.close();
    }

    @Override
    public void setPath(IPath path) {
        
        IPath old = this.path();
        super.setPath(path);
        // The old path is captured before super.setPath replaces it, so that the manager can move
        // its entry from the old path to the new one.
        this.manager().updateDiagram(old, path);
    }

    public String projectName(){
        // Takes the first segment as the project name, so this relies on the path starting with
        // the project.
        return this.path().segment(0);
    }

    /* (non-Javadoc)
     * @see com.normelin.uml.model.DiagramHandle#diagram()
     */
    @Override
    public ClassDiagram diagram() {
        return (ClassDiagram)super.diagram();
    }

    public void setDiagram(Diagram diagram) {
        // A diagram that is not a ClassDiagram throws ClassCastException here, while null passes
        // the cast; close relies on that to release the diagram.
        super.setDiagram((ClassDiagram)diagram);
    }

    public PersistedClassDiagram persistedDiagram() {
        return super.persistedDiagram();
    }

    public void modelChange(ModelEvent event) {     
        
        // Other attribute changes leave isDirty as it was. In this class the flag is set only here
        // and cleared only in close.
        if ("projectName".equals(event.attribute()) || "qualifiedName".equals(event.attribute()) || "path".equals(event.attribute())) {
            isDirty = true;
        }
    }

}
