/*
 * Tests how the class diagram editor places things: dragging and resizing nodes, bendpoints, label
 * positions, fanning out parallel lines, automatic layout, alignment, selection actions and the
 * placement of auto-sized nodes. It also provides the static helpers diagram, action, part and
 * select, which EditorEditTest imports. setUp writes A, B and C and opens d.ucls showing all three
 * before every test, and tearDown deletes the workspace. Some tests drive the edit domain with
 * synthetic left-button mouse events built by mouse; others execute GEF requests or commands
 * directly on the command stack and compare figure bounds and model values afterwards.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.CreateBendpointCommand;
import com.normelin.uml.cls.view.FanRouter;
import com.normelin.uml.model.command.ChangeConstraintCommand;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.Node;

/** Moving, resizing, routing, layout, alignment and selection in the editor. */
public class EditorLayoutTest {

    private Workspace ws;
    /**
     * The editor on d.ucls that setUp opens with A, B and C on it.
     */
    private ClassDiagramEditor editor;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("layout");
        // A extends B and has a field of type C, so A has a Generalization to B and an Association
        // to C.
        ws.source("A", "public class A extends B { C c; }");
        ws.source("B", "public class B { }");
        ws.source("C", "public interface C { }");
        ws.build();
        editor = diagram(ws, "d.ucls", "A", "B", "C");
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    /** Opens a new diagram file in the editor and drops the given types of package demo on it. */
    static ClassDiagramEditor diagram(Workspace ws, String name, String... types) throws Exception {
        // With no types given the new diagram is returned empty.
        ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.open(ws.newDiagram(name));
        if (types.length > 0) {
            List<Object> elements = new ArrayList<>();
            for (String type : types) {
                // Names are simple type names that are looked up in package demo.
                elements.add(ws.javaProject.findType("demo." + type));
            }
            // All types go in through one drop command at (200, 200), so a single undo would
            // remove them all again; settle lets the new figures be laid out before the caller
            // reads their bounds.
            editor.getCommandStack().execute(Workspace.drop(editor, new Point(200, 200), elements.toArray()));
            Workspace.settle();
        }
        return editor;
    }

    static IAction action(ClassDiagramEditor editor, String id) {
        // The registry answers null for an id that is not registered.
        return ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(id);
    }

    /** The node edit part of type demo.<name>, or null. */
    static GraphicalEditPart part(ClassDiagramEditor editor, String name) {
        // Only the diagram's direct children are searched, so connections and labels are never
        // returned; the first node with that simple name wins.
        for (Object part : editor.diagramEditPart().getChildren()) {
            if (((ClassifierNode) ((EditPart) part).getModel()).model().name().equals(name)) {
                return (GraphicalEditPart) part;
            }
        }
        return null;
    }

    /**
     * Takes edit parts, not models; GEF makes the last selected part the primary selection.
     */
    static void select(ClassDiagramEditor editor, Object... parts) {
        editor.getGraphicalViewer().setSelection(new StructuredSelection(parts));
    }

    private Node node(String name) {
        return (Node) part(editor, name).getModel();
    }

    private Point centre(String name) {
        return part(editor, name).getFigure().getBounds().getCenter();
    }

    /**
     * Connections are matched by the simple class name of their model, such as "Generalization" or
     * "Association"; the first match among the source's outgoing lines is returned, or null.
     */
    private ConnectionEditPart connection(String source, String type) {
        for (Object connection : part(editor, source).getSourceConnections()) {
            if (((EditPart) connection).getModel().getClass().getSimpleName().equals(type)) {
                return (ConnectionEditPart) connection;
            }
        }
        return null;
    }

    private MouseEvent mouse(Point at) {
        Event event = new Event();
        event.widget = editor.getGraphicalViewer().getControl();
        event.display = event.widget.getDisplay();
        event.x = at.x;
        event.y = at.y;
        // Button 1 is set, and BUTTON1 in the state mask marks it as held, so moves read as
        // left-button drags.
        event.button = 1;
        event.stateMask = SWT.BUTTON1;
        return new MouseEvent(event);
    }

    @Test
    public void dragMovesSelectedNodesWithTheirBendpointsAndResizeFixesTheSize() throws Exception {
        Connection generalization = (Connection) connection("A", "Generalization").getModel();
        // The bendpoint at (300, 150) sits on A's line to B; both of that line's ends are about to
        // move.
        editor.getCommandStack().execute(new CreateBendpointCommand(generalization, 0, new Point(300, 150)));
        Point a = centre("A");
        Point b = centre("B");
        // With both A and B selected, dragging A moves both.
        select(editor, part(editor, "A"), part(editor, "B"));

        // a user drags A (left of its centre, away from handles, lines and labels) by (60,40)
        Rectangle bounds = part(editor, "A").getFigure().getBounds().getCopy();
        Point from = new Point(bounds.x + bounds.width / 4 + 2, bounds.y + bounds.height / 2);
        GraphicalViewer viewer = editor.getGraphicalViewer();
        // A move before the press lets the tool find the part under the pointer.
        editor.getEditDomain().mouseMove(mouse(from), viewer);
        editor.getEditDomain().mouseDown(mouse(from), viewer);
        editor.getEditDomain().mouseDrag(mouse(from.getTranslated(30, 20)), viewer);
        editor.getEditDomain().mouseDrag(mouse(from.getTranslated(60, 40)), viewer);
        editor.getEditDomain().mouseUp(mouse(from.getTranslated(60, 40)), viewer);
        Workspace.settle();
        assertEquals(a.getTranslated(60, 40), centre("A"));
        assertEquals(b.getTranslated(60, 40), centre("B"));
        // Both ends moved by (60, 40), so the bendpoint moves too: (300 + 60, 150 + 40) is (360,
        // 190).
        assertEquals("the bendpoint between them travels along", new Point(360, 190), generalization.getBendpoint(0));
        // One undo reverts the whole drag, nodes and bendpoint together.
        editor.getCommandStack().undo();
        Workspace.settle();
        assertEquals(a, centre("A"));
        assertEquals(new Point(300, 150), generalization.getBendpoint(0));

        ChangeBoundsRequest resize = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE);
        resize.setEditParts(part(editor, "A"));
        // Growing by 50 by 20 towards the south east keeps the top-left corner in place.
        resize.setSizeDelta(new Dimension(50, 20));
        resize.setResizeDirection(PositionConstants.SOUTH_EAST);
        editor.getCommandStack().execute(part(editor, "A").getCommand(resize));
        Workspace.settle();
        assertFalse("a resized node no longer sizes itself", ((ClassifierNode) node("A")).classifierDisplayOptions().autoSize());
        // The resized A keeps its original top-left corner and grows by exactly 50 by 20.
        assertEquals(new Rectangle(bounds.x, bounds.y, bounds.width + 50, bounds.height + 20), part(editor, "A").getFigure().getBounds());
    }

    @Test
    public void bendpointsAutoRouteEndLabelsAndAutoLocate() throws Exception {
        ConnectionEditPart generalization = connection("A", "Generalization");
        Connection model = (Connection) generalization.getModel();
        // One request is reused: it first creates a bendpoint at index 0, then, retyped, moves
        // that same bendpoint, so the line ends with one point.
        BendpointRequest bend = new BendpointRequest();
        bend.setType(RequestConstants.REQ_CREATE_BENDPOINT);
        bend.setSource(generalization);
        bend.setIndex(0);
        bend.setLocation(new Point(400, 220));
        editor.getCommandStack().execute(generalization.getCommand(bend));
        bend.setType(RequestConstants.REQ_MOVE_BENDPOINT);
        bend.setLocation(new Point(410, 230));
        editor.getCommandStack().execute(generalization.getCommand(bend));
        assertEquals(Arrays.asList(new Point(410, 230)), model.bendpoints());

        select(editor, generalization);
        action(editor, "com.normelin.uml.display.connection.autoroute").run();
        assertTrue("Auto Route drops the bendpoints", model.bendpoints().isEmpty());

        // The first child of A's association part is one of its labels.
        GraphicalEditPart label = (GraphicalEditPart) connection("A", "Association").getChildren().get(0);
        Node labelNode = (Node) label.getModel();
        ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
        move.setEditParts(label);
        move.setMoveDelta(new Point(15, 10));
        // The expected position is taken from the label's figure bounds before the move.
        Rectangle placed = label.getFigure().getBounds().getTranslated(15, 10);
        editor.getCommandStack().execute(label.getCommand(move));
        // A moved label stores its rectangle in its model node.
        assertEquals(placed, labelNode.position());

        select(editor, label);
        IAction autoLocate = action(editor, "com.normelin.uml.connection.label.autolocate");
        assertTrue(autoLocate.isEnabled());
        autoLocate.run();
        // Auto-locate clears the stored position, after which the action has nothing left to do
        // and disables itself.
        assertNull(labelNode.position());
        assertFalse("nothing left to auto-locate", autoLocate.isEnabled());
    }

    @Test
    public void parallelLinesBendApartAfterAMoveAndWhenZoomed() throws Exception {
        // F's two fields of type B give two associations from F to B, drawn between the same pair
        // of nodes.
        ws.source("F", "public class F { B one; B two; }");
        ws.build();
        ClassDiagramEditor fan = diagram(ws, "f.ucls", "F", "B");
        // A size of -1 by -1 keeps only the node's centre: F is placed at (100, 100) and B at
        // (400, 100), side by side.
        fan.getCommandStack().execute(new ChangeConstraintCommand((Node) part(fan, "F").getModel(), new Rectangle(100, 100, -1, -1)));
        fan.getCommandStack().execute(new ChangeConstraintCommand((Node) part(fan, "B").getModel(), new Rectangle(400, 100, -1, -1)));
        Workspace.settle();
        assertFannedOut(fan);
        // Moving B to (100, 400) puts it below F, so the lines run vertically.
        fan.getCommandStack().execute(new ChangeConstraintCommand((Node) part(fan, "B").getModel(), new Rectangle(100, 400, -1, -1)));
        Workspace.settle();
        assertFannedOut(fan);
        ((ZoomManager) fan.getAdapter(ZoomManager.class)).setZoom(2);
        Workspace.settle();
        assertFannedOut(fan);
    }

    /** Of the two lines from F to B one runs straight, the other bends off the line between their centres by the separation. */
    private static void assertFannedOut(ClassDiagramEditor editor) {
        LayerManager layers = (LayerManager) editor.getGraphicalViewer().getEditPartRegistry().get(LayerManager.ID);
        // The separation is read from the FanRouter of the connection layer.
        int separation = ((FanRouter) ((ConnectionLayer) layers.getLayer(LayerConstants.CONNECTION_LAYER)).getConnectionRouter()).getSeparation();
        Point f = part(editor, "F").getFigure().getBounds().getCenter();
        Point b = part(editor, "B").getFigure().getBounds().getCenter();
        List<Integer> sizes = new ArrayList<>();
        for (Object line : part(editor, "F").getSourceConnections()) {
            PointList points = ((PolylineConnection) ((GraphicalEditPart) line).getFigure()).getPoints();
            sizes.add(points.size());
            if (points.size() == 3) {
                Point bend = points.getPoint(1);
                // Distance of the bend from the line through both centres: the magnitude of the
                // cross product divided by the length. Example: f (100, 100), b (400, 100), bend
                // (250, 130) gives |300 × -30 - (-150) × 0| / 300 = 30.
                double offset = Math.abs((b.x - f.x) * (f.y - bend.y) - (f.x - bend.x) * (b.y - f.y)) / f.getDistance(b);
                assertEquals(Arrays.toString(points.toIntArray()), separation, offset, 2);
            }
        }
        sizes.sort(null);
        // Exactly one line has 2 points and the other 3, so one runs straight and the other is
        // bent.
        assertEquals(Arrays.asList(2, 3), sizes);
    }

    @Test
    public void layoutDiagramRanksTheNodesInOneUndoableStep() throws Exception {
        for (String name : new String[] { "A", "B", "C" }) {
            // Each node gets the same centre, (50, 50), in a command of its own, so all three lie
            // on top of each other.
            editor.getCommandStack().execute(new ChangeConstraintCommand(node(name), new Rectangle(50, 50, -1, -1)));
        }
        Workspace.settle();
        action(editor, "com.normelin.uml.class-diagram.layout").run();
        Workspace.settle();
        assertTrue("the superclass above its subclass", centre("B").y < centre("A").y);
        assertTrue("the associated type below", centre("A").y < centre("C").y);
        // A single undo undoes the whole layout, putting all three back on one centre.
        editor.getCommandStack().undo();
        Workspace.settle();
        assertEquals(centre("A"), centre("B"));
        assertEquals(centre("A"), centre("C"));
    }

    @Test
    public void alignNodesToThePrimarySelection() throws Exception {
        // The order of ids matches the order of the edges array below, so the index of an id picks
        // the edge that this alignment sets.
        String[] ids = { "left", "center", "right", "top", "middle", "bottom" };
        select(editor, part(editor, "A"));
        // Alignment needs at least two nodes.
        assertFalse("one node has nothing to align with", action(editor, "org.eclipse.gef.align_left").isEnabled());
        for (String id : ids) {
            // C, the wider one, is selected last and so is the primary selection
            select(editor, part(editor, "A"), part(editor, "B"), part(editor, "C"));
            action(editor, "org.eclipse.gef.align_" + id).run();
            Workspace.settle();
            for (String name : new String[] { "A", "B" }) {
                Rectangle node = part(editor, name).getFigure().getBounds();
                Rectangle primary = part(editor, "C").getFigure().getBounds();
                // Differences between the node's and the primary's left, centre x, right, top,
                // centre y and bottom.
                int[] edges = { node.x - primary.x, node.getCenter().x - primary.getCenter().x, node.right() - primary.right(),
                        node.y - primary.y, node.getCenter().y - primary.getCenter().y, node.bottom() - primary.bottom() };
                // A tolerance of 1 allows for centres that round differently when widths or
                // heights are odd.
                assertEquals(id + " " + name, 0, edges[Arrays.asList(ids).indexOf(id)], 1);
            }
        }
    }

    @Test
    public void selectAllNodesOrConnections() throws Exception {
        // Three nodes; A's two lines are every line of the diagram, since B and C have no outgoing
        // lines.
        List<Object> nodes = new ArrayList<>(editor.diagramEditPart().getChildren());
        List<Object> connections = new ArrayList<>(part(editor, "A").getSourceConnections());
        action(editor, "selectAll").run();
        // selectAll takes the nodes only, in the diagram's child order.
        assertEquals(nodes, editor.getGraphicalViewer().getSelectedEditParts());
        action(editor, "com.normelin.uml.select.connections").run();
        assertEquals(connections, editor.getGraphicalViewer().getSelectedEditParts());
        action(editor, "com.normelin.uml.select.all").run();
        // 5 is the three nodes and the two lines together.
        assertEquals(5, editor.getGraphicalViewer().getSelectedEditParts().size());
        assertTrue(editor.getGraphicalViewer().getSelectedEditParts().containsAll(nodes));
        assertTrue(editor.getGraphicalViewer().getSelectedEditParts().containsAll(connections));
    }

    @Test
    public void autoSizedNodesAreCentredOnTheirPosition() throws Exception {
        GraphicalEditPart a = part(editor, "A");
        Dimension preferred = a.getFigure().getPreferredSize();
        // a moved auto-sized node keeps only its centre, sized -1 by -1
        editor.getCommandStack().execute(new ChangeConstraintCommand(node("A"), new Rectangle(300, 200, -1, -1)));
        Workspace.settle();
        // Example: a preferred size of 120 by 80 would put the top-left corner at (240, 160).
        assertEquals(new Rectangle(300 - preferred.width / 2, 200 - preferred.height / 2, preferred.width, preferred.height),
                a.getFigure().getBounds());
        // a laid-out one keeps a whole rectangle: its centre places the figure, its size is ignored
        editor.getCommandStack().execute(new ChangeConstraintCommand(node("A"), new Rectangle(300, 200, 100, 60)));
        Workspace.settle();
        assertEquals(new Point(350, 230), a.getFigure().getBounds().getCenter());
        assertEquals(preferred, a.getFigure().getSize());
        // without automatic resize the rectangle is taken as it is
        ((ClassifierNode) node("A")).classifierDisplayOptions().setAutoSize(false);
        // Refreshing makes the edit part apply the stored rectangle again under the changed
        // option.
        a.refresh();
        Workspace.settle();
        assertEquals(new Rectangle(300, 200, 100, 60), a.getFigure().getBounds());
    }
}
