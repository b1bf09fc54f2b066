/*
 * Rebuilds a class diagram from its persisted form by visiting the persisted tree.
 * visitClassDiagram creates the ClassDiagram and copies its display options and
 * relationship-adding options; it has to run first, because every other visit goes through
 * diagram(). Each classifier or package visit resolves its live language element, reconciles it
 * with the shared handle manager and adds a positioned node. Each relationship visit hands off to
 * a builder that connects nodes already added. Elements that cannot be restored are recorded as
 * problems, and a problem element's handle is dropped from the manager when no diagram uses it.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassDiagramHandle;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.RelationshipAddOptions;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.model.persistence.PersistedElement;
import com.normelin.uml.model.persistence.UnmarshalDiagramVisitor;

import java.util.HashSet;
import java.util.logging.Logger;

public class UnmarshalPersistedNodesVisitor extends UnmarshalDiagramVisitor
implements PersistedClassDiagramVisitor {

  protected static final Logger LOG = Activator.logger(UnmarshalPersistedNodesVisitor.class);

  public UnmarshalPersistedNodesVisitor(ClassDiagramHandle classDiagramHandle) {
    super(classDiagramHandle);
  }
  
  @Override
  public void addProblemElement(PersistedElement<?> element) {
    super.addProblemElement(element);
    if ( element instanceof PersistedLanguageElement ) {
      PersistedLanguageElement node =
          (PersistedLanguageElement) element;
      ILanguageElementFactory factory = Activator.manager().getFactory(node.type());
      LanguageElementIdentifier identifier = factory.createIdentifier(node);
      ILanguageElementHandle handle =
          Activator.manager().languageElementHandlesByIdentifier().get(identifier);
      if ( handle != null && handle.diagrams().size() == 0 ) {
        Activator.manager().remove(identifier);
      }          
    }
  }
  
  @Override
  public ClassDiagram diagram() { return (ClassDiagram) diagram; }

  @Override
  public boolean visitClassDiagram(PersistedClassDiagram persistedDiagram) throws UMLException {
    // Replaces any previous diagram. The relationship add options start from a fresh
    // RelationshipAddOptions and take each flag from the persisted diagram.
    diagram = new ClassDiagram((ClassDiagramHandle) diagramHandle);
    ((ClassDiagram) diagram).setClassifierDisplayOptions(persistedDiagram.classifierDisplayOptions());
    ((ClassDiagram) diagram).setAssociationDisplayOptions(persistedDiagram.associationDisplayOptions());
    ((ClassDiagram) diagram).setRelationshipAddOptions(new RelationshipAddOptions());
    ((ClassDiagram) diagram).relationshipAddOptions().setAddAssociations(persistedDiagram.addAssociations());
    ((ClassDiagram) diagram).relationshipAddOptions().setAddDependencies(persistedDiagram.addDependencies());
    ((ClassDiagram) diagram).relationshipAddOptions().setAddGeneralizations(persistedDiagram.addGeneralizations());
    ((ClassDiagram) diagram).relationshipAddOptions().setAddNestingRelationships(persistedDiagram.addNestingRelationships());
    ((ClassDiagram) diagram).relationshipAddOptions().setAddRealizations(persistedDiagram.addRealizations());
    return true;
  }

  /**
   * Returns false and adds no node when the language element cannot be found or the existing
   * handle is bound to a different element. On success it adds the node to the diagram and returns
   * true.
   */
  private boolean visitLanguageElement(PersistedLanguageElement persistedLanguageElement) {
    HandleManager manager = Activator.manager();
    ILanguageElementFactory factory = manager.getFactory(persistedLanguageElement.type());
    LanguageElementIdentifier identifier = factory.createIdentifier(persistedLanguageElement);
    Object languageElement = identifier.lookupLanguageElement();
    if ( languageElement == null ) {
      LOG.info("Problem unmarshalling "+persistedLanguageElement+" because its language element cannot be found.");
      addProblemElement(persistedLanguageElement);
      return false;
    }
    ILanguageElementHandle handle = manager.languageElementHandlesByIdentifier().get(identifier);
    // Four handle cases follow. With no handle yet, a new one is created and registered with this
    // diagram. A handle bound to a different element is a problem. A non-matching handle with no
    // element is replaced. A matching handle with no element is given it.
    if ( handle == null ) {
      handle = factory.createHandle(languageElement);
      diagramHandle.addLanguageElementHandle(handle);
    } else if ( !handle.isMatchingElement(languageElement) ) {
      if ( handle.hasLanguageElement() ) {
        handleNotMatchingElement(persistedLanguageElement);
        return false;
      }
      ILanguageElementHandle newHandle = factory.createHandle(languageElement);
      // Only listeners that are persisted elements move to the new handle, so stored nodes keep
      // receiving model change events.
      for (EventListener listener : handle.listeners()) {
        if ( listener instanceof PersistedElement ) {
          newHandle.addListener(listener);
        }
      }
      // The local diagramHandle shadows the field here. The loop runs over a copy of the diagram
      // set, so removing the old handle does not change the set being iterated.
      for (DiagramHandle<?> diagramHandle : new HashSet<>(handle.diagrams())) {
        diagramHandle.removeLanguageElementHandle(handle);
        diagramHandle.addLanguageElementHandle(newHandle);
      }
      handle = newHandle;
    } else if ( !handle.hasLanguageElement() ) {
      handle.setLanguageElement(languageElement);
    }
    // The factory's node is cast to RelationshipNode, so every language node it creates here must
    // be one.
    RelationshipNode node = (RelationshipNode)
        diagramHandle.diagramFactory().createLanguageNode(handle);
    node.setPosition(persistedLanguageElement.position());
    node.setSelfConnectionCorner(persistedLanguageElement.selfConnectionCorner());
    // Only classifier nodes get display options, and in that case the persisted element is cast to
    // PersistedClassifier.
    if ( node instanceof ClassifierNode ) {
      ClassifierNode classifierNode = (ClassifierNode) node;
      PersistedClassifier persistedClassifier = (PersistedClassifier) persistedLanguageElement;
      classifierNode.setDisplayOptions(persistedClassifier.classifierDisplayOptions());
    }
    diagram().addNode(node);
    return true;
  }
  
  private void handleNotMatchingElement(PersistedLanguageElement persistedJavaNode) {
    LOG.info("Problem unmarshalling classifier '"
        + persistedJavaNode.qualifiedName() + "' in '"
        + persistedJavaNode.projectName()
        + "' because it does not match its handle.");
    addProblemElement(persistedJavaNode);
  }

  @Override
  public boolean visitAnnotation(PersistedAnnotation persistedAnnotation) {
    return visitLanguageElement(persistedAnnotation);
  }

  @Override
  public boolean visitClass(PersistedClass persistedClass) {
    return visitLanguageElement(persistedClass);
  }

  @Override
  public boolean visitEnumeration(PersistedEnumeration persistedEnumeration) {
    return visitLanguageElement(persistedEnumeration);
  }

  @Override
  public boolean visitInterface(PersistedInterface persistedInterface) {
    return visitLanguageElement(persistedInterface);
  }

  @Override
  public boolean visitComponent(PersistedComponent persistedComponent) {
    return visitLanguageElement(persistedComponent);
  }

  @Override
  public boolean visitPackage(PersistedPackage persistedPackage) {
    return visitLanguageElement(persistedPackage);
  }

  @Override
  public boolean visitAssociation(PersistedAssociation persistedAssociation) throws UMLException {
    // Associations use AssociationBuilder, while the other four relationship kinds use the generic
    // RelationshipBuilder, each with a fresh relationship.
    return new AssociationBuilder(this, persistedAssociation, new Association()).build();
  }

  @Override
  public boolean visitDependency(PersistedDependency persistedDependency) throws UMLException {
    return new RelationshipBuilder<PersistedDependency, Dependency>(this, persistedDependency, new Dependency()).build();
  }
  
  @Override
  public boolean visitGeneralization(PersistedGeneralization persistedGeneralization) throws UMLException {
    return new RelationshipBuilder<PersistedGeneralization, Generalization>(this, persistedGeneralization, new Generalization()).build();
  }

  @Override
  public boolean visitNesting(PersistedNesting persistedNesting) throws UMLException {
    return new RelationshipBuilder<PersistedNesting, Nesting>(this, persistedNesting, new Nesting()).build();
  }

  @Override
  public boolean visitRealization(PersistedRealization persistedRealization) throws UMLException {
    return new RelationshipBuilder<PersistedRealization, Realization>(this, persistedRealization, new Realization()).build();
  }

  /**
   * Returning true for attributes, multiplicities and ends lets the accept methods of ends walk
   * into them, though nothing is built from them here.
   */
  @Override
  public boolean visitAttribute(PersistedAttribute attribute) {
    return true;
  }

  @Override
  public boolean visitMultiplicity(PersistedMultiplicity multiplicity) {
    return true;
  }

  @Override
  public boolean visitRelationshipEnd(PersistedRelationshipEnd end) {
    return true;
  }
}
