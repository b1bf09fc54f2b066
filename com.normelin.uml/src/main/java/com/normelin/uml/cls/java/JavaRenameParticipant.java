/*
 * Turns a Java rename refactoring into diagram model changes, so that handles, diagram files and
 * recorded file paths follow the renamed element. As in the move participant, initialize keeps the
 * element and createChange branches on its kind, looking up handles by identifier through
 * javaElementHandle. Fields, methods and compilation units give a single change, and types,
 * packages, roots and projects collect theirs in a CompositeClassDiagramChange. Roots and projects
 * share two helpers that swap a path prefix for each diagram and each file key lying under the old
 * path.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.java.JavaElementFactory;
import com.normelin.uml.java.JavaElementHandle;
import com.normelin.uml.java.JavaElementIdentifier;
import com.normelin.uml.java.JavaHelper;
import com.normelin.uml.java.PackageFragmentHandle;
import com.normelin.uml.java.PackageFragmentRootHandle;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.impl.CompositeClassDiagramChange;
import com.normelin.uml.model.impl.DiagramChange;
import com.normelin.uml.util.Helper;

import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

public class JavaRenameParticipant extends RenameParticipant {

	private static final Logger LOG = Activator.logger(JavaRenameParticipant.class);

	public JavaRenameParticipant() {
		this.factory = (JavaElementFactory)diagramManager.getFactory("java");
	}

	private final HandleManager diagramManager = Activator.manager();
	private final JavaElementFactory factory;
	private IJavaElement element = null;

	@Override
	protected boolean initialize(Object element) {
		// Seven kinds are accepted: the six used for moves plus Java projects.
		if (
				!(element instanceof IField) &&
				!(element instanceof IMethod) &&
				!(element instanceof ICompilationUnit) &&
				!(element instanceof IType) &&
				!(element instanceof IJavaProject) &&
				!(element instanceof IPackageFragmentRoot) &&
				!(element instanceof IPackageFragment)
				) {
			return false;
		}

		this.element = (IJavaElement) element;

		// Packages, roots and projects always take part. Fields, methods, compilation units and
		// types take part only when needsRefactoring accepts them.
		return
				element instanceof IPackageFragment ||
				element instanceof IPackageFragmentRoot ||
				element instanceof IJavaProject ||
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
				throws OperationCanceledException, CoreException {

		if (element instanceof IField) {
			IField field = (IField)element;
			TypeHandle typeHandle = (TypeHandle)javaElementHandle(field.getParent());
			// A missing type handle is logged as severe and a missing attribute only at fine
			// level. Both cases contribute no change.
			if (typeHandle == null) {
				LOG.severe("Cannot find TypeHandle for " + field);
				return null;
			}

			if (typeHandle.attribute(field.getElementName()) == null) {
				LOG.fine("Attribute '" + field.getElementName() + "' not found in " + typeHandle);
				return null;
			}

			return new FieldRename(typeHandle,
					field.getElementName(),
					getArguments().getNewName());
		}
		else if (element instanceof IMethod) {
			IMethod method = (IMethod)element;
			TypeHandle typeHandle = (TypeHandle)javaElementHandle(method.getParent());
			// Without a handle, or with a handle that reports no language element, the method
			// contributes no change.
			if (typeHandle == null || !typeHandle.hasLanguageElement())
				return null;

			// A fresh operation is built from the method only to find its equal in the handle's
			// operation list, and the stored operation is then renamed. An unmatched method throws
			// UMLException instead of returning null.
			Operation operation = typeHandle.factory().createOperation(typeHandle, method);
			int index = typeHandle.operations().indexOf(operation);
			if (index == -1)
				throw new UMLException("Cannot find method '" + method + "' in " + typeHandle);

			operation = typeHandle.operations().get(index);
			return new MethodRename(operation, getArguments().getNewName());
		}
		else if (element instanceof IType) {
			return createTypeChange();
		}
		else if (element instanceof ICompilationUnit) {
			IPath oldPath = element.getResource().getFullPath();
			// Only the last segment changes, so /p/src/a/X.java renamed to Y.java becomes
			// /p/src/a/Y.java.
			IPath newPath = oldPath.removeLastSegments(1).append(getArguments().getNewName());
			return new CompilationUnitChange(oldPath, newPath);

		}
		else if (element instanceof IPackageFragment) {
			return createPackageFragmentChange();
		}
		else if (element instanceof IPackageFragmentRoot) {
			return createPackageFragmentRootChange();
		}
		else if (element instanceof IJavaProject) {
			return createJavaProjectChange();
		}
		else {
			return null;
		}
	}

	/**
	 * Renames the type and each nested type from TypeIterator by swapping the old qualified name
	 * prefix. For example, a.b.X renamed to Y gives a.b.Y, and nested a.b.X.Z keeps its suffix
	 * after the old name's length and becomes a.b.Y.Z. A type in the default package has no dot,
	 * so the new name stands alone.
	 */
	private Change createTypeChange() {
		IType type = (IType)element;

		String qualifiedName = JavaHelper.getQualifiedName(type);
		int dot = qualifiedName.lastIndexOf('.');
		String newQualifiedName = (dot == -1) ?
			getArguments().getNewName() :
				qualifiedName.substring(0, dot + 1) + getArguments().getNewName();

		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Type Rename");
		for (Iterator<IType> i = new TypeIterator(type); i.hasNext(); ) {
			IType current = i.next();
			TypeHandle handle = (TypeHandle)javaElementHandle(current);
			if (handle == null)
				continue;

			// No project or path is passed here; only the qualified name changes.
			change.add(new JavaElementHandleChange(handle, null, newQualifiedName + handle.qualifiedName().substring(qualifiedName.length()), null));
		}
		return change;
	}


	/**
	 * Renames a package. Its handle gets the new name and path, diagrams in its folder move to the
	 * new folder, and each type handle gets the new package prefix and a path in the new folder.
	 */
	private Change createPackageFragmentChange() throws CoreException {
		IPackageFragment packageFragment = (IPackageFragment)element;
		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Package Rename");

		String oldPackageName = packageFragment.getElementName();
		String newPackageName = getArguments().getNewName();

		// Dots in the new name become folder levels under the parent root, so renaming to c.d
		// under /p/src gives /p/src/c/d.
		IPath packagePath = packageFragment.getParent().getPath().append(Path.fromPortableString(newPackageName.replace('.', '/')));
		PackageFragmentHandle handle = (PackageFragmentHandle)javaElementHandle(packageFragment);
		if (handle != null)
			change.add(new JavaElementHandleChange(handle, null, newPackageName, packagePath));

		IFolder folder = (IFolder)(packageFragment.getResource());
		for (IResource resource : folder.members()) {
			IPath path = resource.getFullPath();
			if (path.getFileExtension() != null && path.getFileExtension().equals("ucls")) {
				DiagramHandle current = diagramManager.diagramHandle(resource.getFullPath());
				if (current != null)
					change.add(new DiagramChange(current, packagePath.append(current.path().lastSegment())));
			}
		}

		for (ICompilationUnit compilationUnit : packageFragment.getCompilationUnits()) {
			for (IType type : compilationUnit.getAllTypes()) {
				TypeHandle typeHandle = (TypeHandle)javaElementHandle(type);
				// The old package prefix is cut by its length, so a.X becomes c.d.X when a is
				// renamed to c.d. The type's file keeps its last segment under the new folder.
				if (typeHandle != null)
					change.add(new JavaElementHandleChange(typeHandle, typeHandle.projectName(), newPackageName + typeHandle.qualifiedName().substring(oldPackageName.length()), packagePath.append(typeHandle.path().lastSegment())));
			}
		}

		return change;
	}

	/**
	 * Renames a root. The root handle's name keeps everything up to the last slash and ends with
	 * the new name. With no slash, index is -1, so the whole name is replaced.
	 */
	private Change createPackageFragmentRootChange() {
		IPackageFragmentRoot packageFragmentRoot = (IPackageFragmentRoot)element;

		PackageFragmentRootHandle handle = (PackageFragmentRootHandle)javaElementHandle(packageFragmentRoot);

		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Package Root Rename");
		if (handle != null) {
			int index = handle.qualifiedName().lastIndexOf('/');
			String qualifiedName = handle.qualifiedName().substring(0, index + 1) + getArguments().getNewName();
			change.add(new JavaElementHandleChange(handle, handle.projectName(), qualifiedName, null));
		}

		// Archives need no path updates
		if (packageFragmentRoot.isArchive())
			return change;

		IPath sourcePath = packageFragmentRoot.getPath();
		// Only the root's last path segment is replaced: /p/src renamed to java gives /p/java, and
		// the diagram and file paths under /p/src are moved there.
		IPath destinationPath = sourcePath.removeLastSegments(1).append(getArguments().getNewName());

		updateDiagramPathPrefixes(change, sourcePath, destinationPath);
		updateElementPathPrefixes(change, sourcePath, destinationPath);

		return change;
	}

	/**
	 * Renames a project. Paths under the project path are moved to the new path, and each Java
	 * handle whose project name matches gets the new project name and a moved identifier path.
	 */
	private Change createJavaProjectChange() {
		IJavaProject javaProject = (IJavaProject)element;
		IPath sourcePath = javaProject.getPath();
		IPath destinationPath = sourcePath.removeLastSegments(1).append(getArguments().getNewName());

		CompositeClassDiagramChange change = new CompositeClassDiagramChange(diagramManager, "Project Rename");
		updateDiagramPathPrefixes(change, sourcePath, destinationPath);
		updateElementPathPrefixes(change, sourcePath, destinationPath);

		for (JavaElementHandle<?> handle : diagramManager.languageElementHandles(JavaElementHandle.class)) {
			// Handles are matched by project name rather than by path.
			if (!handle.projectName().equals(javaProject.getElementName()))
				continue;

			change.add(
					new JavaElementHandleChange(
							handle, getArguments().getNewName(),
							handle.identifier().qualifiedName(),
							updatePathPrefix(handle.identifier().path(), sourcePath, destinationPath)));
		}

		return change;
	}

	/**
	 * Adds a DiagramChange for each diagram whose path begins with all of sourcePath's segments.
	 */
	private void updateDiagramPathPrefixes(
			CompositeClassDiagramChange change,
			IPath sourcePath,
			IPath destinationPath) {

		for (@SuppressWarnings("rawtypes") DiagramHandle current : diagramManager.diagramHandles()) {
			if (sourcePath.matchingFirstSegments(current.path()) == sourcePath.segmentCount())
				change.add(new DiagramChange(current, updatePathPrefix(current.path(), sourcePath, destinationPath)));
		}
	}

	/**
	 * Walks the keys of the handle manager's by-file map and adds a CompilationUnitChange for each
	 * file path under sourcePath, moving it under destinationPath.
	 */
	private void updateElementPathPrefixes(
			CompositeClassDiagramChange change,
			IPath sourcePath,
			IPath destinationPath) {

		for (IPath current : diagramManager.languageElementHandlesByFile().keySet()) {
			if (sourcePath.matchingFirstSegments(current) != sourcePath.segmentCount())
				continue;

			change.add(new CompilationUnitChange(current, updatePathPrefix(current, sourcePath, destinationPath)));
		}
	}

	/**
	 * Returns the registered handle for the element's identifier, or null.
	 */
	private JavaElementHandle<?> javaElementHandle(IJavaElement javaElement) {
		JavaElementIdentifier<?> identifier = factory.createIdentifier(javaElement);
		return (JavaElementHandle<?>)diagramManager.languageElementHandlesByIdentifier().get(identifier);
	}

	/**
	 * Swaps the first oldPrefix.segmentCount() segments for newPrefix; callers check the prefix
	 * match first.
	 */
	private static IPath updatePathPrefix(
			IPath path,
			IPath oldPrefix,
			IPath newPrefix) {

		IPath postfix = path.removeFirstSegments(oldPrefix.segmentCount());
		return newPrefix.append(postfix);
	}
}
