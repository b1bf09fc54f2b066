package com.normelin.uml.model.diagram;

import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.persistence.PersistedDiagram;
import com.normelin.uml.model.persistence.PersistedDiagramVisitor;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;

/**
 * Ties a diagram type to its persisted form T and the visitor V that T accepts. The marshal and
 * unmarshal methods convert between a Diagram, the persisted model T and a byte stream.
 */
public interface IDiagramFactory<T extends PersistedDiagram<V>,V extends PersistedDiagramVisitor> {
   /** The extension to save diagrams under */
   String fileExtension();
   /** Create a new diagram.  */
   Diagram createDiagram();
   /** Create an handle for this diagram type. */ 
   DiagramHandle<?> createHandle(IPath path);
   /** Create a node for the given model type. */
   LanguageElementNode createLanguageNode(ILanguageElementHandle model);
   
   /** Unmarshal a diagram from an input stream. */
   T unmarshal( InputStream in);
   /** Unmarshal a diagram with the given persisted model into the given handle. */
   Diagram unmarshal( T persistedDiagram, DiagramHandle<?> handle);
   
   /** Marshal a diagram to input stream. */
   InputStream marshal(T persistedDiagram);
   /** Get the persisted model for this diagram. */
   T marshal( Diagram diagram);
   /** Marshal a diagram completely to a single input stream. */
   InputStream marshalComplete(Diagram diagram);
}
