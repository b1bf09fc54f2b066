/*
 * Exercises the class diagram editor's edit commands on a throwaway workspace: copy, cut, paste,
 * delete, undo and redo, save, zoom, print, saving the diagram as a GIF, opening sources and type
 * hierarchies, and Java search. Each test builds diagrams with the static helpers imported from
 * EditorLayoutTest and runs actions from the editor's action registry or the workbench's global
 * handlers. Results are checked through shown, which flattens a diagram into sorted strings of
 * node names and the targets of their outgoing lines. setUp writes four Java types before every
 * test and tearDown deletes the workspace, so no test sees another's diagrams. Where an action
 * would open a modal dialog or needs a real gesture, the test calls the action's private steps
 * reflectively or feeds synthetic mouse events to the edit domain.
 */
package com.normelin.uml.tests;

import static com.normelin.uml.tests.EditorLayoutTest.action;
import static com.normelin.uml.tests.EditorLayoutTest.diagram;
import static com.normelin.uml.tests.EditorLayoutTest.part;
import static com.normelin.uml.tests.EditorLayoutTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.internal.ui.typehierarchy.TypeHierarchyViewPart;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.model.ClassifierNode;

/** Clipboard, delete, undo/save/zoom/print, GIF image, open and search. */
public class EditorEditTest {

    /**
     * Recreated for every test by setUp and deleted by tearDown.
     */
    private Workspace ws;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("edit");
        // A extends B and holds a field of type C, so a diagram of A, B and C shows A with two
        // outgoing lines, written "A>B,C" by shown, while B and C have none.
        ws.source("A", "public class A extends B { C c; }");
        ws.source("B", "public class B { }");
        ws.source("C", "public interface C { }");
        // E has one field and one method, giving the search test a member to select besides a
        // classifier.
        ws.source("E", "public class E { int n; void m() { } }");
        ws.build();
    }

    @After
    public void tearDown() throws Exception {
        // Deleting the workspace after each test lets the next setUp start from fresh sources and
        // diagram files.
        ws.delete();
    }

    /** Each node's type name with the type names its outgoing lines lead to, e.g. "A>B,C". */
    private static List<String> shown(ClassDiagramEditor editor) {
        // Example: a diagram of A, B and C yields ["A>B,C", "B", "C"]; both the target lists and
        // the node list are sorted so the result does not depend on edit part order and can be
        // compared with a fixed list.
        List<String> nodes = new ArrayList<>();
        for (Object part : editor.diagramEditPart().getChildren()) {
            List<String> targets = new ArrayList<>();
            for (Object connection : ((GraphicalEditPart) part).getSourceConnections()) {
                targets.add(name(((ConnectionEditPart) connection).getTarget()));
            }
            targets.sort(null);
            // A node without outgoing lines is listed by its name alone, with no ">".
            nodes.add(name((EditPart) part) + (targets.isEmpty() ? "" : ">" + String.join(",", targets)));
        }
        nodes.sort(null);
        return nodes;
    }

    private static String name(EditPart part) {
        // Every edit part passed here must have a ClassifierNode model; a connection or label part
        // would fail the cast with a ClassCastException.
        return ((ClassifierNode) part.getModel()).model().name();
    }

    private static void activate(ClassDiagramEditor editor) throws Exception {
        // Used when another editor has been opened since, so that actions run on this one again;
        // settle lets the pending UI work finish first.
        Workspace.page().activate(editor);
        Workspace.settle();
    }

    @Test
    public void copyPastesNodesAndTheirLinksIntoAnotherDiagramOnly() throws Exception {
        ClassDiagramEditor one = diagram(ws, "one.ucls", "A", "B", "C");
        select(one, part(one, "A"), part(one, "B"));
        action(one, "copy").run();
        // The top of the undo stack is recorded so the later assertSame can show that pasting into
        // the same diagram executed no command at all.
        Object lastCommand = one.getCommandStack().getUndoCommand();
        action(one, "paste").run();
        // Every copied node is already shown in one, so the paste adds nothing.
        assertEquals("what is shown already is not pasted again", Arrays.asList("A>B,C", "B", "C"), shown(one));
        assertSame(lastCommand, one.getCommandStack().getUndoCommand());

        ClassDiagramEditor two = diagram(ws, "two.ucls");
        // Edit > Paste of the workbench
        IAction paste = two.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());
        assertTrue(paste.isEnabled());
        paste.run();
        // Only the copied A and B arrive; A's line to C is dropped because C was neither copied
        // nor shown in two, leaving "A>B".
        assertEquals(Arrays.asList("A>B", "B"), shown(two));
        assertEquals("the pasted nodes are selected", 2, two.getGraphicalViewer().getSelectedEditParts().size());
        ClassifierNode pasted = (ClassifierNode) part(two, "A").getModel();
        // The pasted node is a model object of its own: the original A's listeners do not include
        // the edit part of the pasted A.
        assertFalse("each node has listeners of its own", ((ClassifierNode) part(one, "A").getModel()).listeners().contains(part(two, "A")));
        assertTrue("and hears its Java type", pasted.model().listeners().contains(pasted));
        // Pasting leaves the source diagram as it was.
        assertEquals(Arrays.asList("A>B,C", "B", "C"), shown(one));
    }

    @Test
    public void cutMovesNodesToAnotherDiagramAndUndoBringsThemBack() throws Exception {
        ClassDiagramEditor one = diagram(ws, "one.ucls", "A", "B", "C");
        // Cut runs on the active editor here, so one is activated first.
        activate(one);
        select(one, part(one, "A"), part(one, "C"));
        action(one, "cut").run();
        // Cutting A and C takes their lines with them; only B remains.
        assertEquals(Arrays.asList("B"), shown(one));
        assertTrue("the code is left alone", ws.javaProject.findType("demo.A").exists());

        ClassDiagramEditor two = diagram(ws, "two.ucls");
        action(two, "paste").run();
        // The pasted A keeps its line to C, which came along, but not the generalization to B,
        // which two does not show.
        assertEquals(Arrays.asList("A>C", "C"), shown(two));

        // Opening two made it the active editor, so one is brought back before its undo runs.
        activate(one);
        action(one, "undo").run();
        assertEquals(Arrays.asList("A>B,C", "B", "C"), shown(one));
    }

    @Test
    public void pastedNodesLinkToWhatTheTargetDiagramShows() throws Exception {
        ClassDiagramEditor one = diagram(ws, "one.ucls", "A", "B", "C");
        select(one, part(one, "A"));
        action(one, "copy").run();
        // The target diagram already shows B and C, and only A is copied.
        ClassDiagramEditor two = diagram(ws, "two.ucls", "B", "C");
        action(two, "paste").run();
        // The pasted A is linked to the B and C that two already shows, giving it both lines
        // there.
        assertEquals(Arrays.asList("A>B,C", "B", "C"), shown(two));
        assertEquals("the copied diagram gets no second set of lines", Arrays.asList("A>B,C", "B", "C"), shown(one));
        // Undoing the paste removes A and its lines from two only; one keeps its own set
        // throughout.
        two.getCommandStack().undo();
        assertEquals(Arrays.asList("B", "C"), shown(two));
        assertEquals(Arrays.asList("A>B,C", "B", "C"), shown(one));
    }

    @Test
    public void deleteRemovesNodesAndLinesFromTheDiagramNotTheCode() throws Exception {
        ClassDiagramEditor editor = diagram(ws, "d.ucls", "A", "B", "C");
        select(editor, part(editor, "C"));
        // the Delete key
        editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()).run();
        assertEquals(Arrays.asList("A>B", "B"), shown(editor));
        // After C's removal A's only remaining outgoing line is the generalization to B.
        select(editor, part(editor, "A").getSourceConnections().get(0));
        action(editor, "delete").run();
        assertEquals(Arrays.asList("A", "B"), shown(editor));
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        // The delete action's definition id must name a command defined in the workbench's command
        // service, which binds it to the platform's Edit > Delete.
        assertTrue("bound to Edit > Delete's command", commands.getCommand(action(editor, "delete").getActionDefinitionId()).isDefined());
        assertTrue(ws.javaProject.findType("demo.C").exists());
        // Deleting from the diagram leaves the source text of A, which still refers to C,
        // unchanged.
        assertTrue(ws.read(ws.file("src/demo/A.java")).contains("public class A extends B { C c; }"));
    }

    @Test
    public void undoRedoSaveZoomAndPrint() throws Exception {
        ClassDiagramEditor editor = diagram(ws, "d.ucls", "A", "B", "C");
        select(editor, part(editor, "C"));
        action(editor, "delete").run();
        action(editor, "undo").run();
        assertEquals(Arrays.asList("A>B,C", "B", "C"), shown(editor));
        action(editor, "redo").run();
        assertEquals(Arrays.asList("A>B", "B"), shown(editor));

        // After delete, undo and redo the editor still holds an unsaved change.
        assertTrue(editor.isDirty());
        action(editor, "save").run();
        assertFalse(editor.isDirty());
        String saved = ws.read(ws.file("d.ucls"));
        // The saved file names A but no longer names C, which the redo deleted again.
        assertTrue(saved.contains("demo.A") && !saved.contains("demo.C"));

        ZoomManager zoom = (ZoomManager) editor.getAdapter(ZoomManager.class);
        action(editor, GEFActionConstants.ZOOM_IN).run();
        // The exact levels come from the zoom manager's configured steps: one step in reaches 1.5
        // and two steps out from there end at 0.75.
        assertEquals(1.5, zoom.getZoom(), 0);
        action(editor, GEFActionConstants.ZOOM_OUT).run();
        action(editor, GEFActionConstants.ZOOM_OUT).run();
        assertEquals(0.75, zoom.getZoom(), 0);
        // Print opens the platform's print dialog; its being there and enabled is what is checked
        assertTrue(action(editor, "print").isEnabled());
    }

    @Test
    public void saveAsGifImageWritesTheDiagram() throws Exception {
        ClassDiagramEditor editor = diagram(ws, "d.ucls", "A", "B", "C");
        // 400 colours, more than a GIF holds, in columns: 200 yellows, then 200 that lie one step off them
        Figure colours = new Figure() {
            @Override
            protected void paintFigure(Graphics graphics) {
                for (int i = 0; i < 400; i++) {
                    // Red is i % 200 and green adds i / 200: columns 0 to 199 get equal red and
                    // green, and column 200 + k gets (k, k + 1, 0), e.g. column 250 is (50, 51,
                    // 0). Each colour is disposed after use because SWT colours hold system
                    // resources.
                    Color color = new Color(i % 200, i % 200 + i / 200, 0);
                    graphics.setBackgroundColor(color);
                    graphics.fillRectangle(getBounds().x + i, getBounds().y, 1, getBounds().height);
                    color.dispose();
                }
            }
        };
        // Placed at negative coordinates, the figure widens the diagram's freeform extent to the
        // left and upwards, so image pixels must later be offset by the extent's origin.
        colours.setBounds(new Rectangle(-100, -100, 400, 20));
        editor.diagramEditPart().getFigure().add(colours);
        Workspace.settle();
        IAction saveAsImage = action(editor, "com.normelin.uml.saveAsImage");
        assertTrue(saveAsImage.isEnabled());
        // run() asks for the file in a modal FileDialog; the steps after it are taken here
        Method create = saveAsImage.getClass().getDeclaredMethod("createImageData");
        Method save = saveAsImage.getClass().getDeclaredMethod("saveImageData", ImageData.class, String.class);
        create.setAccessible(true);
        save.setAccessible(true);
        File gif = File.createTempFile("diagram", ".gif");
        save.invoke(saveAsImage, create.invoke(saveAsImage), gif.getPath());

        try (FileInputStream in = new FileInputStream(gif)) {
            // Every GIF file starts with the bytes "GIF8".
            assertEquals("GIF8", new String(in.readNBytes(4), "US-ASCII"));
        }
        LayerManager layers = (LayerManager) editor.getGraphicalViewer().getEditPartRegistry().get(LayerManager.ID);
        Rectangle extent = ((FreeformFigure) layers.getLayer(LayerConstants.PRINTABLE_LAYERS)).getFreeformExtent();
        ImageData image = new ImageLoader().load(gif.getPath())[0];
        // The image covers exactly the freeform extent of the printable layers.
        assertEquals(extent.getSize(), new Dimension(image.width, image.height));
        for (int i = 0; i < 400; i++) {
            // Diagram point (i - 100, -90) lies in column i, 10 pixels down the 20-pixel strip;
            // subtracting the extent's origin turns it into an image pixel, e.g. with extent.x at
            // -100 column 0 is pixel x 0.
            RGB saved = image.palette.getRGB(image.getPixel(i - 100 - extent.x, -90 - extent.y));
            // A tolerance of 1 allows for the GIF palette, which cannot hold all 400 colours,
            // mapping a column to a colour one step off: column 250, drawn as (50, 51), passes
            // with red and green each between 49 and 51.
            assertEquals("column " + i + ": " + saved, i % 200, saved.red, 1);
            assertEquals("column " + i + ": " + saved, i % 200, saved.green, 1);
        }
        gif.delete();
    }

    @Test
    public void openSourceByActionOrDoubleClickAndOpenTypeHierarchy() throws Exception {
        ClassDiagramEditor editor = diagram(ws, "d.ucls", "A", "B", "C");
        select(editor, part(editor, "A"));
        // The JDT Open action is registered in the editor's own action registry and is enabled for
        // a selected classifier.
        IAction open = action(editor, "org.eclipse.jdt.ui.actions.Open");
        assertTrue(open.isEnabled());
        open.run();
        Workspace.settle();
        // Opening A leaves a Java editor on A.java as the active editor.
        assertEquals("A.java", Workspace.page().getActiveEditor().getEditorInput().getName());

        // The Java editor took the focus, so the diagram is activated again before mouse events
        // are sent to it.
        activate(editor);
        Rectangle b = part(editor, "B").getFigure().getBounds();
        Event event = new Event();
        event.widget = editor.getGraphicalViewer().getControl();
        event.display = event.widget.getDisplay();
        // A quarter of the way across B plus 2 pixels, at half its height: inside B's figure and
        // left of its centre.
        event.x = b.x + b.width / 4 + 2;
        event.y = b.y + b.height / 2;
        event.button = 1;
        GraphicalViewer viewer = editor.getGraphicalViewer();
        // Down, up, down, double-click, up is the order in which SWT reports a double click; the
        // double click on B opens its source.
        editor.getEditDomain().mouseDown(new MouseEvent(event), viewer);
        editor.getEditDomain().mouseUp(new MouseEvent(event), viewer);
        editor.getEditDomain().mouseDown(new MouseEvent(event), viewer);
        editor.getEditDomain().mouseDoubleClick(new MouseEvent(event), viewer);
        editor.getEditDomain().mouseUp(new MouseEvent(event), viewer);
        Workspace.settle();
        assertEquals("B.java", Workspace.page().getActiveEditor().getEditorInput().getName());

        activate(editor);
        select(editor, part(editor, "A"), part(editor, "C"));
        // With A and C both selected, the hierarchy opens on A, the first of them.
        action(editor, "org.eclipse.jdt.ui.actions.OpenTypeHierarchy").run();
        Workspace.settle();
        TypeHierarchyViewPart hierarchy = (TypeHierarchyViewPart) Workspace.page().findView("org.eclipse.jdt.ui.TypeHierarchy");
        assertEquals("the first selected classifier", ws.javaProject.findType("demo.A"), hierarchy.getInputElement());

        activate(editor);
        select(editor, part(editor, "A").getSourceConnections().get(0));
        // The same Open action, checked after the selection changes to a connection, is disabled.
        assertFalse("only classifiers open", open.isEnabled());
    }

    @Test
    public void javaSearchForReferencesAndDeclarationsOfClassifiersAndMembers() throws Exception {
        ClassDiagramEditor editor = diagram(ws, "d.ucls", "A", "E");
        // The first child of the first child of E's part, which the test uses as E's attribute.
        EditPart attribute = (EditPart) ((EditPart) part(editor, "E").getChildren().get(0)).getChildren().get(0);
        IAction declarations = null;
        // A classifier and a member in turn must each offer the same two search submenus.
        for (Object selected : new Object[] { part(editor, "A"), attribute }) {
            select(editor, selected);
            MenuManager menu = new MenuManager();
            ((ContextMenuProvider) editor.getGraphicalViewer().getContextMenu()).buildContextMenu(menu);
            List<String> searches = new ArrayList<>();
            for (IContributionItem item : menu.getItems()) {
                if (item instanceof MenuManager && "group.search".equals(item.getId())) {
                    // The first item of each search submenu is taken as its workspace-wide action.
                    IAction workspace = ((ActionContributionItem) ((MenuManager) item).getItems()[0]).getAction();
                    // Mnemonic ampersands are stripped, and a disabled action is marked "
                    // disabled", so the comparison below also asserts that both searches are
                    // enabled.
                    searches.add(((MenuManager) item).getMenuText().replace("&", "") + (workspace.isEnabled() ? "" : " disabled"));
                    // Overwritten on every match, so after the loop it holds the Declarations
                    // search for the attribute.
                    declarations = workspace;
                }
            }
            assertEquals(Arrays.asList("References", "Declarations"), searches);
        }
        declarations.run();
        Workspace.settle();
        assertNotNull("the search runs into the Search view", Workspace.page().findView("org.eclipse.search.ui.views.SearchView"));
        // the search waits for the JRE to be indexed, which takes long: it is not awaited
        for (Job job : Job.getJobManager().find(null)) {
            if (job.getName().equals("Java Search")) {
                job.cancel();
            }
        }
    }
}
