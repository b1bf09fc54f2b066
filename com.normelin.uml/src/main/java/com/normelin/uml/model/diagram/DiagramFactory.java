package com.normelin.uml.model.diagram;

import com.normelin.uml.Activator;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.command.EmptyCommand;
import com.normelin.uml.model.persistence.MarshalDiagramVisitor;
import com.normelin.uml.model.persistence.PersistedDiagram;
import com.normelin.uml.model.persistence.PersistedDiagramVisitor;
import com.normelin.uml.model.persistence.PersistedElement;
import com.normelin.uml.model.persistence.UnmarshalDiagramVisitor;
import com.normelin.uml.util.ReaderInputStream;
import com.normelin.uml.util.XMLFormatter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;

import java.io.InputStream;
import java.io.StringReader;

import org.eclipse.core.runtime.IPath;

/**
 * Base implementation of an {@link IDiagramFactory}.
 */
public abstract class DiagramFactory<T extends PersistedDiagram<V>, V extends PersistedDiagramVisitor>
        implements IDiagramFactory<T, V> {

    protected final XStream stream;

    public DiagramFactory() {
        stream = createXStream();
        // Let XStream also load classes through this factory's class loader.
        ((CompositeClassLoader) stream.getClassLoader()).add(getClass().getClassLoader());
    }

    protected abstract XStream createXStream();

    /*
     * "Abstract methods".
     */
    public abstract String fileExtension();

    protected abstract MarshalDiagramVisitor<T> createMarshallingVisitor();

    protected abstract UnmarshalDiagramVisitor createUnmarshallingVisitor(DiagramHandle<?> handle);

    public abstract Diagram createDiagram();

    public abstract DiagramHandle<?> createHandle(IPath path);

    /**
     * Unmarshal a {@link PersistedDiagram} from an XML {@link InputStream}.
     * 
     * @param in
     *            The XML to read from.
     */
    public final T unmarshal(InputStream in) {
        T diagram = (T) stream.fromXML(in);
        return diagram;
    }

    /**
     * Unmarshal a {@link Diagram} from an {@link PersistedDiagram} that is
     * managed using the given {@link DiagramHandle}.
     * 
     * @param persistedDiagram
     *            The persisted model of the diagram.
     * @param handle
     *            A handle to which the diagram talks.
     * @return {@link Diagram}.
     */
    public final Diagram unmarshal(T persistedDiagram, final DiagramHandle<?> handle) {
        UnmarshalDiagramVisitor visitor = createUnmarshallingVisitor(handle);
        persistedDiagram.accept((V) visitor);
        if (visitor.problemElements().size() > 0) {
            Activator.instance().consoleStream().println("Problem(s) when opening diagram '"
                + handle.path().toPortableString() + "':");
            for (PersistedElement<?> persistedElement : visitor.problemElements()) {
                Activator.instance().consoleStream().println(
                        "Removed "+persistedElement+".");
            }
            handle.editor().getStatusLineManager().setMessage(
                    visitor.problemElements().size() + " diagram element(s) removed from "
                            + handle.path().toPortableString());
            // mark as dirty
            handle.editor().getCommandStack().execute(new EmptyCommand("Java Elements changed"));
        }
        return visitor.diagram();
    }

    /**
     * Marshal a {@link PersistedDiagram} to an XML {@link InputStream}.
     * 
     * @param persistedDiagram
     *            An instance of a {@link PersistedDiagram}.
     * @return {@link InputStream}.
     */
    public final InputStream marshal(T persistedDiagram) {
        // The hierachical model of nodes/connections is serialized using XStream.
        StringBuffer buf = new StringBuffer(stream.toXML(persistedDiagram));
        // Format the XML to be more human readable
        buf = XMLFormatter.process(buf);
        return new ReaderInputStream(new StringReader(buf.toString()));
    }

    /**
     * Marshal a {@link Diagram} to a {@link PersistedDiagram}.
     * 
     * @return An instance of {@link PersistedDiagram}.
     */
    public final T marshal(Diagram diagram) {
        MarshalDiagramVisitor<T> visitor = createMarshallingVisitor();
        diagram.accept(visitor);
        return visitor.persistedDiagram();
    }

    /**
     * Marshal a {@link Diagram} to an XML {@link InputStream}.
     * 
     * @return {@link InputStream}.
     */
    public final InputStream marshalComplete(Diagram diagram) {
        return marshal(marshal(diagram));
    }
}
