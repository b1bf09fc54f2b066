/*
 * Checks that an open diagram editor follows workspace changes: edits to and deletions of the Java
 * sources it shows, and the deletion, move, rewrite and addition of .ucls files. setUp gives
 * demo.A a B field and an int field and creates demo.B. diagram opens a new diagram, drops the
 * named types and saves it, but leaves the editor open. node finds a shown node by its simple
 * name. Each change is followed by Workspace.settle, so the plug-in's jobs and posted UI updates
 * finish before the assertions.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IFileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.diagram.LanguageElementNode;

public class ResourceChangeTest {

    private Workspace ws;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("resources");
        ws.source("A", "public class A {\n    B b;\n    int n;\n}");
        ws.source("B", "public class B {\n}");
        Workspace.settle();
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    @Test
    public void javaEditsRefreshOpenDiagram() throws Exception {
        DiagramEditor editor = diagram("d.ucls", "A", "B");
        // Before the edit, the B field gives A an association.
        assertFalse(node(editor, "A").factory(Association.class).relationships().isEmpty());

        // Written in a thread of its own, as a refactoring or a background job does it
        Workspace.forked(monitor -> ws.write("src/demo/A.java", "package demo;\n\npublic class A {\n    int n;\n}\n"));
        Workspace.settle();
        // The rewritten A has no B field, so its association is gone and n alone remains among the
        // model's attributes.
        assertTrue(node(editor, "A").factory(Association.class).relationships().isEmpty());
        List<String> attributes = new ArrayList<>();
        for (Attribute attribute : ((IClassifierHandle) node(editor, "A").model()).attributes()) {
            attributes.add(attribute.name());
        }
        assertEquals(List.of("n"), attributes);
        // The refresh changed the diagram, so the editor is dirty even though nothing was edited
        // in it.
        assertTrue(editor.isDirty());

        // Deleting B.java removes B's node, while A's node stays.
        ws.file("src/demo/B.java").delete(true, null);
        Workspace.settle();
        assertNull(node(editor, "B"));
        assertNotNull(node(editor, "A"));
    }

    @Test
    public void deletedDiagramFileClosesItsEditor() throws Exception {
        DiagramEditor editor = diagram("d.ucls", "A");
        IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();

        file.delete(true, null);
        Workspace.settle();
        // This was the only open editor, so none remain, and the manager no longer has a diagram
        // at the old path.
        assertEquals(0, Workspace.page().getEditorReferences().length);
        assertNull(Activator.manager().diagramHandle(file.getFullPath()));
    }

    @Test
    public void movedChangedAndAddedDiagramFilesAreFollowed() throws Exception {
        DiagramEditor editor = diagram("d.ucls", "A");
        IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();

        // The editor's input follows the move, and the manager holds the diagram under the new
        // path.
        file.move(ws.file("e.ucls").getFullPath(), true, null);
        Workspace.settle();
        assertEquals(ws.file("e.ucls"), ((IFileEditorInput) editor.getEditorInput()).getFile());
        assertNotNull(Activator.manager().diagramHandle(ws.file("e.ucls").getFullPath()));

        // The file is rewritten to show B instead of A, by qualified name and by source file, and
        // the open editor must reload it.
        String xml = ws.read(ws.file("e.ucls")).replace("demo.A", "demo.B").replace("A.java", "B.java");
        ws.write("e.ucls", xml);
        Workspace.settle();
        assertNull(node(editor, "A"));
        assertNotNull(node(editor, "B"));

        // A new .ucls file with the same content is registered as a diagram without ever being
        // opened.
        ws.write("f.ucls", xml);
        Workspace.settle();
        assertNotNull(Activator.manager().diagramHandle(ws.file("f.ucls").getFullPath()));
    }

    /** An open editor on a new diagram at path showing the types, dropped on it and saved. */
    private DiagramEditor diagram(String path, String... types) throws Exception {
        DiagramEditor editor = (DiagramEditor) Workspace.open(ws.newDiagram(path));
        IJavaElement[] elements = new IJavaElement[types.length];
        for (int i = 0; i < types.length; i++) {
            elements[i] = ws.demo.getCompilationUnit(types[i] + ".java").getType(types[i]);
        }
        editor.getCommandStack().execute(Workspace.drop(editor, new Point(20, 20), (Object[]) elements));
        editor.doSave(null);
        // The editor stays open, so each test can watch its diagram react.
        Workspace.settle();
        return editor;
    }

    /**
     * First node whose model's simple name equals name, cast to RelationshipNode; null when no
     * node shows it.
     */
    private static RelationshipNode node(DiagramEditor editor, String name) {
        for (LanguageElementNode node : editor.diagram().languageElementNodes()) {
            if (node.model().name().equals(name)) {
                return (RelationshipNode) node;
            }
        }
        return null;
    }
}
