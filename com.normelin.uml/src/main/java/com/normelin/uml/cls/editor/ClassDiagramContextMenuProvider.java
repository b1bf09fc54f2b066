/*
 * Builds the class diagram editor's context menus from actions looked up by id in the action
 * registry. buildDiagramContextMenu, which takes no edit parts, adds layout, image export,
 * selection, per-factory add and display-option entries. buildSelectionContextMenu adds edit
 * commands and an Add submenu of related classifiers that are not yet on the diagram. It also adds
 * the relationship entries the selected nodes support, Java search entries, alignment and display
 * options. The private helpers walk the selected edit parts' models and their relationship
 * factories to decide which of these entries appear.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.controller.AttributeEditPart;
import com.normelin.uml.cls.controller.ClassifierEditPart;
import com.normelin.uml.cls.controller.LanguageElementNodeEditPart;
import com.normelin.uml.cls.controller.PackageEditPart;
import com.normelin.uml.cls.controller.actions.AddLanguageElementAction;
import com.normelin.uml.cls.controller.actions.JavaSearchActionGroup;
import com.normelin.uml.cls.controller.actions.MultiSelectAction;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipFactory;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.editor.DiagramContextMenuProvider;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.model.AssociationCandidate;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;

public class ClassDiagramContextMenuProvider
  extends DiagramContextMenuProvider
{
	/**
	 * Created on the first selection menu and reused for every later one; it sees a selection only
	 * while that menu is being filled.
	 */
	private JavaSearchActionGroup javaSearchGroup;  

  public ClassDiagramContextMenuProvider(EditPartViewer viewer, DiagramEditor editor) {
    super(viewer, editor);
  }

  /**
   * Entries go into the GEF edit and rest groups via appendToGroup, so both groups must already
   * exist in the menu passed in.
   */
  @Override
  protected void buildDiagramContextMenu(IMenuManager menu) 
  {
  	// Unlike the Add loop below, these lookups are not null-checked, so every fixed id used here
  	// must be registered in the action registry.
  	menu.add(actionRegistry().getAction("com.normelin.uml.class-diagram.layout"));
  	
  	menu.add(actionRegistry().getAction("com.normelin.uml.saveAsImage"));
  	
  	MenuManager submenu = null;
  	
  	submenu = new MenuManager("&Select");
  	submenu.add(actionRegistry().getAction("com.normelin.uml.select.all"));
  	submenu.add(actionRegistry().getAction(MultiSelectAction.ID_NODES));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.select.connections"));
  	menu.appendToGroup(GEFActionConstants.GROUP_EDIT, submenu);
  	
  	submenu = new MenuManager("&Add");
  	
  	// Adds one Add entry per language element factory, under an id built from the factory's type.
  	// Factories with no registered action are skipped, so this submenu can end up empty.
  	for(ILanguageElementFactory factory : Activator.manager().getFactories()) {
  		String id = "com.normelin.uml.classifier.add.fromworkspace." + factory.type();
  		IAction action = actionRegistry().getAction(id);
  		if(action != null) {
  			submenu.add(action);
  		}
  	}
  	
  	menu.appendToGroup(GEFActionConstants.GROUP_EDIT, submenu);
  	
  	submenu = new MenuManager("&Options");
  	
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.autosize"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.package_name"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.visibility"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.attributes"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.operations"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.attr_default"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.oper_signature"));
  	submenu.add(new Separator());
  	submenu.add(actionRegistry().getAction("com.normelin.uml.display.labels"));
    submenu.add(actionRegistry().getAction("com.normelin.uml.display.multiplicity"));
    submenu.add(new Separator());
  	submenu.add(actionRegistry().getAction("com.normelin.uml.relationship.generalization.default"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.relationship.realization.default"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.relationship.association.default"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.relationship.dependency.default"));
  	submenu.add(actionRegistry().getAction("com.normelin.uml.relationship.nesting.default"));
  	
  	menu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);
  }

  /**
   * Entries are added in menu order: edit commands first, then the Add submenu of related
   * classifiers and relationship actions, then Java search, alignment and options. The diagram
   * model is cast to ClassDiagram, so this provider expects an editor that shows a class diagram.
   */
  @Override
  protected void buildSelectionContextMenu(IMenuManager menu, List<EditPart> editParts) 
      throws UMLException 
  {
    MenuManager submenu = null;
    
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, "org.eclipse.jdt.ui.actions.Open", editParts);
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, "org.eclipse.jdt.ui.actions.OpenTypeHierarchy", editParts);
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, ActionFactory.DELETE.getId(), editParts);
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, "com.normelin.uml.relationship.merge", editParts);
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, "com.normelin.uml.association.split", editParts);
    addMenuAction(menu, GEFActionConstants.GROUP_EDIT, "connection start", editParts);

    submenu = new MenuManager("&Add");
    
    // Used by the helpers to leave out candidates whose identifier already has a node on this
    // diagram.
    ClassDiagram classDiagram = (ClassDiagram) editor().diagram();
    
    // Each related-classifier submenu is added only if it ended up with entries; an empty one is
    // dropped.
    IMenuManager generalized = createRelatedClassifierMenu(editParts, classDiagram, Generalization.class, "&Generalized");
    if(generalized != null && ! generalized.isEmpty()) {
    	submenu.add(generalized);
    }
    
    IMenuManager realized = createRelatedClassifierMenu(editParts, classDiagram, Realization.class, "&Realized");
    if(realized != null && ! realized.isEmpty()) {
    	submenu.add(realized);
    }
    
    // Puts its entries either straight into the Add submenu or into its own Associated submenu,
    // depending on what is selected.
    createAssociatedClassifierMenu(editParts, classDiagram, submenu);
    
    IMenuManager nested = createRelatedClassifierMenu(editParts, classDiagram, Nesting.class, "&Nested");
    if(nested != null && ! nested.isEmpty()) {
    	submenu.add(nested);
    }
    
    // Dependency candidates are looked up only for the selected packages. With no package
    // selected, the list is empty, the returned menu is empty, and it is left out.
    List<EditPart> packageEditParts = new ArrayList<>();
    
    for(EditPart editPart : editParts) {
      if(editPart instanceof PackageEditPart) {
        packageEditParts.add(editPart);
      }
    }
    
    IMenuManager dependent = createRelatedClassifierMenu(packageEditParts, classDiagram, Dependency.class, "&Dependency");
    if(dependent != null && ! dependent.isEmpty()) {
    	submenu.add(dependent);
    }
    
    // Largest number of relationship factories on any one selected node. Example: nodes with 1 and
    // 3 factories give 3, so a separator and the generic relationship entry both appear. If every
    // node has exactly 1, only the separator appears; with 0, neither does.
    int relationshipCount = 0;
    
    for(EditPart editPart : editParts) {
    	if(editPart instanceof LanguageElementNodeEditPart) {
    		RelationshipNode node = ((LanguageElementNodeEditPart) editPart).getModel();
    		if(node.factories().size() > relationshipCount) {
    			relationshipCount = node.factories().size();
    		}
    	}
    }
    
    if(relationshipCount > 0) {
    	submenu.add(new Separator());
    }
    
    if(relationshipCount > 1) {
      addMenuAction(submenu, "com.normelin.uml.relationship.relationship", editParts);
    }

    // Each specific relationship entry appears when at least one selected node has a factory for
    // that type, not only when all of them do.
    if(supportsRelationship(editParts, Generalization.class)) {
    	addMenuAction(submenu, "com.normelin.uml.relationship.generalization", editParts);
    }
    if(supportsRelationship(editParts, Realization.class)) {
    	addMenuAction(submenu, "com.normelin.uml.relationship.realization", editParts);
    }
    if(supportsRelationship(editParts, Association.class)) {
    	addMenuAction(submenu, "com.normelin.uml.relationship.association", editParts);
    }
    if(supportsRelationship(editParts, Dependency.class)) {
    	addMenuAction(submenu, "com.normelin.uml.relationship.dependency", editParts);
    }
    if(supportsRelationship(editParts, Nesting.class)) {
    	addMenuAction(submenu, "com.normelin.uml.relationship.nesting", editParts);
    }
    
    menu.appendToGroup(GEFActionConstants.GROUP_EDIT, submenu);
    
	if(javaSearchGroup == null) {
		javaSearchGroup = new JavaSearchActionGroup(editor().getEditorSite());
	}
	
	// The group reads the viewer selection through this context while it fills the menu. Clearing
	// the context afterwards keeps the group from holding that selection until the next menu.
	javaSearchGroup.setContext(new ActionContext(getViewer().getSelection()));
	javaSearchGroup.fillContextMenu(menu);
	javaSearchGroup.setContext(null);
    
    submenu = new MenuManager("A&lign");
    
    addMenuAction(submenu, "org.eclipse.gef.align_left", editParts);
    addMenuAction(submenu, "org.eclipse.gef.align_center", editParts);
    addMenuAction(submenu, "org.eclipse.gef.align_right", editParts);
    addMenuAction(submenu, "org.eclipse.gef.align_top", editParts);
    addMenuAction(submenu, "org.eclipse.gef.align_middle", editParts);
    addMenuAction(submenu, "org.eclipse.gef.align_bottom", editParts);
    
    menu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);
    
    submenu = new MenuManager("&Options");
    
    // The self-relationship corner actions are registered under each corner constant's toString
    // value.
    IMenuManager corner = new MenuManager("&Self Relationships");
    addMenuAction(corner, Node.Corner.TOP_LEFT.toString(), editParts);
    addMenuAction(corner, Node.Corner.TOP_RIGHT.toString(), editParts);
    addMenuAction(corner, Node.Corner.BOTTOM_LEFT.toString(), editParts);
    addMenuAction(corner, Node.Corner.BOTTOM_RIGHT.toString(), editParts);
    submenu.add(corner);
    
    addMenuAction(submenu, "com.normelin.uml.display.autosize", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.package_name", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.visibility", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.attributes", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.operations", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.attr_default", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.oper_signature", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.labels", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.multiplicity", editParts);
    addMenuAction(submenu, "com.normelin.uml.display.connection.autoroute", editParts);
    
    menu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);
    
    addMenuAction(menu, "com.normelin.uml.connection.label.autolocate", editParts);
  }

  /**
   * Returns true as soon as one selected language-element node has a factory for the given type.
   * Other edit parts are ignored, and an empty selection gives false.
   */
  private boolean supportsRelationship(List<EditPart> editParts, Class<? extends Relationship> type) 
  {
  	for(EditPart editPart : editParts) {
  		if(editPart instanceof LanguageElementNodeEditPart) {
  			RelationshipNode node = ((LanguageElementNodeEditPart) editPart).getModel();
  			if(node.factory(type) != null) {
  				return true;
  			}
  		}
  	}
  	
  	return false;
  }

	/**
	 * Collects association candidates that are not yet on the diagram. They are keyed by qualified
	 * name, so duplicates reached from several selected parts collapse and entries come out in
	 * name order, e.g. a.X before b.Y. A selected classifier offers all its candidates; a selected
	 * attribute offers only the candidates whose attribute name equals its own. Any other kind of
	 * edit part in the selection cancels the whole menu.
	 */
	private void createAssociatedClassifierMenu(
			List<EditPart> editParts, 
			ClassDiagram classDiagram,
			MenuManager submenu) 
	{
    SortedMap<String, LanguageElementIdentifier> classifiers = new TreeMap<>();
    // Stays true only while no classifier has been seen; when it holds, entries go straight into
    // Add. Example: two selected attributes give flat entries, while an attribute plus a class
    // give an Associated submenu.
    boolean attributesOnly = true;
    
    for(EditPart editPart : editParts) {
      if(editPart instanceof ClassifierEditPart) {
      	attributesOnly = false;
        ClassifierNode classifier = ((ClassifierEditPart) editPart).getModel();
        // Relies on every classifier node returning an association factory here.
        for(RelationshipCandidate candidate : classifier.factory(Association.class).additionalCandidates()) {
          if(classDiagram.containsNode(candidate.identifier())) {
            continue;
          }
          classifiers.put(candidate.identifier().qualifiedName(), candidate.identifier());
        }
      }
      else if(editPart instanceof AttributeEditPart) {
      	AttributeEditPart attributeEditPart = (AttributeEditPart) editPart;
      	Attribute attribute = attributeEditPart.getModel(); 
      	// The owning classifier is the attribute edit part's grandparent in the edit-part tree.
      	ClassifierNode classifier = attributeEditPart.getParent().getParent().getModel();
      	for(RelationshipCandidate candidate : classifier.factory(Association.class).additionalCandidates()) {
      		// Relies on association candidates being AssociationCandidate instances, which carry
      		// the attribute name to match.
      		AssociationCandidate associationCandidate = (AssociationCandidate) candidate;
      		if(associationCandidate.attributeName().equals(attribute.name())) {
      			if(classDiagram.containsNode(candidate.identifier())) {
      				continue;
      			}
      			classifiers.put(candidate.identifier().qualifiedName(), candidate.identifier());
      		}
      	}
      }
      else {
      	// A mixed selection yields no association entries: everything collected so far is
      	// discarded and the scan stops.
      	classifiers.clear();
      	break;
      }
    }
    
    if(classifiers.size() > 0) {
    	MenuManager associated = null;
    	if(attributesOnly) {
    		associated = submenu; 
    	}
    	else {
	    	associated = new MenuManager("&Associated");
	    	submenu.add(associated);
    	}
    	for(LanguageElementIdentifier identifier : classifiers.values()) {
    		// Each entry is an add action for one identifier, labelled with its qualified name and
    		// run under the classifier add id.
    		associated.add(new AddLanguageElementAction(identifier, editor(), "com.normelin.uml.classifier.add", identifier.qualifiedName(), null, null));
    	}
    }
  }

  /**
   * For one relationship type, gathers one add action per candidate of each selected node's
   * factory that is not yet on the diagram. Nodes without a factory for the type are skipped. A
   * part that is not a language-element node empties the set and stops the scan. The returned menu
   * is never null but may be empty, which the callers check.
   */
  private IMenuManager createRelatedClassifierMenu(List<EditPart> editParts, ClassDiagram classDiagram, Class<? extends Relationship> type, String name) {
    Set<AddLanguageElementAction> actions = new TreeSet<>();
    MenuManager nested = new MenuManager(name);

    for(EditPart editPart : editParts) {
      if(! (editPart instanceof LanguageElementNodeEditPart)) {
      	actions.clear();
        break;
      }
      RelationshipNode languageElement = ((LanguageElementNodeEditPart) editPart).getModel();
      RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory = languageElement.factory(type);
      if(factory == null) {
        continue;
      }
      for(RelationshipCandidate candidate : factory.additionalCandidates()) {
        if(classDiagram.containsNode(candidate.identifier())) {
          continue;
        }
        // As in the association map, a candidate reached from two selected nodes appears once:
        // the set takes one action per name.
        actions.add(new AddLanguageElementAction(candidate.identifier(), editor(), "com.normelin.uml.classifier.add", candidate.identifier().qualifiedName(), null, null));
      }
    }
    // The TreeSet hands the actions back in the order given by their own comparison.
    if(actions.size() > 0) {
	    for(AddLanguageElementAction action : actions) {
	      nested.add(action);
	    }
    }
    return nested;
  }
}
