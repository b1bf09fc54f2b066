/*
 * Static helpers over the Eclipse JDT model that find projects, types, package fragments and
 * fragment roots, read member modifiers, parameters and field types, and pick the diagram node
 * class for a Java element. Simple type names from source are qualified by resolveType, which
 * looks in order at its javaLang cache, single-type imports, an already qualified name, member
 * types of the context and then JDT's own resolution. isInstanceOf builds on findType and
 * resolveType, walking superclasses and superinterfaces recursively. The visit methods share one
 * cached AST root for the most recent compilation unit or class file, and initialValue reads field
 * initializers through that cache. Most JavaModelExceptions are rethrown as UMLException.
 */
package com.normelin.uml.java;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.AnnotationNode;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassNode;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.EnumerationNode;
import com.normelin.uml.cls.model.InterfaceNode;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.Feature;
import com.normelin.uml.model.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeParameter;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * A helper to extract UML information from Java source and binaries using a
 * range of utility methods. It also performs caching of ASTParse trees to speed
 * up repeated computations.
 * 
 * 
 */
public final class JavaHelper {
   /**
    * Holds only static members, so it is never instantiated.
    */
   private JavaHelper() {
   }

   private final static Logger LOG = Activator.logger(JavaHelper.class);

   /**
    * Passed to getFullyQualifiedName so that nested types come out as "p.Outer.Inner" rather than
    * with '$'.
    */
   public final static char ENCLOSING_TYPE_SEPARATOR = '.';

   public final static char PACKAGE_SEPARATOR = '.';

   public final static String ROOT_CLASS = "java.lang.Object";

   public final static String ENUM_ROOT_CLASS = "java.lang.Enum";

   /**
    * Returns persistent identifier for resource.
    * 
    * @param javaElement
    *           JDT element (IType, IPackageFragment, IPackageFragmentRoot)
    * @return persistent identifier
    */
   public static JavaElementIdentifier getIdentifier(IJavaElement javaElement) {
      // Any element other than a type, package fragment or fragment root has no identifier and
      // raises UMLException.
      if (javaElement instanceof IType)
         return new TypeIdentifier((IType)javaElement);
      if (javaElement instanceof IPackageFragment)
         return new PackageFragmentIdentifier((IPackageFragment)javaElement);
      if (javaElement instanceof IPackageFragmentRoot)
         return new PackageFragmentRootIdentifier((IPackageFragmentRoot)javaElement);
      throw new UMLException("Don't know identifier for " + javaElement);
   }

   /**
    * Returns the qualified name of a resource.
    * 
    * @param javaElement
    *           JDT element (IType, IPackageFragment or IPackageFragmentRoot)
    * @return qualified name
    */
   public static String getQualifiedName(IJavaElement javaElement) {
      // A type yields its package plus enclosing types joined by '.', a package fragment its
      // dotted name, and a fragment root a path string.
      if (javaElement instanceof IType) {
         IType type = (IType)javaElement;
         return type.getFullyQualifiedName(ENCLOSING_TYPE_SEPARATOR);
      } else if (javaElement instanceof IPackageFragment) {
         IPackageFragment packageFragment = (IPackageFragment)javaElement;
         return packageFragment.getElementName();
      } else if (javaElement instanceof IPackageFragmentRoot) {
         IPackageFragmentRoot component = (IPackageFragmentRoot)javaElement;
         try {
            // An external root such as a library archive keeps its absolute path, while a root
            // inside the workspace gives a project-relative path such as "src";
            // findPackageFragmentRoot turns the relative form back into "/project/src".
            if (component.isExternal()) {
               return component.getPath().toPortableString();
            } else {
               return component.getUnderlyingResource().getProjectRelativePath().toPortableString();
            }
         } catch (JavaModelException e) {
            throw new UMLException(e);
         }
      }
      // Other element kinds fall back to their simple element name.
      return javaElement.getElementName();
   }

   /**
    * Returns the qualified name of a Name.
    * 
    * @param name
    *           Name instance
    * @return qualified name
    */
   public static String getQualifiedName(Name name) {
      // '$' is turned into '.' so nested names in binary form match the dotted form used
      // everywhere else.
      return name.getFullyQualifiedName().replace('$', '.');
   }

   /**
    * Returns a List of ITypes from the source compilation unit indicated by the
    * path.
    * 
    * @param project
    *           the project
    * @param path
    *           path of the source file
    * @return types
    */
   public static IType[] getTypesFromPath(IProject project, IPath path) {
      // The path is relative to the project; getAllTypes lists nested types as well as top-level
      // ones.
      IFile file = project.getFile(path);
      ICompilationUnit compilationUnit = JavaCore.createCompilationUnitFrom(file);
      IType[] types = null;
      try {
         // Only an existing unit is opened; any model exception from getAllTypes is rethrown as
         // UMLException.
         if (compilationUnit.exists()) {
            if (!compilationUnit.isOpen()) {
               compilationUnit.open(null);
            }
         }
         types = compilationUnit.getAllTypes();
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
      return types;
   }

   /**
    * Finds an {@link IJavaProject}, and opens it if necessary.
    * 
    * @param projectName
    * @return project or <code>null</code>
    * @throws JavaModelException
    */
   public static IJavaProject openJavaProject(String projectName) throws JavaModelException {
      // Returns null when the workspace has no Java project of that name, and opens a closed
      // project before returning it.
      IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
      IJavaModel javaModel = JavaCore.create(workspaceRoot);
      IJavaProject javaProject = javaModel.getJavaProject(projectName);
      if (!javaProject.exists()) {
         return null;
      }
      if (!javaProject.isOpen()) {
         javaProject.open(null);
      }
      return javaProject;
   }

   /**
    * Get an {@link ICompilationUnit} for a path.
    * 
    * @param filePath
    * @return compilationUnit
    */
   public static ICompilationUnit createCompilationUnitFrom(IPath filePath) {
      // The path is a full workspace path whose first segment is the project, e.g.
      // "/app/src/p/A.java".
      IFile file = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFile(filePath);
      return JavaCore.createCompilationUnitFrom(file);
   }

   /**
    * Finds a type, opening the project if necessary.
    * 
    * @param projectName
    *           name of the Java project
    * @param typeName
    *           simple or qualified name
    * @return java type or <code>null</code> if not found.
    * @throws IllegalArgumentException
    *            if typeName is null
    * @throws UMLException
    *            if any other error occurs
    */
   public static IType findType(String projectName, String typeName) {
      if (typeName == null) {
         throw new IllegalArgumentException("typeName == null");
      }
      try {
         long start = System.currentTimeMillis();
         IJavaProject javaProject = openJavaProject(projectName);
         if (javaProject == null) {
            LOG.info("project '" + projectName + "' not found");
            return null;
         }
         IType type;
         // TypeName cuts off a generic or array suffix, so "java.util.List<String>" is looked up
         // as "java.util.List".
         TypeName parsedType = new TypeName(typeName);
         // '$' survives in base only when typeName has no '<' or '[' suffix; the outer type is
         // looked up first and the rest is fetched as its member. With a progress monitor JDT
         // also finds secondary types, declared in a compilation unit of another name.
         int index = parsedType.base.indexOf('$');
         if (index > -1) {
            type = javaProject.findType(parsedType.base.substring(0, index), (IProgressMonitor) null);
            if (type == null) {
               return null;
            }
            // Example: "p.Outer$Inner" finds "p.Outer" first and then takes its member "Inner".
            type = type.getType(parsedType.base.substring(index + 1));
         } else {
            type = javaProject.findType(parsedType.base, (IProgressMonitor) null);
            if (type == null) {
               LOG.finer("Cannot find " + projectName + ":" + parsedType.base);
            }
         }
         // Logs the time spent on each lookup at FINE level.
         LOG.fine(typeName + " " + (System.currentTimeMillis() - start) + "ms");
         return type;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Returns null when the project is missing, when no fragment has that path, or when the lookup
    * throws IllegalArgumentException.
    */
   public static IPackageFragment findPackageFragment(String projectName, IPath path) {
      try {
         IJavaProject javaProject = openJavaProject(projectName);
         if (javaProject == null) {
            return null;
         }
         return javaProject.findPackageFragment(path);
      } catch (IllegalArgumentException e) {
         return null;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * For class Box<K, V> this returns {"K", "V"}; a non-generic type gives an empty set.
    */
   public static Set<String> typeParameterNames(IType type) {
      try {
         Set<String> typeParameterNames = new HashSet<String>();
         for (ITypeParameter typeParameter : type.getTypeParameters()) {
            typeParameterNames.add(typeParameter.getElementName());
         }
         return typeParameterNames;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * componentName takes the form produced by getQualifiedName for a root: a relative name is
    * prefixed with the project, so "src" in project "app" becomes "/app/src", and an absolute one
    * is used unchanged.
    */
   public static IPackageFragmentRoot findPackageFragmentRoot(String projectName, String componentName)
      throws JavaModelException {
      IJavaProject javaProject = openJavaProject(projectName);
      if (javaProject == null) {
         return null;
      }
      IPath path = Path.fromPortableString(componentName);
      if (!path.isAbsolute()) {
         path = new Path('/' + projectName + '/' + componentName);
      }
      return javaProject.findPackageFragmentRoot(path);
   }

   /**
    * Maps JDT flags to diagram visibility, with interface methods handled first.
    */
   public static Feature.Visibility visibility(IMember member) {
      int flags;
      try {
         flags = member.getFlags();
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
      try {
         if (member instanceof IMethod) {
            // interface methods, static ones too, are public unless private
            if (member.getDeclaringType().isInterface() && !Flags.isPrivate(flags))
               return Feature.Visibility.PUBLIC;
         }
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
      Feature.Visibility visibility;
      // Modifiers are checked from public to private; with none of them set the member is
      // package-visible, e.g. a class field declared as "int count;".
      if (Flags.isPublic(flags))
         visibility = Feature.Visibility.PUBLIC;
      else if (Flags.isProtected(flags))
         visibility = Feature.Visibility.PROTECTED;
      else if (Flags.isPrivate(flags))
         visibility = Feature.Visibility.PRIVATE;
      else
         visibility = Feature.Visibility.PACKAGE;
      return visibility;
   }

   /**
    * Indicates whether the element is abstract.
    * 
    * @param member
    * @return true if element is abstract
    */
   public static boolean isAbstract(IMember member) {
      // Interfaces and members declared in interfaces always report false, so implicitly abstract
      // interface methods are not shown as abstract; only an explicit abstract flag on a class or
      // class member counts.
      try {
         boolean isInterface = false;
         if (member instanceof IType) {
            isInterface = ((IType)member).isInterface();
         } else if (member.getDeclaringType() != null) {
            isInterface = member.getDeclaringType().isInterface();
         }
         return Flags.isAbstract(member.getFlags()) && !isInterface;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Reads only the member's own modifier flags.
    */
   public static boolean isStatic(IMember member) {
      try {
         return Flags.isStatic(member.getFlags());
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   public static boolean isFinal(IMember member) {
      try {
         return Flags.isFinal(member.getFlags());
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Names and types are paired by index up to the shorter array; a source signature such as
    * "QList<QString;>;" is rendered as "List<String>" and nested '$' becomes '.'.
    */
   public static List<Parameter> parameters(IMethod method) {
      try {
         String parameterNames[] = method.getParameterNames();
         String[] parameterTypes = method.getParameterTypes();
         List<Parameter> parameters = new ArrayList<Parameter>(parameterNames.length);
         for (int i = 0; i < Math.min(parameterNames.length, parameterTypes.length); i++) {
            parameters.add(new Parameter(parameterNames[i], Signature.toString(parameterTypes[i]).replace('$', '.')));
         }
         return parameters;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   public static boolean isConstructor(IMethod method) {
      try {
         return method.isConstructor();
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * The signature is only rendered, not resolved against imports, so source methods keep the
    * names as written.
    */
   public static String returnTypeName(IMethod method) {
      try {
         return Signature.toString(method.getReturnType());
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Returns the field's type name, qualified for source fields where resolution succeeds.
    */
   public static String typeName(IField field) {
      try {
         String typeSignature = field.getTypeSignature();
         String typeName = Signature.toString(typeSignature);
         IType type = field.getDeclaringType();
         // A field typed by a type parameter of its declaring type, such as T in Box<T>, is
         // returned as "T" without resolving.
         for (ITypeParameter typeParameter : type.getTypeParameters()) {
            if (typeName.equals(typeParameter.getElementName()))
               return typeName.replace('$', '.');
         }
         // Binary signatures already hold qualified names; source names go through resolveType,
         // e.g. "List<String>" with "import java.util.List" gives "java.util.List<String>", and an
         // unresolvable name keeps its written form.
         if (!field.isBinary()) {
            typeName = JavaHelper.resolveType(type, typeName);
            if (typeName == null) {
               typeName = Signature.toString(typeSignature);
            }
         }
         return typeName.replace('$', '.');
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Binary fields have no source text and give null, as does a source field without an
    * initializer.
    */
   public static String initialValue(IField field) {
      if (field.isBinary())
         return null;
      long start= System.currentTimeMillis();
      InitialValueVisitor initialValueVisitor = new InitialValueVisitor(field);
      // Goes through the shared AST cache without bindings, so several fields of the same unit
      // reuse one parse tree.
      visit(field.getCompilationUnit(), initialValueVisitor, false);
      LOG.fine(field.getElementName()+" "+(System.currentTimeMillis()-start)+"ms");
      return initialValueVisitor.initialValue();
   }

   /**
    * Finds the declaration fragment of one field in a parsed unit and copies its initializer text.
    */
   private static class InitialValueVisitor extends ASTVisitor {
      private final String source;

      private final int nameOffset;

      /**
       * The unit source and the offset of the field's name are taken up front so that AST
       * positions can be compared and sliced against them.
       */
      public InitialValueVisitor(IField field) {
         try {
            source = field.getCompilationUnit().getSource();
            nameOffset = field.getNameRange().getOffset();
         } catch (JavaModelException e) {
            throw new RuntimeException(e);
         }
      }

      /**
       * Stays null until the matching fragment is found and has an initializer.
       */
      private String initialValue = null;

      public String initialValue() {
         return initialValue;
      }

      @Override
      public boolean visit(FieldDeclaration node) {
         // The field's own declaration is matched by the position of its name, so a field of the
         // same name in another type of the compilation unit supplies no value.
         List<?> fragments = node.fragments();
         Iterator<?> i = fragments.iterator();
         while (i.hasNext()) {
            VariableDeclarationFragment declaration = (VariableDeclarationFragment)i.next();
            if (declaration.getName().getStartPosition() == nameOffset) {
               Expression expression = declaration.getInitializer();
               AnonymousClassDeclaration anonymousClassDeclaration = null;
               // An anonymous class initializer is shortened, e.g. to "new Runnable() {...}", but
               // only when the instantiated type is a SimpleType; other types fall through to the
               // full source text.
               if (expression instanceof ClassInstanceCreation) {
                  ClassInstanceCreation instanceCreation = (ClassInstanceCreation)expression;
                  anonymousClassDeclaration = instanceCreation.getAnonymousClassDeclaration();
                  if (anonymousClassDeclaration != null) {
                     Type type = instanceCreation.getType();
                     if (type instanceof SimpleType) {
                        SimpleType simpleType = (SimpleType)type;
                        initialValue = "new " + JavaHelper.getQualifiedName(simpleType.getName()) + "() {...}";
                        return false;
                     }
                  }
               }
               if (expression != null) {
                  // The initializer is copied verbatim from the source by offset and length, so
                  // "int size = 4 * 1024;" yields "4 * 1024".
                  initialValue = source.substring(expression.getStartPosition(), expression.getStartPosition()
                     + expression.getLength());
               }
               // Once the field is found its declaration is not descended into any further.
               return false;
            }
         }
         // Returning true lets the visitor go on into other declarations, including those of
         // nested types.
         return true;
      }
   }

   /**
    * Joins enclosing type names recursively without the package, e.g. Map.Entry yields
    * "Map.Entry".
    */
   public static String fullTypeName(IType type) {
      IType declaringType = type.getDeclaringType();
      return declaringType == null ? type.getElementName() : fullTypeName(declaringType) + '.' + type.getElementName();
   }

   /**
    * Strips the qualifier before the last dot outside type arguments; dots after the first '<' are
    * ignored, so "java.util.Map<java.lang.String>" gives "Map<java.lang.String>".
    */
   public static String basicTypeName(String typeName) {
      char current = ' ';
      int dot = -1;
      for (int i = 0; i < typeName.length(); i++) {
         if (current == '<') {
            break;
         }
         current = typeName.charAt(i);
         if (current == '.') {
            dot = i;
         }
      }
      if (dot != -1) {
         return typeName.substring(dot + 1);
      } else {
         return typeName;
      }
   }

   /**
    * Drops everything from the first '<', e.g. "List<String>" becomes "List"; array brackets stay.
    */
   public static String nonGenericTypeName(String typeName) {
      int generic = typeName.indexOf('<');
      if (generic > -1) {
         typeName = typeName.substring(0, generic);
      }
      return typeName;
   }

   /**
    * Returns true when child equals parent or reaches it through its superclass or
    * superinterfaces; parent is compared as a qualified name without type arguments, such as
    * "java.util.List".
    */
   public static boolean isInstanceOf(String projectName, String child, String parent) {
      try {
         if (parent.equals(child)) {
            return true;
         }
         // A name that resolveType could not resolve is null and is no instance of anything.
         if (child == null || JavaHelper.isPrimitive(child)) {
            return false;
         }
         // The child's type arguments are dropped before the lookup; a type the project cannot
         // find ends that branch with false.
         IType childType = JavaHelper.findType(projectName, JavaHelper.nonGenericTypeName(child));
         if (childType == null) {
            LOG.fine("findType('"+projectName+"', nonGenericTypeName('"+child+"') )==null");
            return false;
         }
         // A source type's superclass name is written as in the source, so it is resolved in the
         // child's context before comparing and recursing.
         String className = childType.getSuperclassName();
         if (className != null) {
            className = JavaHelper.nonGenericTypeName(className);
            if (!childType.isBinary()) {
               className = JavaHelper.resolveType(childType, className);
            }
            if (parent.equals(className)) {
               return true;
            }
            if (isInstanceOf(projectName, className, parent)) {
               return true;
            }
         }
         // The array is rewritten in place so that the recursive loop below reuses the resolved
         // names; all direct interfaces are compared before any of them is searched deeper.
         String[] interfaceNames = childType.getSuperInterfaceNames();
         for (int i = 0; i < interfaceNames.length; i++) {
            interfaceNames[i] = JavaHelper.nonGenericTypeName(interfaceNames[i]);
            if (!childType.isBinary()) {
               interfaceNames[i] = JavaHelper.resolveType(childType, interfaceNames[i]);
            }
            if (parent.equals(interfaceNames[i])) {
               return true;
            }
         }
         for (int i = 0; i < interfaceNames.length; i++) {
            if (isInstanceOf(projectName, interfaceNames[i], parent)) {
               return true;
            }
         }
         return false;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Splits a type name into a base name and a generic or array suffix.
    */
   public static class TypeName {
      /**
       * For a split name, '$' is replaced by '.'; a name without suffix is kept unchanged, so
       * "Outer$Inner" stays as written.
       */
      public final String base;

      /**
       * Empty when there is no suffix; otherwise begins with '<' or '['.
       */
      public final String extension;

      public final boolean isGeneric;

      /**
       * Splits at the first '<', else at the first '[': "Map$Entry<K,V>" gives base "Map.Entry",
       * extension "<K,V>" and isGeneric true, while "int[]" gives base "int", extension "[]" and
       * isGeneric false.
       */
      public TypeName(String typeName) {
         int index = typeName.indexOf('<');
         if (index == -1) {
            index = typeName.indexOf('[');
            isGeneric = false;
         } else {
            isGeneric = true;
         }
         base = index == -1 ? typeName : typeName.substring(0, index).replace('$', '.');
         extension = index == -1 ? "" : typeName.substring(index).replace('$', '.');
      }

      /**
       * Returns the qualified name for base if the single-type import names it, else null; import
       * "java.util.Map" with base "Map" gives "java.util.Map", with base "Map.Entry" gives
       * "java.util.Map.Entry", and with base "List" gives null.
       */
      public String compose(String importedType) {
         int index = importedType.lastIndexOf('.');
         String baseType = index == -1 ? importedType : importedType.substring(index + 1);
         int dot = base.indexOf('.');
         if (dot == -1) {
            if (!baseType.equals(base)) {
               return null;
            }
            return importedType;
         } else {
            if (!baseType.equals(base.substring(0, dot))) {
               return null;
            }
            return importedType.substring(0, index + 1) + base;
         }
      }

   }

   /**
    * Parses with the JLS3 language level; runtime failures are rethrown as UMLException naming the
    * source unit.
    */
   public static CompilationUnit parse(ICompilationUnit source, boolean resolveBindings) {
      ASTParser parser = ASTParser.newParser(AST.JLS3);
      parser.setSource(source);
      parser.setResolveBindings(resolveBindings);
      try {
         return (CompilationUnit)parser.createAST(null);
      } catch (RuntimeException e) {
         throw new UMLException("visit(" + source + ")", e);
      }
   }

   /**
    * One cached parse tree is shared by both visit methods, belonging either to a source unit or
    * to a class file, never both; each parse clears the other handle.
    */
   private static ICompilationUnit previousSource = null;

   private static IClassFile previousBinary = null;

   /**
    * Records whether the cached tree was built with bindings.
    */
   private static boolean previousResolveBindings = false;

   private static ASTNode root = null;

   public static void visit(ICompilationUnit source, ASTVisitor visitor, boolean resolveBindings) {
      // Handles are compared by identity; a new parse happens for a different unit, or when
      // bindings are requested and the cached tree lacks them, while a tree with bindings also
      // serves requests without them.
      if (source != previousSource || (resolveBindings && !previousResolveBindings)) {
         long start= System.currentTimeMillis();
         previousSource = source;
         previousBinary = null;
         previousResolveBindings = resolveBindings;
         root = parse(source, resolveBindings);
         LOG.finer("created parse tree for " + source.getElementName() + " " + (System.currentTimeMillis() - start) + "ms");
      }
      root.accept(visitor);
   }

   /**
    * Same caching as for source units, keyed on the class file handle.
    */
   public static void visit(IClassFile binary, ASTVisitor visitor, boolean resolveBindings) {
      if (binary != previousBinary || (resolveBindings && !previousResolveBindings)) {
         long start= System.currentTimeMillis();
         previousSource = null;
         previousBinary = binary;
         previousResolveBindings = resolveBindings;
         ASTParser parser = ASTParser.newParser(AST.JLS3);
         parser.setSource(binary);
         parser.setResolveBindings(resolveBindings);
         root = parser.createAST(null);
         LOG.finer("created parse tree for " + binary.getElementName() + " " + (System.currentTimeMillis() - start) + "ms");
      }
      root.accept(visitor);
   }

   /**
    * The eight primitive type keywords, filled in the static block.
    */
   private final static Set<String> primitives = new HashSet<String>();

   public static boolean isPrimitive(String typeName) {
      return primitives.contains(typeName);
   }

   /**
    * Cache of names that resolve to themselves or to java.lang, seeded with the primitives so that
    * "int" resolves without touching imports.
    */
   private static Map<String, String> javaLang = new HashMap<String, String>();

   static {
      primitives.add("char");
      primitives.add("byte");
      primitives.add("short");
      primitives.add("int");
      primitives.add("long");
      primitives.add("float");
      primitives.add("double");
      primitives.add("boolean");
      for (String primitive : primitives) {
         javaLang.put(primitive, primitive);
      }
   }

   /**
    * Resolves a typeName in the context of type
    * 
    * @param context
    * @param typeName
    * @return qualified type name
    */
   public static String resolveType(IType context, String typeName) {
      // Binary contexts already use qualified names and return typeName unchanged.
      try {
         if (context.isBinary()) {
            return typeName;
         }
         long start= System.currentTimeMillis();
         TypeName type = new TypeName(typeName);
         // A cache hit keeps the suffix, so "int[]" resolves to "int[]".
         String resolvedType = javaLang.get(type.base);
         if (resolvedType != null) {
            LOG.fine("found " + resolvedType + " in cache " + (System.currentTimeMillis() - start) + "ms");
            return resolvedType + type.extension;
         }
         for (IImportDeclaration importDeclaration : context.getCompilationUnit().getImports()) {
            // Only single-type imports are used; on-demand and static imports are skipped.
            if (importDeclaration.isOnDemand() || Flags.isStatic(importDeclaration.getFlags())) {
               continue;
            }
            String importedType = importDeclaration.getElementName();

            resolvedType = type.compose(importedType);
            if (resolvedType != null) {
               LOG.fine("found " + typeName + " in imports " + (System.currentTimeMillis() - start) + "ms");
               return resolvedType + type.extension;
            }

         }
         // An already dotted name that the project can find is returned as written, with '$' as
         // '.' and its suffix kept.
         if (typeName.indexOf('.') > -1) {
            IType javaType = findType(context.getJavaProject().getElementName(), typeName);
            if (javaType != null)
               return typeName.replace('$', '.');
         }
         // Only direct member types of the context are searched, matched by simple name, e.g.
         // "Entry" inside p.Cache gives "p.Cache.Entry".
         for (IType javaType : context.getTypes()) {
            if (javaType.getElementName().equals(type.base)) {
               LOG.fine("found " + typeName + " inside " + (System.currentTimeMillis() - start) + "ms");
               return JavaHelper.getQualifiedName(javaType) + type.extension;
            }
         }
         // JDT answers package and type name pairs, such as {"java.util", "List"}; null means the
         // name is unknown, and more than one pair makes it ambiguous and raises UMLException.
         String[][] resolvedTypes = context.resolveType(type.base);
         if (resolvedTypes == null) {
            LOG.fine(" JDT cannot find " + typeName + " " + (System.currentTimeMillis() - start) + "ms");
            return null;
         }
         if (resolvedTypes.length > 1) {
            throw new UMLException(typeName + " resolved into " + resolvedTypes.length + " types");
         }
         resolvedType = JavaHelper.typeName(resolvedTypes[0]);
         // Only types directly in java.lang are cached: the last dot of "java.lang.String" is at
         // index 9, while "java.lang.reflect.Method" has it further on and is not cached.
         if (resolvedType.startsWith("java.lang.")) {
            if (resolvedType.lastIndexOf('.') == 9) {
               javaLang.put(typeName, resolvedType);
            }
         }
         LOG.fine(typeName + " " + (System.currentTimeMillis() - start) + "ms");
         return resolvedType + type.extension;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   /**
    * Joins a JDT package and type name pair: {"", "Foo"} gives "Foo" without a leading dot, and
    * {"java.util", "Map$Entry"} gives "java.util.Map.Entry".
    */
   public static String typeName(String[] resolvedType) {
      return (resolvedType[0] + (resolvedType[0].length() > 0 ? "." : "") + resolvedType[1]).replace('$', '.');
   }

   /**
    * Chooses the diagram node class from the element kind and creates it in the given diagram with
    * the given bounds; unknown kinds raise UMLException.
    */
   public static RelationshipNode nodeForJavaElement(ClassDiagram classdiagram, IJavaElement javaElement, Rectangle constraint) {
      try {
         RelationshipNode javaNode;
         if (javaElement instanceof IType) {
            IType type = (IType)javaElement;
            if (type.isClass()) {
               javaNode = new ClassNode(classdiagram, constraint);
            } else if (type.isEnum()) {
               javaNode = new EnumerationNode(classdiagram, constraint);
            } else if (type.isAnnotation()) {
               // The annotation test comes before the interface test because JDT also reports
               // annotation types as interfaces.
               javaNode = new AnnotationNode(classdiagram, constraint);
            } else if (type.isInterface()) {
               javaNode = new InterfaceNode(classdiagram, constraint);
            } else {
               throw new UMLException("invalid IType " + type);
            }
         } else if (javaElement instanceof IPackageFragment) {
            javaNode = new PackageNode(classdiagram, constraint);
         } else if (javaElement instanceof IPackageFragmentRoot) {
            javaNode = new ComponentNode(classdiagram, constraint);
         } else {
            throw new UMLException("invalid IJavaElement " + javaElement);
         }
         return javaNode;
      } catch (JavaModelException e) {
         throw new UMLException(e);
      }
   }

   public static boolean needsRefactoring(IJavaElement element) {
      if (element.getResource() == null) {
         // plain old .class file
         return false;
      }
      // True whenever the manager's handle lookup for the resource's full workspace path returns
      // non-null.
      return Activator.manager().languageElementHandles(element.getResource().getFullPath()) != null;
   }
}
