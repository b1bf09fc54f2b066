/*
 * Tests adding Java elements and relationships to a class diagram. Each test gets a fresh project
 * whose package demo holds five sources, with Circle extending Base, implementing Shape, holding
 * Point and raw List fields, drawing on a Canvas and nesting Inner. The drop helper builds the
 * CreateRequest through the editor's own DropTargetListener from a LocalSelectionTransfer
 * selection and asks the diagram edit part for a command, which execute checks and runs on the
 * command stack. contextMenu, submenu and find rebuild the viewer's context menu and look up
 * entries by text, while mouse and click send raw SWT events to the viewer's control to drive the
 * active tool. candidates and names query the "java" handle factory directly, without an editor.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.actions.AddAssociationTool;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipAddOptions;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.controller.request.DefaultCreationFactory;
import com.normelin.uml.editor.DropTargetListener;
import com.normelin.uml.model.AssociationCandidate;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.LanguageElementNode;

/**
 * Adding Java elements and their relationships to a class diagram, in the editor that
 * Eclipse opens on a .ucls file.
 */
public class EditorAddTest {

    /**
     * Recreated in setUp for each test and deleted in tearDown.
     */
    private Workspace ws;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("EditorAddTest");
        ws.source("Shape", "public interface Shape {}");
        ws.source("Base", "public class Base {}");
        ws.source("Point", "public class Point {}");
        ws.source("Canvas", "public class Canvas {}");
        // Circle's members give one candidate of each kind: Base by generalization, Shape by
        // realization, center by association, Inner by nesting and Canvas through the parameter of
        // draw; the raw List field points is the attribute used for a hand-made association.
        ws.source("Circle", "public class Circle extends Base implements Shape {\n"
                + "    private Point center;\n"
                + "    private java.util.List points;\n"
                + "    void draw(Canvas canvas) {}\n"
                + "    class Inner {}\n}");
        ws.build();
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    @Test
    public void dropAddsNewElementsAroundTheDropPointWithTheirRelationships() throws Exception {
        ClassDiagramEditor editor = openDiagram();
        ClassDiagram diagram = diagram(editor);
        // Base is dropped alone first, so the second drop must skip it instead of adding it twice.
        execute(editor, drop(editor, new Point(300, 200), type("Base")));
        // The second drop mixes a compilation unit, the already shown Base, the demo package, its
        // source root and a plain String, so the listener has to sort Java elements from other
        // objects.
        Command command = drop(editor, new Point(300, 200), ws.demo.getCompilationUnit("Circle.java"), type("Base"),
                ws.demo, ws.demo.getParent(), "no Java element");
        execute(editor, command);

        // Five nodes: Base, Circle and Inner from the unit, the demo package and the src root; the
        // String adds nothing.
        assertEquals(5, diagram.languageElementNodes().size());
        assertTrue(node(diagram, "demo") instanceof PackageNode);
        assertTrue(node(diagram, "src") instanceof ComponentNode);
        assertEquals(1, relationships(node(diagram, "demo.Circle"), Generalization.class));
        assertEquals(1, relationships(node(diagram, "demo.Circle"), Nesting.class));
        // A set of centre points has five entries only if no two nodes share a centre, while each
        // centre must lie within 400 of (300, 200).
        Set<Point> centres = new HashSet<>();
        for (LanguageElementNode node : diagram.languageElementNodes()) {
            centres.add(node.position().getCenter());
            assertTrue(node + " near the drop point", node.position().getCenter().getDistance(new Point(300, 200)) < 400);
        }
        assertEquals("nodes laid out apart", 5, centres.size());
        // The newly added Circle is selected after the drop.
        assertTrue(editor.getGraphicalViewer().getSelectedEditParts().contains(part(editor, node(diagram, "demo.Circle"))));

        // When every dropped Java element is already shown, the diagram part gives no command at
        // all rather than an empty one.
        assertNull("all shown already", drop(editor, new Point(0, 0), type("Circle"), "no Java element"));
    }

    @Test
    public void addJavaClassifierFromDialogAtTheMousePosition() throws Exception {
        ClassDiagramEditor editor = openDiagram();
        ClassDiagram diagram = diagram(editor);
        execute(editor, drop(editor, new Point(100, 100), type("Base")));
        // Deselecting first means the context menu is built for the empty diagram.
        editor.getGraphicalViewer().deselectAll();
        IAction action = find(submenu(contextMenu(editor), "&Add"), "&Java Classifier");

        // A one-element array carries the title out of the timer callback that cancels the modal
        // dialog opened by run.
        String[] title = new String[1];
        closeDialog(title);
        action.run();
        assertEquals("Add Java Classifier", title[0]);
        // Cancelling the dialog leaves the diagram with only Base.
        assertEquals("Cancel adds nothing", 1, diagram.languageElementNodes().size());

        // what run() does with the chosen type, beside the dialog
        mouse(editor, SWT.MouseMove, new Point(250, 300));
        CreateRequest request = new CreateRequest();
        request.setFactory(new DefaultCreationFactory(type("Circle"), "com.normelin.uml.classifier.add.fromworkspace"));
        request.setLocation(editor.mouseLocation());
        execute(editor, editor.diagramEditPart().getCommand(request));
        // The node is centred on the mouse point (250, 300) rather than placed with its corner
        // there.
        assertEquals(new Point(250, 300), node(diagram, "demo.Circle").position().getCenter());
        // The generalization to Base, already on the diagram, is added together with Circle.
        assertEquals(1, relationships(node(diagram, "demo.Circle"), Generalization.class));
    }

    @Test
    public void addRelatedClassifierWhereTheUserClicks() throws Exception {
        ClassDiagramEditor editor = openDiagram();
        ClassDiagram diagram = diagram(editor);
        execute(editor, drop(editor, new Point(100, 100), type("Circle")));
        select(editor, node(diagram, "demo.Circle"));
        IMenuManager add = submenu(contextMenu(editor), "&Add");
        // Each relationship submenu lists the selected Circle's candidates of that kind by
        // qualified name.
        assertNotNull(find(submenu(add, "&Realized"), "demo.Shape"));
        assertNotNull(find(submenu(add, "&Associated"), "demo.Point"));
        assertNotNull(find(submenu(add, "&Nested"), "demo.Circle.Inner"));
        IAction generalized = find(submenu(add, "&Generalized"), "demo.Base");

        // Running the entry only switches to a CreationTool; Base is added by the click that
        // follows, centred at the click point (400, 300).
        generalized.run();
        assertTrue(editor.getEditDomain().getActiveTool() instanceof CreationTool);
        click(editor, new Point(400, 300));
        assertEquals(new Point(400, 300), node(diagram, "demo.Base").position().getCenter());
        assertEquals(1, relationships(node(diagram, "demo.Circle"), Generalization.class));
    }

    @Test
    public void addRelationshipsBetweenShownNodes() throws Exception {
        ClassDiagramEditor editor = openDiagram();
        ClassDiagram diagram = diagram(editor);
        RelationshipAddOptions options = diagram.relationshipAddOptions();
        // With all four add-options off, dropping every unit adds nodes with no relationships, so
        // each action below starts from zero.
        options.setAddGeneralizations(false);
        options.setAddRealizations(false);
        options.setAddAssociations(false);
        options.setAddNestingRelationships(false);
        // The cast passes the unit array as the varargs array itself, one element per unit.
        execute(editor, drop(editor, new Point(200, 200), (Object[]) ws.demo.getCompilationUnits()));
        RelationshipNode circle = node(diagram, "demo.Circle");
        assertEquals(0, relationships(circle, Generalization.class));
        select(editor, circle);

        // Each row pairs the suffix of an action id with the relationship class that action must
        // add.
        Object[][] kinds = { { "generalization", Generalization.class }, { "realization", Realization.class },
            { "association", Association.class }, { "nesting", Nesting.class }, { "dependency", Dependency.class } };
        for (Object[] kind : kinds) {
            IAction action = editor.getActionRegistry().getAction("com.normelin.uml.relationship." + kind[0]);
            assertTrue(kind[0] + " enabled", action.isEnabled());
            action.run();
            // The cast is unchecked; every row's second entry is a Relationship subclass.
            assertEquals(kind[0].toString(), 1, relationships(circle, (Class<? extends Relationship>) kind[1]));
        }
        // Base, Shape and Point are covered by the relationships above: only Canvas is left
        assertEquals(1, relationships(circle, Dependency.class));

        // Relationships adds the kinds that the diagram's add-options name
        for (int i = 0; i < kinds.length; i++) {
            // One undo per action run above removes the relationships again, leaving Circle with
            // none.
            editor.getCommandStack().undo();
        }
        options.setAddGeneralizations(true);
        options.setAddNestingRelationships(true);
        // The general Relationships action adds only the kinds now switched on, generalization and
        // nesting, so realization stays at zero.
        editor.getActionRegistry().getAction("com.normelin.uml.relationship.relationship").run();
        assertEquals(1, relationships(circle, Generalization.class));
        assertEquals(1, relationships(circle, Nesting.class));
        assertEquals(0, relationships(circle, Realization.class));
    }

    @Test
    public void addAssociationFromASelectedAttribute() throws Exception {
        ClassDiagramEditor editor = openDiagram();
        ClassDiagram diagram = diagram(editor);
        // Associations are switched off so the drop does not add the Point association itself.
        diagram.relationshipAddOptions().setAddAssociations(false);
        execute(editor, drop(editor, new Point(200, 200), type("Circle"), type("Point")));
        ClassifierNode circle = (ClassifierNode) node(diagram, "demo.Circle");
        // points is a raw List, so no associated type follows from the field; that is why the
        // hand-made association is offered for it.
        Attribute points = attribute(circle, "points");
        select(editor, points);
        IAction action = find(contextMenu(editor), "Add Association");
        assertTrue(action.isEnabled());

        action.run();
        assertTrue(editor.getEditDomain().getActiveTool() instanceof AddAssociationTool);
        // Clicking Point's centre with the association tool creates the association and returns to
        // selecting.
        click(editor, node(diagram, "demo.Point").position().getCenter());
        assertFalse("back to selecting", editor.getEditDomain().getActiveTool() instanceof AddAssociationTool);

        // Circle's only association targets Point and is navigable toward it.
        Association association = (Association) circle.factory(Association.class).relationships().iterator().next();
        assertSame(node(diagram, "demo.Point"), association.targetEnd().node());
        assertTrue(association.targetEnd().isNavigable());
        // The attribute's figure is hidden once the association represents it.
        assertFalse("the attribute left the compartment", ((GraphicalEditPart) part(editor, points)).getFigure().isVisible());

        select(editor, attribute(circle, "center"));
        // The same action object turns disabled when center, typed as Point, is selected.
        assertFalse("a typed field needs no hand-made association", action.isEnabled());
    }

    @Test
    public void javaTypesYieldRelationshipCandidates() throws Exception {
        ws.source("Element", "public class Element {}");
        // A second package in the same source root lets Thing import demo.Element, and lets Holder
        // see Thing through import other.*.
        IPackageFragment other = ((IPackageFragmentRoot) ws.demo.getParent()).createPackageFragment("other", true, null);
        // Thing also imports a missing class and a missing static member, so the dependency
        // candidates must skip imports that do not resolve.
        other.createCompilationUnit("Thing.java", "package other;\nimport demo.Element;\nimport gone.Missing;\nimport static gone.Gone.value;\npublic class Thing {}\n", true, null);
        // Holder's fields cover single, array, generic, two-dimensional array, map, qualified,
        // raw, type-variable, primitive, Bag and unresolved-supertype cases.
        ws.source("Holder", "import java.util.*;\nimport other.*;\n"
                + "public class Holder<T> extends Base implements Shape, Comparable<Holder<T>> {\n"
                + "    Element one;\n    Element[] array;\n    List<Element> list;\n    Thing[][] grid;\n"
                + "    Map<String, ? extends Element> map;\n    java.util.Set<Element> set;\n    Collection raw;\n    T typed;\n    int count;\n"
                + "    Bag<Element> bag;\n    Odd odd;\n"
                + "    public int compareTo(Holder<T> o) { return 0; }\n"
                + "    Canvas paint() { return null; }\n"
                + "    enum Kind implements Shape { A }\n}");
        ws.source("Sub", "public interface Sub extends Shape {}");
        // Bag extends Collection, so a Bag field counts as many-valued.
        ws.source("Bag", "public interface Bag<E> extends java.util.Collection<E> {}");
        // Odd's supertypes do not exist, yet an Odd field is still expected as a single-valued
        // association.
        ws.source("Odd", "public class Odd extends Lost implements Gone {}");
        ws.build();

        assertEquals(Set.of("demo.Base"), names(candidates(type("Holder"), Generalization.class)));
        assertEquals(Set.of("demo.Shape", "java.lang.Comparable"), names(candidates(type("Holder"), Realization.class)));
        // For an interface, extends gives a generalization and no realization.
        assertEquals(Set.of("demo.Shape"), names(candidates(type("Sub"), Generalization.class)));
        assertEquals(Set.of(), names(candidates(type("Sub"), Realization.class)));
        assertEquals(Set.of("demo.Holder.Kind"), names(candidates(type("Holder"), Nesting.class)));
        IType kind = type("Holder").getType("Kind");
        // The enum Kind realizes Shape but has no generalization or association candidates.
        assertEquals(Set.of("demo.Shape"), names(candidates(kind, Realization.class)));
        assertEquals(Set.of(), names(candidates(kind, Generalization.class)));
        assertEquals(Set.of(), names(candidates(kind, Association.class)));
        assertTrue(names(candidates(type("Holder"), Dependency.class)).containsAll(Set.of("demo.Canvas", "demo.Element")));
        // Only demo comes from the package's imports; the unresolvable gone imports add nothing.
        assertEquals("an import the build path lacks gives none", Set.of("demo"), names(candidates(other, Dependency.class)));

        Set<String> associations = new HashSet<>();
        for (RelationshipCandidate candidate : candidates(type("Holder"), Association.class)) {
            AssociationCandidate association = (AssociationCandidate) candidate;
            Multiplicity multiplicity = association.multiplicity();
            // Each key is attribute:type:min..max, with MULTIPLICITY_N written as *.
            associations.add(association.attributeName() + ":" + association.identifier().qualifiedName() + ":"
                    + multiplicity.minimum() + ".." + (multiplicity.maximum() == Multiplicity.MULTIPLICITY_N ? "*" : multiplicity.maximum()));
        }
        // One-valued fields give 0..1, arrays, collections, Bag and the map's value bound give
        // 0..*; raw Collection, the type variable T and int give no association.
        assertEquals(Set.of("one:demo.Element:0..1", "array:demo.Element:0..*", "list:demo.Element:0..*",
                "grid:other.Thing:0..*", "map:demo.Element:0..*", "set:demo.Element:0..*",
                "bag:demo.Element:0..*", "odd:demo.Odd:0..1"), associations);
    }


    // --- helpers

    private ClassDiagramEditor openDiagram() throws Exception {
        // The empty diagram file is created and settled before it is opened.
        IFile file = ws.newDiagram("demo.ucls");
        Workspace.settle();
        return (ClassDiagramEditor) Workspace.open(file);
    }

    private static ClassDiagram diagram(ClassDiagramEditor editor) {
        return (ClassDiagram) editor.diagram();
    }

    private IType type(String name) throws Exception {
        // findType returns null when demo has no such type.
        return ws.javaProject.findType("demo." + name);
    }

    /** The request that the editor's drop listener makes from the dragged selection. */
    private static Command drop(ClassDiagramEditor editor, Point location, Object... objects) {
        // The selection is put on the LocalSelectionTransfer, from which the listener builds its
        // request; the anonymous subclass only exposes the protected createTargetRequest.
        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(objects));
        var listener = new DropTargetListener(editor.getGraphicalViewer(), LocalSelectionTransfer.getTransfer()) {
            CreateRequest request() {
                return (CreateRequest) createTargetRequest();
            }
        };
        CreateRequest request = listener.request();
        request.setLocation(location);
        return editor.diagramEditPart().getCommand(request);
    }

    private static void execute(ClassDiagramEditor editor, Command command) throws Exception {
        // Checking for a command and executability first makes a failure point at the step that
        // produced it, not at the stack.
        assertNotNull("a command", command);
        assertTrue("executable", command.canExecute());
        editor.getCommandStack().execute(command);
        Workspace.settle();
    }

    /**
     * Unlike the lookup in DiagramFileTest, a missing name fails at once, listing the nodes that
     * are shown.
     */
    private static RelationshipNode node(ClassDiagram diagram, String qualifiedName) {
        for (LanguageElementNode node : diagram.languageElementNodes()) {
            if (node.model().identifier().qualifiedName().equals(qualifiedName)) {
                return (RelationshipNode) node;
            }
        }
        throw new AssertionError(qualifiedName + " not in " + diagram.languageElementNodes());
    }

    private static int relationships(RelationshipNode node, Class<? extends Relationship> type) {
        // Counts the node's relationships of the given kind from the factory for that kind.
        return node.factory(type).relationships().size();
    }

    private static Attribute attribute(ClassifierNode node, String name) {
        for (Attribute attribute : node.model().attributes()) {
            if (attribute.name().equals(name)) {
                return attribute;
            }
        }
        throw new AssertionError(name);
    }

    private static EditPart part(ClassDiagramEditor editor, Object model) {
        // The registry maps model objects to edit parts; null if the model has no part.
        return (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(model);
    }

    private static void select(ClassDiagramEditor editor, Object model) throws Exception {
        editor.getGraphicalViewer().select(part(editor, model));
        Workspace.settle();
    }

    private static MenuManager contextMenu(ClassDiagramEditor editor) {
        // A new menu is built on each call, so its entries and enablement reflect the current
        // selection.
        MenuManager menu = new MenuManager();
        ((ContextMenuProvider) editor.getGraphicalViewer().getContextMenu()).buildContextMenu(menu);
        return menu;
    }

    private static IMenuManager submenu(IMenuManager menu, String text) {
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof MenuManager && text.equals(((MenuManager) item).getMenuText())) {
                return (IMenuManager) item;
            }
        }
        throw new AssertionError("no submenu " + text);
    }

    private static IAction find(IMenuManager menu, String text) {
        for (IContributionItem item : menu.getItems()) {
            if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
                return ((ActionContributionItem) item).getAction();
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Cancels the selection dialog once it is open, keeping its title. */
    private static void closeDialog(String[] title) {
        // Runs every 200 ms until a shell whose data is a SelectionDialog exists; the timer fires
        // while the modal dialog runs its event loop, and it reschedules itself as long as no
        // dialog is found.
        Display.getCurrent().timerExec(200, () -> {
            for (Shell shell : Display.getCurrent().getShells()) {
                if (shell.getData() instanceof SelectionDialog) {
                    title[0] = shell.getText();
                    ((SelectionDialog) shell.getData()).close();
                    return;
                }
            }
            closeDialog(title);
        });
    }

    private static void mouse(ClassDiagramEditor editor, int type, Point at) {
        Control control = editor.getGraphicalViewer().getControl();
        Event event = new Event();
        event.widget = control;
        event.display = control.getDisplay();
        event.x = at.x;
        event.y = at.y;
        // Button 0 for moves, else 1; BUTTON1 is in stateMask only on MouseUp, as SWT reports the
        // button still held at release.
        event.button = type == SWT.MouseMove ? 0 : 1;
        event.stateMask = type == SWT.MouseUp ? SWT.BUTTON1 : 0;
        control.notifyListeners(type, event);
    }

    private static void click(ClassDiagramEditor editor, Point at) throws Exception {
        // Move, down, up in order, so a tool sees the position before the press.
        mouse(editor, SWT.MouseMove, at);
        mouse(editor, SWT.MouseDown, at);
        mouse(editor, SWT.MouseUp, at);
        Workspace.settle();
    }

    private static Set<? extends RelationshipCandidate> candidates(IJavaElement element, Class<? extends Relationship> kind) {
        // The "java" factory builds the handle straight from the Java element, with no diagram
        // involved.
        ILanguageElementHandle handle = Activator.manager().getFactory("java").createHandle(element);
        // The candidate factories are keyed by relationship class.
        return handle.relationshipCandidateFactories().get(kind).candidates();
    }

    private static Set<String> names(Set<? extends RelationshipCandidate> candidates) {
        // Collecting into a set ignores order and duplicate names.
        Set<String> names = new HashSet<>();
        for (RelationshipCandidate candidate : candidates) {
            names.add(candidate.identifier().qualifiedName());
        }
        return names;
    }
}
