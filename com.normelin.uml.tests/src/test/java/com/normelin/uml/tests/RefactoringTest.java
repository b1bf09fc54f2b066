/*
 * Runs JDT refactorings through the LTK API against a small project and checks that the plug-in's
 * .ucls diagrams follow the renamed or moved Java elements, whether the diagrams are closed or
 * open. Each test starts from demo.A, which holds a field of type B, and from demo.B. diagram
 * builds a saved, closed diagram by dropping elements onto it in its editor. descriptor creates an
 * empty descriptor for a refactoring id, and perform runs the refactoring in a forked thread
 * inside a workspace operation, then settles. Assertions read the diagram XML for qualified-name
 * and file-path attributes or inspect an open editor's model, and some tests undo through the
 * shared undo manager.
 */
package com.normelin.uml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.refactoring.IJavaRefactorings;
import org.eclipse.jdt.core.refactoring.descriptors.JavaRefactoringDescriptor;
import org.eclipse.jdt.core.refactoring.descriptors.MoveDescriptor;
import org.eclipse.jdt.core.refactoring.descriptors.MoveStaticMembersDescriptor;
import org.eclipse.jdt.core.refactoring.descriptors.RenameJavaElementDescriptor;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ui.IPageLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.diagram.LanguageElementNode;

public class RefactoringTest {

    private Workspace ws;

    @Before
    public void setUp() throws Exception {
        ws = new Workspace("refactoring");
        // A's field of type B gives the diagram an association from A to B, whose end must follow
        // renames too.
        ws.source("A", "public class A {\n    B b;\n}");
        ws.source("B", "public class B {\n}");
        Workspace.settle();
    }

    @After
    public void tearDown() throws Exception {
        ws.delete();
    }

    @Test
    public void renameTypeUpdatesClosedDiagramAndUndoRestoresIt() throws Exception {
        IFile file = diagram("d.ucls", type("A"), type("B"));

        RenameJavaElementDescriptor rename = descriptor(IJavaRefactorings.RENAME_TYPE);
        rename.setJavaElement(type("A"));
        rename.setNewName("C");
        rename.setUpdateReferences(true);
        perform(rename);

        // The diagram is closed here, so the new name must have been written into the file itself.
        String after = ws.read(file);
        assertTrue(after, after.contains("name=\"demo.C\"") && after.contains("file=\"/refactoring/src/demo/C.java\""));
        assertFalse("the association's end follows too: " + after, after.contains("demo.A") || after.contains("A.java"));
        DiagramEditor editor = (DiagramEditor) Workspace.open(file);
        // A clean editor shows that opening the rewritten file removed nothing.
        assertFalse("nothing removed on opening", editor.isDirty());
        Workspace.page().closeEditor(editor, false);
        Workspace.settle();

        // Undo goes through the same forked path as perform; afterwards the file must read back
        // with the original name and path.
        Workspace.forked(monitor -> RefactoringCore.getUndoManager().performUndo(null, monitor));
        Workspace.settle();
        String undone = ws.read(file);
        assertTrue(undone, undone.contains("name=\"demo.A\"") && undone.contains("file=\"/refactoring/src/demo/A.java\""));
    }

    @Test
    public void moveTypeUpdatesOpenDiagram() throws Exception {
        ws.write("src/Z.java", "public class Z {\n}");
        // Z lies in the default package of src, so a move out of the default package is checked as
        // well.
        IFile file = diagram("d.ucls", type("A"), root("src").getPackageFragment("").getCompilationUnit("Z.java").getType("Z"));
        // Unlike the rename test, the diagram stays open during the move.
        Workspace.open(file);
        IPackageFragment other = root("src").createPackageFragment("other", true, null);

        MoveDescriptor move = descriptor(IJavaRefactorings.MOVE);
        // Both compilation units move in one refactoring into the new package "other".
        move.setMoveResources(new IFile[0], new IFolder[0], new ICompilationUnit[] { ws.demo.getCompilationUnit("A.java"),
                root("src").getPackageFragment("").getCompilationUnit("Z.java") });
        move.setDestination(other);
        move.setUpdateReferences(true);
        perform(move);

        String after = ws.read(file);
        assertTrue(after, after.contains("name=\"other.A\"") && after.contains("file=\"/refactoring/src/other/A.java\""));
        assertTrue("from the default package: " + after, after.contains("name=\"other.Z\""));
    }

    @Test
    public void renamePackageThenFieldUpdateDiagramInThePackage() throws Exception {
        // The diagram lies inside the package folder, so the package rename moves the file too,
        // and it is looked up again under demo2.
        diagram("src/demo/d.ucls", type("A"), type("B"));
        // A .ucls file that does not parse as a diagram is placed beside it, and the rename must
        // still succeed with it present.
        ws.write("src/demo/notes.ucls", "not a diagram");
        Workspace.settle();

        RenameJavaElementDescriptor pack = descriptor(IJavaRefactorings.RENAME_PACKAGE);
        pack.setJavaElement(ws.demo);
        pack.setNewName("demo2");
        pack.setUpdateReferences(true);
        perform(pack);
        IFile file = ws.file("src/demo2/d.ucls");
        String renamed = ws.read(file);
        assertTrue(renamed, renamed.contains("name=\"demo2.A\"") && renamed.contains("file=\"/refactoring/src/demo2/B.java\""));
        // No reference with the old package prefix may remain.
        assertFalse(renamed, renamed.contains("demo."));

        RenameJavaElementDescriptor field = descriptor(IJavaRefactorings.RENAME_FIELD);
        field.setJavaElement(root("src").getPackageFragment("demo2").getCompilationUnit("A.java").getType("A").getField("b"));
        field.setNewName("c");
        field.setUpdateReferences(true);
        perform(field);
        String after = ws.read(file);
        // The field rename shows in the diagram as the attribute element's new name.
        assertTrue(after, after.contains("<attribute name=\"c\"/>"));
    }

    @Test
    public void foldersNoDiagramShowsAreRenamedAndMoved() throws Exception {
        IFile file = diagram("d.ucls", type("A"));

        // JDT's rename of a source folder reads the folder's path, which its descriptor cannot set
        perform(RefactoringCore.getRefactoringContribution(IJavaRefactorings.RENAME_SOURCE_FOLDER).createDescriptor(
                IJavaRefactorings.RENAME_SOURCE_FOLDER, "refactoring", "rename src", null,
                new HashMap<>(Map.of("input", root("src").getHandleIdentifier(), "path", "/refactoring/src",
                        "name", "source")), RefactoringDescriptor.NONE));
        String renamed = ws.read(file);
        // The element's file path now runs through the renamed folder "source".
        assertTrue(renamed, renamed.contains("file=\"/refactoring/source/demo/A.java\""));

        // A non-diagram .ucls is put inside the package that is about to move.
        ws.write("source/demo/notes.ucls", "not a diagram");
        IFolder gen = ws.project.getFolder("gen");
        gen.create(true, true, null);
        // gen becomes a second source folder by appending a source entry to the raw classpath, so
        // it can serve as the destination of a package move.
        IClasspathEntry[] entries = ws.javaProject.getRawClasspath();
        IClasspathEntry[] more = Arrays.copyOf(entries, entries.length + 1);
        more[entries.length] = JavaCore.newSourceEntry(gen.getFullPath());
        ws.javaProject.setRawClasspath(more, null);
        Workspace.settle();

        MoveDescriptor move = descriptor(IJavaRefactorings.MOVE);
        move.setMovePackages(new IPackageFragment[] { root("source").getPackageFragment("demo") });
        move.setDestination(root("gen"));
        perform(move);
        String moved = ws.read(file);
        // Moving the whole package to another root changes only the root part of the file path.
        assertTrue(moved, moved.contains("file=\"/refactoring/gen/demo/A.java\""));
    }

    @Test
    public void methodOfATypeNoDiagramShowsIsRenamedAndMoved() throws Exception {
        ws.source("E", "public class E {\n    static class N {\n        static void m() {}\n    }\n}");
        // Only E is dropped, so the method in its nested type N has no node of its own in the
        // diagram.
        IFile file = diagram("d.ucls", type("E"));

        RenameJavaElementDescriptor rename = descriptor(IJavaRefactorings.RENAME_METHOD);
        rename.setJavaElement(type("E").getType("N").getMethod("m", new String[0]));
        rename.setNewName("n");
        rename.setUpdateReferences(true);
        perform(rename);

        assertTrue(type("E").getType("N").getMethod("n", new String[0]).exists());
        // The diagram still names E after a member it does not show is renamed.
        assertTrue(ws.read(file).contains("name=\"demo.E\""));

        MoveStaticMembersDescriptor move = descriptor(IJavaRefactorings.MOVE_STATIC_MEMBERS);
        move.setMembers(new IMember[] { type("E").getType("N").getMethod("n", new String[0]) });
        move.setDestinationType(type("B"));
        perform(move);
        // Moving that static method to B must also succeed while the diagram file exists.
        assertTrue(type("B").getMethod("n", new String[0]).exists());
    }

    @Test
    public void staticMembersMovedToAnotherTypeLeaveTheOpenDiagramAndUndoBringsThemBack() throws Exception {
        ws.source("S", "public class S {\n    static B b;\n    static class N {}\n}");
        ws.source("T", "public class T {\n}");
        // S, its nested N, B and T are all dropped; the editor stays open, and its live model is
        // checked rather than the file.
        ClassDiagram diagram = (ClassDiagram) ((DiagramEditor) Workspace.open(diagram("d.ucls", type("S"), type("S").getType("N"), type("B"), type("T")))).diagram();
        Workspace.page().showView(IPageLayout.ID_OUTLINE); // its tree shows N below S
        // At first only S's static field of type B makes an association.
        assertEquals(Set.of("demo.S"), associationSources(diagram));

        MoveStaticMembersDescriptor field = descriptor(IJavaRefactorings.MOVE_STATIC_MEMBERS);
        field.setMembers(new IMember[] { type("S").getField("b") });
        field.setDestinationType(type("T"));
        perform(field);
        // Once the field has moved, T becomes the association's source.
        assertEquals(Set.of("demo.T"), associationSources(diagram));
        undo();
        assertEquals(Set.of("demo.S"), associationSources(diagram));

        MoveStaticMembersDescriptor nested = descriptor(IJavaRefactorings.MOVE_STATIC_MEMBERS);
        nested.setMembers(new IMember[] { type("S").getType("N") });
        nested.setDestinationType(type("T"));
        perform(nested);
        // The node is looked up by the java factory's identifier for the handle S.N, which is gone
        // after the move and back after undo.
        assertNull(diagram.getNode(Activator.manager().getFactory("java").createIdentifier(type("S").getType("N"))));
        undo();
        assertNotNull(diagram.getNode(Activator.manager().getFactory("java").createIdentifier(type("S").getType("N"))));
    }

    /** The qualified names of the nodes that the diagram's associations start from. */
    private static Set<String> associationSources(ClassDiagram diagram) {
        // A set, so several associations from one node count once.
        Set<String> sources = new HashSet<>();
        for (LanguageElementNode node : diagram.languageElementNodes()) {
            // Each language element node is cast to RelationshipNode and asked for its Association
            // relationships.
            for (Object association : ((RelationshipNode) node).factory(Association.class).relationships()) {
                sources.add(((Association) association).sourceEnd().node().model().identifier().qualifiedName());
            }
        }
        return sources;
    }

    /**
     * Undoes the most recent refactoring on the shared undo manager, in a forked thread like
     * perform, then settles.
     */
    private static void undo() throws Exception {
        Workspace.forked(monitor -> RefactoringCore.getUndoManager().performUndo(null, monitor));
        Workspace.settle();
    }

    /**
     * Handle for the top-level type name in demo/name.java; its existence is not checked.
     */
    private IType type(String name) {
        return ws.demo.getCompilationUnit(name + ".java").getType(name);
    }

    /**
     * Handle for the package fragment root of a project folder, computed without checking that the
     * folder is on the classpath.
     */
    private IPackageFragmentRoot root(String folder) {
        return ws.javaProject.getPackageFragmentRoot(ws.project.getFolder(folder));
    }

    /** A new diagram at path showing the elements, dropped on it in its editor, saved and closed. */
    private IFile diagram(String path, IJavaElement... elements) throws Exception {
        IFile file = ws.newDiagram(path);
        DiagramEditor editor = (DiagramEditor) Workspace.open(file);
        // The drop command is executed on the editor's command stack; elements is cast to Object[]
        // so the array is passed as the varargs array itself.
        editor.getCommandStack().execute(Workspace.drop(editor, new Point(20, 20), (Object[]) elements));
        editor.doSave(null);
        // Closed without saving again, so later reads see exactly what doSave wrote.
        Workspace.page().closeEditor(editor, false);
        Workspace.settle();
        return file;
    }

    @SuppressWarnings("unchecked")
    private static <T extends JavaRefactoringDescriptor> T descriptor(String id) {
        return (T) RefactoringCore.getRefactoringContribution(id).createDescriptor();
    }

    private static void perform(RefactoringDescriptor descriptor) throws Exception {
        // createRefactoring records its problems in status, which must be OK before anything runs.
        RefactoringStatus status = new RefactoringStatus();
        PerformRefactoringOperation operation = new PerformRefactoringOperation(
                descriptor.createRefactoring(status), CheckConditionsOperation.ALL_CONDITIONS);
        assertTrue(status.toString(), status.isOK());
        // Runs inside a workspace operation in a forked thread as the IDE does, so resource change
        // events arrive batched after the whole refactoring.
        Workspace.forked(monitor -> ResourcesPlugin.getWorkspace().run(operation, monitor));
        // Warnings and errors are tolerated; only a fatal condition fails the test.
        assertFalse(operation.getConditionStatus().toString(), operation.getConditionStatus().hasFatalError());
        Workspace.settle();
    }
}
