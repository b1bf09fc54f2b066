/*
 * Turns a Java move refactoring into diagram model changes, so that registered handles and diagram
 * files follow the moved element. The refactoring framework calls initialize with the moved
 * element, which is kept in a field, and later calls createChange, which branches on that
 * element's kind. Each lookup goes through javaElementHandle, which builds an identifier with the
 * "java" factory and reads the handle manager's identifier map. Elements without a handle are
 * skipped. Type, package and root moves collect their updates in one CompositeClassDiagramChange,
 * while field, method and compilation unit moves return a single change or null.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.java.JavaElementFactory;
import com.normelin.uml.java.JavaElementHandle;
import com.normelin.uml.java.JavaElementIdentifier;
import com.normelin.uml.java.JavaHelper;
import com.normelin.uml.java.PackageFragmentHandle;
import com.normelin.uml.java.PackageFragmentRootHandle;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.impl.CompositeClassDiagramChange;
import com.normelin.uml.model.impl.DiagramChange;
import com.normelin.uml.util.Helper;

import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;

public class JavaMoveParticipant extends MoveParticipant {

	/**
	 * The factory is read in the constructor body, which runs after the field initializers, so
	 * diagramManager is already set here.
	 */
	public JavaMoveParticipant() {
		this.factory = (JavaElementFactory)diagramManager.getFactory("java");
	}

	private final HandleManager diagramManager = Activator.manager();
	private final JavaElementFactory factory;
	/**
	 * Set by initialize for any of the six accepted kinds, even when initialize then declines, and
	 * read by createChange.
	 */
	private IJavaElement element = null;

	@Override
	protected boolean initialize(Object element) {
		// Anything other than these six Java element kinds is declined without touching the field.
		if (
			!(element instanceof IPackageFragmentRoot) &&
			!(element instanceof IPackageFragment) &&
			!(element instanceof ICompilationUnit) &&
			!(element instanceof IType) &&
			!(element instanceof IField) &&
			!(element instanceof IMethod)
		) {
			return false;
		}

		this.element = (IJavaElement) element;
		// Packages and roots always take part. Other kinds take part only when
		// JavaHelper.needsRefactoring accepts them.
		return
				element instanceof IPackageFragment ||
				element instanceof IPackageFragmentRoot ||
				JavaHelper.needsRefactoring(this.element);
	}

	@Override
	public String getName() {
		return Helper.baseClassName(getClass().getName());
	}

	@Override
	public RefactoringStatus checkConditions(
			IProgressMonitor pm,
			CheckConditionsContext context) throws OperationCanceledException {
		return null;
	}

	@Override
	public Change createChange(IProgressMonitor pm)
			throws CoreException {

		if (element instanceof IField) {
			// A field move targets a type. With no handle registered for that type, or for the
			// field's own, there is nothing to update, and null contributes no change.
			TypeHandle targetHandle = (TypeHandle)javaElementHandle((IType)getArguments().getDestination());

			IField field = (IField)element;
			TypeHandle typeHandle = (TypeHandle)javaElementHandle(field.getParent());
			if (targetHandle == null || typeHandle == null)
				return null;

			// The attribute is found by the field's simple name in the source type's handle.
			Attribute attribute = typeHandle.attribute(field.getElementName());
			return new FieldMove(typeHandle, attribute, targetHandle);
		}
		else if (element instanceof IMethod) {
			IMethod method = (IMethod)element;
			TypeHandle typeHandle = (TypeHandle)javaElementHandle(method.getParent());
			// As for a field, a type without a registered handle contributes no change.
			if (typeHandle == null)
				return null;

			return new MethodMove(typeHandle);
		}
		else if (element instanceof IType) {
			return createTypeChange();
		}
		else if (element instanceof ICompilationUnit) {
			// Only a move into a package fragment yields a change, and the cast to PackageFragment
			// below depends on this check.
			if (! (getArguments().getDestination() instanceof PackageFragment))
				return null;

			IPath oldPath = element.getResource().getFullPath();
			PackageFragment destination = (PackageFragment) getArguments().getDestination();
			// The file keeps its name under the destination package's path, so /p/src/a/X.java
			// moved to package b under /p/src becomes /p/src/b/X.java.
			IPath newPath = destination.getPath().append(element.getResource().getName());

			return new CompilationUnitChange(oldPath, newPath);

		}
		else if (element instanceof IPackageFragment) {
			return createPackageFragmentChange();
		}
		else if (element instanceof IPackageFragmentRoot) {
			return createPackageFragmentRootChange();
		}
		else {
			return null;
		}
	}

	/**
	 * Builds one change covering the moved type and each nested type that TypeIterator yields.
	 * When the destination is not a package fragment, the handles are deleted. Otherwise each
	 * handle gets the destination project and a name under the destination package.
	 */
	private Change createTypeChange() {
		IType type = (IType)element;

		if (! (getArguments().getDestination() instanceof PackageFragment)) {
			CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Type Delete");
			for (Iterator<IType> i = new TypeIterator((IType)element); i.hasNext(); ) {
				IType current = i.next();
				TypeHandle handle = (TypeHandle)javaElementHandle(current);
				if (handle == null)
					continue;

				change.add(new JavaElementHandleDelete(handle));
			}
			return change;
		}
		else {
			PackageFragment destination = (PackageFragment) getArguments().getDestination();
			String destinationName = destination.getElementName();
			String oldPackageName = type.getPackageFragment().getElementName();
			// The project name comes from the destination, so a move into another project also
			// moves the handles to that project.
			String newProjectName = destination.getJavaProject().getElementName();

			CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Type Move");
			for (Iterator<IType> i = new TypeIterator((IType)element); i.hasNext(); ) {
				IType current = i.next();
				TypeHandle handle = (TypeHandle)javaElementHandle(current);
				if (handle == null)
					continue;

				// The old package prefix is cut by length and the destination package is put in
				// its place. For example, a.X moved to c.d becomes c.d.X. This assumes every
				// handle name starts with the old package name. The default package has no prefix
				// and no dot, so X moved to c.d becomes c.d.X and c.d.X moved to it becomes X.
				String typeName = handle.qualifiedName().substring(oldPackageName.length() == 0 ? 0 : oldPackageName.length() + 1);
				// No path is passed for type handles here; only the project and the qualified name
				// change.
				change.add(new JavaElementHandleChange(handle, newProjectName, JavaHelper.typeName(new String[] { destinationName, typeName }), null));
			}
			return change;
		}
	}

	/**
	 * Moves the package handle, the handle of each type in the package's compilation units, and
	 * the .ucls diagrams in its folder to the destination root.
	 */
	private Change createPackageFragmentChange() throws CoreException {
		IPackageFragment packageFragment = (IPackageFragment)element;
		IPath packageFragmentPath = packageFragment.getPath();
		PackageFragmentHandle handle = (PackageFragmentHandle)javaElementHandle(element);

		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Package Move");

		// The cast assumes a package is always moved into a package fragment root.
		IPackageFragmentRoot destination = (IPackageFragmentRoot) getArguments().getDestination();

		IPath rootPath = packageFragment.getParent().getPath();
		// The package's path relative to its root is placed under the destination root. For
		// example, /p/src/a/b under root /p/src moved to root /q/src gives /q/src/a/b.
		IPath destinationPath = destination.getPath().append(packageFragmentPath.removeFirstSegments(rootPath.segmentCount()));

		if (handle != null)
			change.add(new JavaElementHandleChange(handle, destination.getJavaProject().getElementName(), handle.qualifiedName(), destinationPath));

		for (ICompilationUnit compilationUnit : packageFragment.getCompilationUnits()) {
			for (IType type : compilationUnit.getAllTypes()) {
				TypeHandle typeHandle = (TypeHandle)javaElementHandle(type);
				// Type handles get only the destination project; their name and path are passed as
				// null.
				if (typeHandle != null)
					change.add(new JavaElementHandleChange(typeHandle, destination.getJavaProject().getElementName(), null, null));
			}
		}

		// members() lists only the folder's direct children, so diagrams in subpackage folders are
		// not picked up here.
		IFolder folder = (IFolder)(packageFragment.getResource());
		for (IResource resource : folder.members()) {
			IPath path = resource.getFullPath();
			// Diagrams are recognised by the ucls extension. The null check skips files that have
			// no extension.
			if (path.getFileExtension() != null && path.getFileExtension().equals("ucls")) {
				@SuppressWarnings("rawtypes")
				DiagramHandle<?> current = diagramManager.diagramHandle(resource.getFullPath());
				// Each diagram keeps its file name under the new package path.
				if (current != null)
					change.add(new DiagramChange(current, destinationPath.append(current.path().lastSegment())));
			}
		}

		return change;
	}

	/**
	 * Moves a source root to another project. The root handle changes project, and each diagram
	 * and Java handle whose path lies under the root has its project prefix replaced by the
	 * destination project's path.
	 */
	private Change createPackageFragmentRootChange() {
		IPackageFragmentRoot packageFragmentRoot = (IPackageFragmentRoot)element;

		PackageFragmentRootHandle handle = (PackageFragmentRootHandle)javaElementHandle(element);
		IJavaProject destination = (IJavaProject) getArguments().getDestination();

		IPath rootPath = packageFragmentRoot.getPath();
		IPath sourcePath = packageFragmentRoot.getJavaProject().getPath();
		// The prefix swapped is the project path, not the root path, so the root folder's name is
		// kept: /p/src/a.ucls with project /p moved to /q becomes /q/src/a.ucls.
		IPath destinationPath = destination.getPath();

		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Package Root Move");
		if (handle != null)
			change.add(new JavaElementHandleChange(handle, destination.getElementName(), handle.qualifiedName(), null));
		for (DiagramHandle<?> current : diagramManager.diagramHandles()) {
			// A diagram matches when every segment of the root's path is one of its leading
			// segments.
			if (rootPath.matchingFirstSegments(current.path()) == rootPath.segmentCount())
				change.add(new DiagramChange(current, updatePathPrefix(current.path(), sourcePath, destinationPath)));
		}
		for (JavaElementHandle<?> current: diagramManager.languageElementHandles(JavaElementHandle.class)) {
			// The root's own handle already got its change above and is skipped so that it is not
			// added twice.
			if (current == handle)
				continue;

			if (rootPath.matchingFirstSegments(current.identifier().path()) != rootPath.segmentCount())
				continue;

			change.add(
					new JavaElementHandleChange(
							current, destination.getJavaProject().getElementName(),
							current.identifier().qualifiedName(),
							updatePathPrefix(current.identifier().path(), sourcePath, destinationPath)));
		}

		return change;
	}

	/**
	 * Returns the handle registered under the element's identifier, or null when none is
	 * registered.
	 */
	private JavaElementHandle<?> javaElementHandle(IJavaElement javaElement) {
		JavaElementIdentifier<?> identifier = factory.createIdentifier(javaElement);
		return (JavaElementHandle<?>)diagramManager.languageElementHandlesByIdentifier().get(identifier);
	}

	/**
	 * Drops as many leading segments as oldPrefix has and appends the rest to newPrefix. It does
	 * not check the prefix itself; the callers do. For example, /p/src/a with /p and /q gives
	 * /q/src/a.
	 */
	private static IPath updatePathPrefix(
			IPath path,
			IPath oldPrefix,
			IPath newPrefix) {

		IPath postfix = path.removeFirstSegments(oldPrefix.segmentCount());
		return newPrefix.append(postfix);
	}
}
