/*
 * Tests the editor's options on a diagram opened from demo.ucls: merging and splitting
 * associations, the diagram's add options and how saving keeps them, toggling display options of
 * nodes, associations and the diagram, and the corner where a self-association loop is drawn. The
 * helpers find nodes by qualified name in the diagram model and edit parts through the viewer's
 * registry, so tests select and check model objects rather than edit parts. action refreshes an
 * action's enabled and checked state before returning it, because tests read that state right
 * after changing the selection. Each test adds its own nodes with add or a direct drop.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.persistence.PersistedClassDiagram;
import com.normelin.uml.model.diagram.LanguageElementNode;
import com.normelin.uml.model.diagram.Node;

/**
 * Merging and splitting associations, the diagram's add-options, the display options
 * and the corner of self-relationships, in the editor that Eclipse opens on a .ucls file.
 */
public class EditorOptionsTest {

    private Workspace ws;

    private ClassDiagramEditor editor;

    private IFile file;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("EditorOptionsTest");
        // Item's field out points to Edge, whose field from points back; next makes a
        // self-association; size has an initial value; run is an operation.
        ws.source("Item", "public class Item {\n    Edge out;\n    Item next;\n    int size = 3;\n    void run(int n) {}\n}");
        ws.source("Edge", "public class Edge {\n    Item from;\n}");
        // Leaf extends Item, which gives a Generalization when both are added.
        ws.source("Leaf", "public class Leaf extends Item {}");
        ws.build();
        file = ws.newDiagram("demo.ucls");
        // The new diagram file is settled before the editor is opened on it.
        Workspace.settle();
        editor = (ClassDiagramEditor) Workspace.open(file);
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    @Test
    public void mergeTwoAssociationsAndSplitThemAgain() throws Exception {
        add("Item", "Edge");
        Association out = association("Item", "out");
        Association from = association("Edge", "from");
        String merge = "com.normelin.uml.relationship.merge";
        select(association("Item", "next"));
        // next runs from Item back to Item, so there is no reverse association to merge with.
        assertFalse("a self-association has no reverse", action(merge).isEnabled());
        select(out);
        // Selecting out alone is enough: its reverse from Edge's field from is found by the
        // action.
        assertTrue(action(merge).isEnabled());
        action(merge).run();
        assertTrue(out.isBidirectional());
        // After merging, Edge's only association is the bidirectional out; the separate
        // association from Edge's field has gone.
        assertEquals(Set.of(out), classifier("Edge").factory(Association.class).relationships());
        // The merged association's target end now carries Edge's attribute node.
        assertNotNull(out.targetEnd().attributeNode());

        editor.getCommandStack().undo();
        assertFalse(out.isBidirectional());
        // Merging also works with both associations selected.
        select(out, from);
        action(merge).run();
        assertTrue(out.isBidirectional());

        String split = "com.normelin.uml.association.split";
        select(out);
        assertTrue(action(split).isEnabled());
        action(split).run();
        assertFalse(out.isBidirectional());
        // Splitting gives Edge an association of its own again; out is removed from the set to
        // reach it.
        Set<Association> edge = classifier("Edge").factory(Association.class).relationships();
        edge.remove(out);
        Association back = edge.iterator().next();
        // The split-off association runs from Edge's field from back to Item.
        assertSame(classifier("Item"), back.targetEnd().node());
        assertEquals("from", back.sourceEnd().attributeNode().model().name());
        select(out);
        assertFalse("nothing left to split", action(split).isEnabled());
    }

    @Test
    public void addOptionsOfTheDiagramAreSavedAndGovernAddedNodes() throws Exception {
        String generalizations = "com.normelin.uml.relationship.generalization.default";
        // Selecting nothing selects the diagram, whose add options the action toggles.
        select();
        assertTrue(action(generalizations).isChecked());
        action(generalizations).run();
        assertFalse(action(generalizations).isChecked());
        assertFalse(diagram().relationshipAddOptions().addGeneralizations());

        editor.doSave(null);
        // Reading the saved file back shows the cleared flag was written while the association
        // flag stayed set.
        PersistedClassDiagram saved = (PersistedClassDiagram) Activator.instance().diagramFactory().unmarshal(file.getContents());
        assertFalse(saved.addGeneralizations());
        assertTrue(saved.addAssociations());

        add("Item", "Leaf");
        // Leaf is added without its generalization to Item.
        assertEquals(0, classifier("Leaf").factory(Generalization.class).relationships().size());
        // The one association is Item's self-association next; Edge is not on the diagram.
        assertEquals("associations still come along", 1, classifier("Item").factory(Association.class).relationships().size());
    }

    @Test
    public void displayOptionsOfNodesAssociationsAndTheDiagram() throws Exception {
        select();
        // Turned off on the diagram before any node is added, so new nodes take that default.
        action("com.normelin.uml.display.operations").run();
        add("Item", "Edge");
        ClassifierNode item = classifier("Item");
        assertFalse("the diagram's default is taken by new nodes", item.classifierDisplayOptions().showOperations());
        ClassifierDisplayOptions display = item.classifierDisplayOptions();

        // Keys are the suffixes of the action ids; the insertion order of LinkedHashMap fixes the
        // order in which the options are toggled.
        Map<String, Supplier<Boolean>> options = new LinkedHashMap<>();
        options.put("autosize", display::autoSize);
        options.put("package_name", display::showPackageName);
        options.put("visibility", display::showVisibility);
        options.put("attributes", display::showAttributes);
        options.put("operations", display::showOperations);
        options.put("attr_default", display::showInitialValue);
        options.put("oper_signature", display::showSignature);
        for (Map.Entry<String, Supplier<Boolean>> option : options.entrySet()) {
            select(item);
            boolean before = option.getValue().get();
            action("com.normelin.uml.display." + option.getKey()).run();
            // Each action must flip exactly the option that its key names.
            assertEquals(option.getKey(), !before, option.getValue().get());
        }
        // The attributes toggle in the loop turned a shown compartment off, so the figure of the
        // attributes compartment is hidden.
        assertFalse("attribute compartment hidden", figure(item.model().attributes()).isVisible());

        Association out = association("Item", "out");
        AssociationDisplayOptions associationDisplay = out.associationDisplayOptions();
        select(out);
        action("com.normelin.uml.display.labels").run();
        action("com.normelin.uml.display.multiplicity").run();
        assertFalse(associationDisplay.showLabels());
        assertFalse(associationDisplay.showMultiplicity());
        // Toggling an association's options leaves the diagram's association defaults as they
        // were.
        assertTrue("the diagram keeps its own", diagram().associationDisplayOptions().showLabels());

        // java.util.ArrayList comes from a class file, not from source in the project.
        execute(Workspace.drop(editor, new Point(200, 200), ws.javaProject.findType("java.util.ArrayList")));
        select(node("java.util.ArrayList"));
        assertFalse("no attribute default for class files", action("com.normelin.uml.display.attr_default").isEnabled());
    }

    @Test
    public void selfRelationshipCorner() throws Exception {
        add("Item");
        ClassifierNode item = classifier("Item");
        Rectangle bounds = figure(item).getBounds();
        IFigure loop = ((GraphicalEditPart) part(association("Item", "next"))).getFigure();
        // By default the loop sticks out past the bottom and right edges of Item's figure.
        assertTrue("bottom right by default", loop.getBounds().right() > bounds.right() && loop.getBounds().bottom() > bounds.bottom());

        select(item);
        action("TOP_LEFT").run();
        Workspace.settle();
        assertEquals(Node.Corner.TOP_LEFT, item.selfConnectionCorner());
        // The loop now sticks out past the top and left edges of the bounds read before the
        // change.
        assertTrue(loop.getBounds().x < bounds.x && loop.getBounds().y < bounds.y);
        select(item);
        assertTrue(action("TOP_LEFT").isChecked());
        select(association("Item", "next"));
        // The corner actions are disabled while an association is selected.
        assertFalse("only nodes", action("TOP_LEFT").isEnabled());
    }

    // --- helpers

    private ClassDiagram diagram() {
        return (ClassDiagram) editor.diagram();
    }

    private void add(String... names) throws Exception {
        List<Object> types = new ArrayList<>();
        for (String name : names) {
            types.add(ws.javaProject.findType("demo." + name));
        }
        // All types are dropped in one command at (200, 200) and settled before returning.
        execute(Workspace.drop(editor, new Point(200, 200), types.toArray()));
    }

    private void execute(Command command) throws Exception {
        editor.getCommandStack().execute(command);
        Workspace.settle();
    }

    private LanguageElementNode node(String qualifiedName) {
        // Nodes are matched by the qualified name of their model; a missing node fails the test
        // with an AssertionError naming it.
        for (LanguageElementNode node : diagram().languageElementNodes()) {
            if (node.model().identifier().qualifiedName().equals(qualifiedName)) {
                return node;
            }
        }
        throw new AssertionError(qualifiedName);
    }

    private ClassifierNode classifier(String name) {
        return (ClassifierNode) node("demo." + name);
    }

    private Association association(String owner, String attribute) {
        // Associations are matched by the name of their source end's attribute, among those the
        // owner's node holds.
        for (Association association : classifier(owner).factory(Association.class).relationships()) {
            if (association.sourceEnd().attributeNode().model().name().equals(attribute)) {
                return association;
            }
        }
        throw new AssertionError(owner + "." + attribute);
    }

    private EditPart part(Object model) {
        // The viewer's registry maps a model object to its edit part; a model with no part gives
        // null.
        return (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(model);
    }

    private IFigure figure(Object model) {
        return ((GraphicalEditPart) part(model)).getFigure();
    }

    /** Selects the models' edit parts; none selects the diagram. */
    private void select(Object... models) throws Exception {
        List<EditPart> parts = new ArrayList<>();
        for (Object model : models) {
            parts.add(part(model));
        }
        editor.getGraphicalViewer().setSelection(new StructuredSelection(parts));
        Workspace.settle();
    }

    private IAction action(String id) {
        IAction action = editor.getActionRegistry().getAction(id);
        ((UpdateAction) action).update();
        return action;
    }
}
