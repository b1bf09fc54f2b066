/*
 * Builds a fresh Java project per test and wraps the workbench calls the tests share: writing and
 * reading files, opening editors, building the plug-in's drop command and waiting. Instance
 * methods act on the project the constructor makes, whose "demo" package receives the sources.
 * Static methods act on the active workbench page and the current display. settle must run on the
 * display thread, since it pumps Display.getCurrent(), and forked moves work to another thread
 * while that thread keeps dispatching.
 */
package com.normelin.uml.tests;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.normelin.uml.Activator;
import com.normelin.uml.controller.request.DefaultCreationFactory;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.diagram.DiagramFactory;

/**
 * Test fixture: a Java project of the test workspace with sources in package "demo", and the
 * workbench calls the tests go through.
 */
public class Workspace {

    public final IProject project;
    public final IJavaProject javaProject;
    public final IPackageFragment demo;

    /** Creates (anew) a Java project with a source folder "src" and the package "demo". */
    public Workspace(String name) throws CoreException {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // A project already existing under this name is deleted with its contents, so each fixture
        // starts empty.
        if (project.exists()) {
            project.delete(true, true, null);
        }
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        // The Java nature makes JDT treat the project as a Java project.
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        javaProject = JavaCore.create(project);
        IFolder src = project.getFolder("src");
        src.create(true, true, null);
        // The classpath holds only src and the JRE container, with output in bin; tests add
        // further source folders themselves.
        javaProject.setRawClasspath(new IClasspathEntry[] {
                JavaCore.newSourceEntry(src.getFullPath()),
                JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
                project.getFullPath().append("bin"), null);
        demo = javaProject.getPackageFragmentRoot(src).createPackageFragment("demo", true, null);
    }

    /** Adds demo/<name>.java with the given body after the package line. */
    public void source(String name, String body) throws CoreException {
        // With force set, an existing unit of that name is replaced.
        demo.createCompilationUnit(name + ".java", "package demo;\n\n" + body + "\n", true, null);
    }

    public IFile file(String path) {
        return project.getFile(path);
    }

    /**
     * Replaces the contents of an existing file, forced and without local history, or creates the
     * file; content is encoded as UTF-8.
     */
    public IFile write(String path, String content) throws CoreException {
        IFile file = file(path);
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        if (file.exists()) {
            file.setContents(in, true, false, null);
        } else {
            file.create(in, true, null);
        }
        return file;
    }

    /** Creates (anew) the file at path holding an empty diagram, as the plug-in's factory writes it. */
    public IFile newDiagram(String path) throws CoreException {
        IFile file = file(path);
        if (file.exists()) {
            file.delete(true, null);
        }
        DiagramFactory<?, ?> factory = Activator.instance().diagramFactory();
        // The new file holds the factory's complete marshalled form of a freshly created diagram.
        file.create(factory.marshalComplete(factory.createDiagram()), true, null);
        return file;
    }

    public String read(IFile file) throws Exception {
        // Refreshing first makes the contents match the disk even if it changed without the
        // workspace noticing.
        file.refreshLocal(IResource.DEPTH_ZERO, null);
        // Decoded with the file's own charset rather than a fixed one.
        return new String(file.getContents().readAllBytes(), file.getCharset());
    }

    public void build() throws CoreException {
        project.build(IncrementalProjectBuilder.FULL_BUILD, null);
    }

    public void delete() throws Exception {
        // Editors close without saving before the project is deleted, so none stays on a deleted
        // file.
        page().closeAllEditors(false);
        project.delete(true, true, null);
        settle();
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static IEditorPart open(IFile file) throws Exception {
        IEditorPart editor = IDE.openEditor(page(), file, true);
        settle();
        return editor;
    }

    /** The command of the editor's diagram for the plug-in's "file drop" of the objects at location. */
    public static Command drop(DiagramEditor editor, Point location, Object... objects) {
        CreateRequest request = new CreateRequest();
        request.setFactory(new DefaultCreationFactory(new StructuredSelection(objects), "file drop"));
        request.setLocation(location);
        // The diagram's edit part turns the request into a command, which is returned without
        // being executed.
        return editor.diagramEditPart().getCommand(request);
    }

    /** Waits for the plug-in's jobs and runs the UI events they post. */
    public static void settle() throws Exception {
        // The startup job and the auto-build are joined before the display is pumped, so UI work
        // they post is waiting in the queue.
        Activator.manager().joinStartupJob();
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        Display display = Display.getCurrent();
        // Five rounds of draining the event queue, each followed by a 20 ms sleep, about 100 ms in
        // all, give late posts a chance to arrive; this is a fixed wait, not a check that all work
        // is done.
        for (int i = 0; i < 5; i++) {
            while (display.readAndDispatch()) {
                // run what was posted
            }
            Thread.sleep(20);
        }
    }

    /** Runs the action as the IDE does: in a thread of its own while the display thread waits. */
    public static void forked(ICoreRunnable action) throws Exception {
        // fork true runs the action on a separate thread, and passing the display lets
        // ModalContext keep dispatching events here until it ends; a CoreException is wrapped as
        // InvocationTargetException and rethrown to the caller.
        ModalContext.run(monitor -> {
            try {
                action.run(monitor);
            } catch (CoreException e) {
                throw new InvocationTargetException(e);
            }
        }, true, new NullProgressMonitor(), Display.getCurrent());
    }
}
