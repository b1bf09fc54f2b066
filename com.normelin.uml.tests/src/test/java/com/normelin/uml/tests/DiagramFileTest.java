/*
 * Tests diagram files end to end through the workbench, each against a fresh project named "files"
 * whose setUp writes two Java sources and builds, and whose tearDown deletes it. The helper drawn
 * opens a new diagram and executes one drop command for the listed demo types; part, node and
 * generalization then find edit parts and models in that editor by simple name. Tests save, close
 * and reopen to check the round trip, and read the file text and the plugin console to check what
 * was written or reported. descendants flattens an edit-part tree into class-name-plus-model
 * strings so assertions can search it with contains.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.GeneralizationEditPart;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.editor.ClassDiagramOutlinePage;
import com.normelin.uml.cls.editor.NewClassDiagramWizard;
import com.normelin.uml.cls.editor.NewClassDiagramWizardPage;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.LanguageElementNode;
import com.normelin.uml.util.XMLFormatter;

/** Diagram files: new-diagram wizard, open, save, startup scan and outline. */
public class DiagramFileTest {

    /**
     * Shared by every test and helper; recreated in setUp for each test and deleted in tearDown,
     * so no test sees files left by another.
     */
    private Workspace ws;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("files");
        // Shape.java holds two top-level types, Shape and Other, so a test can check that the
        // second type of one compilation unit is shown too; the initializer x = 1 is what appears
        // later as initialValue=1.
        ws.source("Shape", "public class Shape {\n    protected int x = 1;\n    public void draw() {}\n}\nclass Other {\n    int x = 2;\n}");
        // Circle extends Shape and holds a Shape field, giving the generalization and the
        // association that both end at Shape; the static Inner is the nested type used by the
        // outline test.
        ws.source("Circle", "public class Circle extends Shape {\n    Shape next;\n    static class Inner {}\n}");
        ws.build();
        Workspace.settle();
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    @Test
    public void wizardCreatesDiagramWithStoredOptionsAndOpensIt() throws Exception {
        IPreferenceStore store = Activator.instance().getPreferenceStore();
        store.setValue("showAttributes", false);
        NewClassDiagramWizard wizard = new NewClassDiagramWizard();
        // The selection is the src folder, which is why the new file is looked for at
        // src/made.ucls.
        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(ws.project.getFolder("src")));
        WizardDialog dialog = new WizardDialog(Workspace.page().getWorkbenchWindow().getShell(), wizard);
        try {
            dialog.create();
            NewClassDiagramWizardPage page = (NewClassDiagramWizardPage) wizard.getPages()[0];
            page.setFileName("");
            assertFalse("an empty file name is refused", page.isPageComplete());
            page.setFileName("made");
            assertTrue(wizard.performFinish());
        } finally {
            // Closing the dialog and resetting the preference sit in finally so a failed assertion
            // neither leaves a dialog open nor changes the option for later tests.
            dialog.close();
            store.setToDefault("showAttributes");
        }
        Workspace.settle();
        IFile file = ws.file("src/made.ucls");
        // The file is read back from disk, so this checks what performFinish wrote, not just what
        // the editor holds.
        assertTrue(ws.read(file).startsWith("<class-diagram"));
        ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.page().getActiveEditor();
        assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
        assertFalse(editor.diagramHandle().diagram().classifierDisplayOptions().showAttributes());
    }

    @Test
    public void openShowsClassifiersRelationshipsAndFeatures() throws Exception {
        // Saving and closing before reopening makes the editor below load the diagram from the
        // file.
        drawn("d.ucls", "Shape", "Circle", "Other");
        Workspace.page().saveAllEditors(false);
        Workspace.page().closeAllEditors(false);
        ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.open(ws.file("d.ucls"));
        assertFalse(editor.isDirty());
        GraphicalEditPart shape = part(editor, "Shape");
        assertNotNull(part(editor, "Circle"));
        assertNotNull("a second type of Shape.java", part(editor, "Other"));
        assertEquals(2, shape.getTargetConnections().size()); // generalization and association
        String features = descendants(shape).toString();
        // The joined descendant strings must name both feature part classes and carry the initial
        // value 1 from Shape's field x.
        assertTrue(features, features.contains("AttributeEditPart") && features.contains("OperationEditPart")
                && features.contains("initialValue=1"));

        // a window closed with a node selected, as File > Exit closes it, logs nothing
        Workspace.page().closeAllEditors(false);
        // A second workbench window is opened so that closing it, with a node still selected, goes
        // through a window close rather than an editor close.
        IWorkbenchWindow window = PlatformUI.getWorkbench().openWorkbenchWindow(ws.project);
        editor = (ClassDiagramEditor) IDE.openEditor(window.getActivePage(), ws.file("d.ucls"));
        editor.getGraphicalViewer().select(part(editor, "Shape"));
        // Statuses logged during the close are collected; the listener is removed in finally so it
        // cannot collect from later tests.
        List<IStatus> logged = new ArrayList<>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        Platform.addLogListener(listener);
        try {
            assertTrue(window.close());
            Workspace.settle();
        } finally {
            Platform.removeLogListener(listener);
        }
        // Comparing with an empty list prints any logged statuses in the failure message.
        assertEquals(List.of(), logged);
    }

    @Test
    public void saveWritesPositionsBendpointsAndRelationshipsThatReopenTheSame() throws Exception {
        ClassDiagramEditor editor = drawn("d.ucls", "Shape", "Circle");
        // The move and the bendpoint go through the command stack, as user edits would, which
        // leaves the editor dirty for the save below.
        ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
        move.setEditParts(part(editor, "Shape"));
        move.setMoveDelta(new Point(50, 40));
        editor.getCommandStack().execute(part(editor, "Shape").getCommand(move));
        BendpointRequest bend = new BendpointRequest();
        bend.setType(RequestConstants.REQ_CREATE_BENDPOINT);
        bend.setSource(generalization(editor));
        bend.setIndex(0);
        // A bendpoint is inserted at index 0 of the generalization at (150, 30); the reopened
        // connection must list the same points in the same order.
        bend.setLocation(new Point(150, 30));
        editor.getCommandStack().execute(generalization(editor).getCommand(bend));
        // Copies are taken so the expected values are snapshots, unaffected if the model's own
        // rectangle or list is changed in place later.
        Rectangle position = node(editor, "Shape").position().getCopy();
        List<Point> bendpoints = new ArrayList<>(((Connection) generalization(editor).getModel()).bendpoints());

        // The registered Save action is run rather than doSave, so the action wiring is covered;
        // isDirty false afterwards shows the save completed.
        editor.getActionRegistry().getAction(ActionFactory.SAVE.getId()).run();
        assertFalse(editor.isDirty());
        String xml = ws.read(ws.file("d.ucls"));
        assertTrue(xml, xml.startsWith("<class-diagram") && xml.contains("<bendpoint")
                && xml.contains("<association>") && xml.contains("<classifier-display"));
        // Traced: each child element goes on its own line indented two spaces and each closing tag
        // goes on a new line at that indent, while the CDATA content and the text "g" > h stay
        // untouched.
        assertEquals("the formatter keeps CDATA and quotes or '>' in text as they are",
                "<a>\n  <b><![CDATA[<c d=\"e\">]]>\n  </b>\n  <f>\"g\" > h\n  </f>\n</a>",
                XMLFormatter.process(new StringBuffer("<a><b><![CDATA[<c d=\"e\">]]></b><f>\"g\" > h</f></a>")).toString());
        Workspace.page().closeAllEditors(false);

        editor = (ClassDiagramEditor) Workspace.open(ws.file("d.ucls"));
        // Rectangle and Point compare by value, so equality shows the reopened diagram restored
        // the same coordinates.
        assertEquals(position, node(editor, "Shape").position());
        assertEquals(bendpoints, ((Connection) generalization(editor).getModel()).bendpoints());
        assertEquals(2, part(editor, "Shape").getTargetConnections().size());
    }

    @Test
    public void typeMissingOnLoadIsDroppedReportedAndMarksDirty() throws Exception {
        drawn("d.ucls", "Shape", "Circle");
        Workspace.page().saveAllEditors(false);
        Workspace.page().closeAllEditors(false);
        IFile file = ws.file("d.ucls");
        // Every occurrence of Circle in the saved XML becomes Gone, so the reopened file refers to
        // a type the project does not have.
        ws.write("d.ucls", ws.read(file).replace("Circle", "Gone"));
        ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.open(file);
        assertNotNull(part(editor, "Shape"));
        // Only Shape survives, and its two connections from Circle go with the dropped node.
        assertEquals(1, editor.diagramEditPart().getChildren().size());
        assertEquals(0, part(editor, "Shape").getTargetConnections().size());
        // The loaded model no longer matches the file, so the editor must report itself dirty.
        assertTrue(editor.isDirty());
        String console = Activator.instance().console().getDocument().get();
        assertTrue(console, console.contains("Problem(s) when opening diagram '/files/d.ucls':")
                && console.contains("Removed"));
    }

    @Test
    public void invalidFileIsReportedAndOpensNoDiagram() throws Exception {
        // The content is not a diagram, so opening must fall back; the instanceof check passes
        // whether open returns another editor part or null.
        IFile file = ws.write("bad.ucls", "not a diagram");
        IEditorPart editor = Workspace.open(file);
        assertFalse(editor instanceof ClassDiagramEditor);
        String console = Activator.instance().console().getDocument().get();
        assertTrue(console, console.contains("Invalid diagram '/files/bad.ucls'."));
    }

    @Test
    public void startupScanRegistersDiagramsWithTheirJavaElementsAndSkipsBadOnes() throws Exception {
        drawn("d.ucls", "Shape");
        Workspace.page().saveAllEditors(false);
        ws.write("bad.ucls", "not a diagram");
        Workspace.page().closeAllEditors(false);
        // init is rerun with every editor closed, so the handles checked below come from scanning
        // the files on disk.
        Activator.manager().init();
        Workspace.settle();
        DiagramHandle<?> handle = Activator.manager().diagramHandle(ws.file("d.ucls").getFullPath());
        // Exactly one language element, demo.Shape, is linked to d.ucls; the stream turns the
        // handles into a printable list of qualified names.
        assertEquals("[demo.Shape]", handle.languageElementHandles().stream()
                .map(h -> h.identifier().qualifiedName()).toList().toString());
        // The unreadable file gets no handle instead of breaking the scan of d.ucls.
        assertNull(Activator.manager().diagramHandle(ws.file("bad.ucls").getFullPath()));
    }

    @Test
    public void outlineShowsTheTreeAndFollowsTheDiagram() throws Exception {
        // Circle.Inner is dropped too, so three nodes are shown while the outline's top level must
        // hold only two.
        ClassDiagramEditor editor = drawn("d.ucls", "Shape", "Circle", "Circle.Inner");
        Workspace.page().showView(IPageLayout.ID_OUTLINE);
        Workspace.page().activate(editor);
        Workspace.settle();
        // The outline page is reached through the editor's adapter after the view is shown and the
        // editor activated.
        ClassDiagramOutlinePage outline = (ClassDiagramOutlinePage) editor.getAdapter(IContentOutlinePage.class);
        List<?> top = outline.getViewer().getContents().getChildren();
        assertEquals("Circle and Shape; Inner is nested", 2, top.size());
        // Both top-level subtrees are joined because the test does not rely on the order of Circle
        // and Shape.
        String tree = descendants((EditPart) top.get(0)) + " " + descendants((EditPart) top.get(1));
        assertTrue(tree, tree.contains("Inner") && tree.contains("AttributeTreeEditPart")
                && tree.contains("OperationTreeEditPart"));

        // The tree viewer's registry is keyed by model object, so the graphical node's model finds
        // Shape's tree part.
        EditPart shapeInTree = (EditPart) outline.getViewer().getEditPartRegistry().get(node(editor, "Shape"));
        Image icon = ((TreeItem) ((TreeEditPart) shapeInTree).getWidget()).getImage();
        shapeInTree.refresh();
        // The image is taken before refresh and compared by identity after it, so refresh must
        // reuse the icon rather than create a new image.
        assertSame("one shared icon", icon, ((TreeItem) ((TreeEditPart) shapeInTree).getWidget()).getImage());
        outline.getViewer().select(shapeInTree);
        assertEquals(List.of(part(editor, "Shape")), editor.getGraphicalViewer().getSelectedEditParts());

        // Collapsing clears only the outline selection; the graphical viewer keeps Shape selected.
        toolbarAction(outline, "Collapse All").run();
        assertTrue(outline.getViewer().getSelectedEditParts().isEmpty());
        assertEquals(List.of(part(editor, "Shape")), editor.getGraphicalViewer().getSelectedEditParts());
        IAction expand = toolbarAction(outline, "Expand Outline");
        expand.setChecked(true);
        // Checking and running Expand Outline brings the tree selection back in line with the
        // graphical selection, Shape.
        expand.run();
        assertEquals(List.of(shapeInTree), outline.getViewer().getSelectedEditParts());
    }

    /** A diagram file holding nothing, opened, with the given demo types dropped on it. */
    private ClassDiagramEditor drawn(String path, String... types) throws Exception {
        // The diagram file is created empty and opened before anything is dropped on it.
        ClassDiagramEditor editor = (ClassDiagramEditor) Workspace.open(ws.newDiagram(path));
        List<IType> dropped = new ArrayList<>();
        for (String type : types) {
            // Names are qualified with the package demo; a missing type would add null to the
            // dropped array.
            dropped.add(ws.javaProject.findType("demo." + type, (IProgressMonitor) null));
        }
        // All types go into one drop at (10, 10), so they are added by one command and undone as
        // one step.
        editor.getCommandStack().execute(Workspace.drop(editor, new Point(10, 10), dropped.toArray()));
        Workspace.settle();
        return editor;
    }

    private static LanguageElementNode node(ClassDiagramEditor editor, String name) {
        return (LanguageElementNode) part(editor, name).getModel();
    }

    private static GraphicalEditPart part(ClassDiagramEditor editor, String name) {
        // Children are matched by the model's simple name; null is returned when none matches, so
        // callers see a NullPointerException rather than an assertion.
        for (Object child : editor.diagramEditPart().getChildren()) {
            if (((LanguageElementNode) ((EditPart) child).getModel()).model().name().equals(name)) {
                return (GraphicalEditPart) child;
            }
        }
        return null;
    }

    private static ConnectionEditPart generalization(ClassDiagramEditor editor) {
        // Returns the first generalization among Shape's incoming connections, or null when there
        // is none.
        for (Object connection : part(editor, "Shape").getTargetConnections()) {
            if (connection instanceof GeneralizationEditPart) {
                return (ConnectionEditPart) connection;
            }
        }
        return null;
    }

    /** The class and model of every part below the given one. */
    private static List<String> descendants(EditPart part) {
        // Depth-first and parent before children: each entry is the part's class simple name, a
        // space, then its model's toString.
        List<String> all = new ArrayList<>();
        for (Object child : part.getChildren()) {
            all.add(child.getClass().getSimpleName() + " " + ((EditPart) child).getModel());
            all.addAll(descendants((EditPart) child));
        }
        return all;
    }

    private static IAction toolbarAction(ClassDiagramOutlinePage outline, String toolTip) {
        // Searches the outline's toolbar for an action item by tool tip text and returns null when
        // none matches.
        for (IContributionItem item : outline.getSite().getActionBars().getToolBarManager().getItems()) {
            if (item instanceof ActionContributionItem
                    && toolTip.equals(((ActionContributionItem) item).getAction().getToolTipText())) {
                return ((ActionContributionItem) item).getAction();
            }
        }
        return null;
    }
}
