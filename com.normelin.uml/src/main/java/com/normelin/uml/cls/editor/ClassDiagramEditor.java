/*
 * Class diagram editor that registers its menu and keyboard actions, maps each diagram model
 * object to an edit part, and sets up the graphical viewer with zooming, a context menu and
 * drag-and-drop. configureGraphicalViewer installs a ScalableFreeformRootEditPart. getAdapter
 * later reads its ZoomManager and caches it in the zoomManager field. The outline page is created
 * lazily by getAdapter, and initializeGraphicalViewer hands it the diagram only if it already
 * exists. Every edit part built by the nested ControllerFactory gets its model and this editor
 * before it is returned.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.AssociationEditPart;
import com.normelin.uml.cls.controller.AssociationLabelEditPart;
import com.normelin.uml.cls.controller.AssociationMultiplicityEditPart;
import com.normelin.uml.cls.controller.AttributeEditPart;
import com.normelin.uml.cls.controller.ClassDiagramEditPart;
import com.normelin.uml.cls.controller.ClassifierEditPart;
import com.normelin.uml.cls.controller.CompartmentEditPart;
import com.normelin.uml.cls.controller.ComponentEditPart;
import com.normelin.uml.cls.controller.DependencyEditPart;
import com.normelin.uml.cls.controller.GeneralizationEditPart;
import com.normelin.uml.cls.controller.NestingEditPart;
import com.normelin.uml.cls.controller.OperationEditPart;
import com.normelin.uml.cls.controller.PackageEditPart;
import com.normelin.uml.cls.controller.RealizationEditPart;
import com.normelin.uml.cls.controller.actions.AddAssociationAction;
import com.normelin.uml.cls.controller.actions.AddClassifierFromDialogAction;
import com.normelin.uml.cls.controller.actions.AddRelationshipsAction;
import com.normelin.uml.cls.controller.actions.AlignmentAction;
import com.normelin.uml.cls.controller.actions.CopyAction;
import com.normelin.uml.cls.controller.actions.CutAction;
import com.normelin.uml.cls.controller.actions.DeleteAction;
import com.normelin.uml.cls.controller.actions.LayoutDiagramAction;
import com.normelin.uml.cls.controller.actions.MergeAssociationsAction;
import com.normelin.uml.cls.controller.actions.MultiSelectAction;
import com.normelin.uml.cls.controller.actions.OpenSourceAction;
import com.normelin.uml.cls.controller.actions.OpenTypeHierarchyAction;
import com.normelin.uml.cls.controller.actions.PasteAction;
import com.normelin.uml.cls.controller.actions.RouteConnectionAction;
import com.normelin.uml.cls.controller.actions.SaveAsImageAction;
import com.normelin.uml.cls.controller.actions.SetCornerAction;
import com.normelin.uml.cls.controller.actions.SplitAssociationAction;
import com.normelin.uml.cls.model.AnnotationNode;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassDiagramHandle;
import com.normelin.uml.cls.model.ClassNode;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.ComponentNode;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.EnumerationNode;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.InterfaceNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.PackageNode;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.controller.IElementEditPart;
import com.normelin.uml.controller.action.AutoLocateAction;
import com.normelin.uml.controller.action.SetBooleanAction;
import com.normelin.uml.editor.DiagramEditor;
import com.normelin.uml.editor.DropTargetListener;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.FeatureList;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.Operation;
import com.normelin.uml.model.diagram.Node;

import java.util.logging.Logger;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.SaveAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.jface.util.LocalSelectionTransfer;

@SuppressWarnings("restriction")
public class ClassDiagramEditor extends DiagramEditor
{
  /**
   * Shared logger for entry traces in createActions and in ControllerFactory.createEditPart.
   */
  protected static final Logger LOG = Activator.logger(ClassDiagramEditor.class);

  /**
   * Cached zoom manager, null until the first getAdapter(ZoomManager.class) call. The local
   * variable of the same name in configureGraphicalViewer does not assign this field.
   */
  private ZoomManager zoomManager = null;
  
  /**
   * Outline page, null until a caller asks getAdapter for an IContentOutlinePage.
   * initializeGraphicalViewer checks for null before using it.
   */
  protected ClassDiagramOutlinePage outlinePage = null;
  
  /**
   * Serves two adapter types lazily and returns the same instance on every later call for the same
   * type. Every other type goes to the superclass.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public Object getAdapter(Class type)
  {
    // The cast needs the viewer's root to be a ScalableFreeformRootEditPart, which
    // configureGraphicalViewer installs. The zoom manager should therefore be requested only after
    // the viewer is configured.
    if (type == ZoomManager.class) { if (zoomManager == null) zoomManager = ((ScalableFreeformRootEditPart)getGraphicalViewer().getRootEditPart()).getZoomManager(); return zoomManager; }
    // The page is built with this editor, so one outline page exists per editor instance.
    if (type == IContentOutlinePage.class) { if (outlinePage == null) outlinePage = new ClassDiagramOutlinePage(this); return outlinePage; }
    return super.getAdapter(type);
  }
  
  /**
   * Only delegates to the superclass, but is declared public here so code outside the editor
   * hierarchy can reach the selection synchronizer.
   */
  @Override
  public SelectionSynchronizer getSelectionSynchronizer() { return super.getSelectionSynchronizer(); }
  
  /**
   * Narrows the handle type by casting. If the inherited handle is not a ClassDiagramHandle, this
   * throws ClassCastException.
   */
  @Override
  public ClassDiagramHandle diagramHandle() { return (ClassDiagramHandle)super.diagramHandle(); } 
  
  /**
   * Fills the action registry with the editor's actions. Zoom in and zoom out are not registered
   * here; configureGraphicalViewer adds them after the zoom manager exists.
   */
  protected void createActions()
  {
    // Traces entry with the runtime class name, so a subclass shows up under its own name.
    LOG.entering(getClass().getName(), "createActions()");

    // UNDO, REDO, DELETE, SAVE AND PRINT
    registerStackAction(new UndoAction(this));
    // Undo, redo and save go through registerStackAction, while delete, cut, copy and paste go
    // through registerSelectionAction. The helper chosen decides which kind of editor event the
    // action is tied to.
    registerStackAction(new RedoAction(this));
    // registerSelectionAction returns the registered action, so the delete action can be bound
    // here to the workbench's standard delete command.
    registerSelectionAction(new DeleteAction(this)).setActionDefinitionId(ActionFactory.DELETE.getCommandId());

    registerStackAction(new SaveAction(this));
    // Print, layout and save-as-image are put straight into the registry, not through the stack or
    // selection helpers.
    getActionRegistry().registerAction(new PrintAction(this));
    
    registerSelectionAction(new CutAction(this));
    registerSelectionAction(new CopyAction(this));
    registerSelectionAction(new PasteAction(this));
    
    getActionRegistry().registerAction(new LayoutDiagramAction(this));
    getActionRegistry().registerAction(new SaveAsImageAction(this));

    // SELECTION ACTIONS
    getActionRegistry().registerAction(new MultiSelectAction(this, "com.normelin.uml.select.all", "&All", "Select All"));
    // The Nodes variant is kept in a local variable so it can receive a command id after it is
    // registered.
    IAction selectNodesAction = new MultiSelectAction(this, MultiSelectAction.ID_NODES, "&Nodes","Select Nodes");
    getActionRegistry().registerAction(selectNodesAction);
    // Binding the platform select-all command to the nodes action means the usual select-all key
    // selects nodes only. The "All" and "Connections" actions get no command id here.
    selectNodesAction.setActionDefinitionId("org.eclipse.ui.edit.selectAll");
    getActionRegistry().registerAction(new MultiSelectAction(this, "com.normelin.uml.select.connections", "&Connections", "Select Connections"));

    // EDITOR ACTIONS
    registerSelectionAction(new OpenSourceAction(this)).setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.editor");        
    
    // Open source and open type hierarchy reuse the Java editor command ids, so the same key
    // bindings work inside the diagram.
    registerSelectionAction(new OpenTypeHierarchyAction(this)).setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.type.hierarchy");
    
    //ALLOW EACH LANGUAGE ELEMENT FACTORY TO HAVE AN "ADD FROM" ACTION
    for (ILanguageElementFactory factory : (Activator.manager()).getFactories())
    {
      // A selection dialog is requested here only to test whether the factory offers one.
      // Factories that return null get no "add from" action.
      if (factory.getLanguageElementSelectionDialog(getSite().getShell()) != null)
      {
        // The id embeds the factory type, so each factory type gets its own registry entry. Two
        // factories reporting the same type would produce the same id.
        String id = "com.normelin.uml.classifier.add.fromworkspace." + factory.type();
        
        // Upper-cases only the first character to build the label. For example, a type "java"
        // gives "Java Classifier". chars[0] needs a non-empty type string.
        char[] chars = factory.type().toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        String text = new String(chars) + " Classifier";
        
        getActionRegistry().registerAction(new AddClassifierFromDialogAction(this, id, text, factory));
      }
    }
    
    registerSelectionAction(new MergeAssociationsAction(this));
    registerSelectionAction(new SplitAssociationAction(this));
        
    // The general relationships action is the only one of the six without an icon. It gets null
    // where the others pass an image file name.
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.relationship", "&Relationships", "Add Relationships", null));
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.generalization", "&Generalizations", "Add Generalizations", "generalization.gif"));
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.realization", "&Realizations", "Add Realizations", "realization.gif"));
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.association", "&Associations", "Add Associations", "association.gif"));
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.dependency", "&Dependencies", "Add Dependencies", "dependency.gif"));
    registerSelectionAction(new AddRelationshipsAction(this, "com.normelin.uml.relationship.nesting", "&Nesting Relationships", "Add Nesting Relationships", "nesting.gif"));
    
    // Each of these five toggles reads and writes one flag of the diagram's relationship add
    // options through an Accessor. The casts assume element() yields a ClassDiagram whenever the
    // accessor is used.
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.relationship.generalization.default", "Add &Generalizations", "Add Generalizations", new Accessor<Boolean>() {
      public Boolean value() { return ((ClassDiagram)element()).relationshipAddOptions().addGeneralizations(); }
      public void setValue(Boolean value) { ((ClassDiagram)element()).relationshipAddOptions().setAddGeneralizations(value); } }));
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.relationship.realization.default", "Add &Realizations", "Add Realizations", new Accessor<Boolean>() {
      public Boolean value() { return ((ClassDiagram)element()).relationshipAddOptions().addRealizations(); }
      public void setValue(Boolean value) { ((ClassDiagram)element()).relationshipAddOptions().setAddRealizations(value); } }));
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.relationship.association.default", "Add &Associations", "Add Associations", new Accessor<Boolean>() {
      public Boolean value() { return ((ClassDiagram)element()).relationshipAddOptions().addAssociations(); }
      public void setValue(Boolean value) { ((ClassDiagram)element()).relationshipAddOptions().setAddAssociations(value); } }));
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.relationship.dependency.default", "Add &Dependencies", "Add Dependencies", new Accessor<Boolean>() {
      public Boolean value() { return ((ClassDiagram)element()).relationshipAddOptions().addDependencies(); }
      public void setValue(Boolean value) { ((ClassDiagram)element()).relationshipAddOptions().setAddDependencies(value); } }));
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.relationship.nesting.default", "Add &Nesting Relationships", "Add Nesting Relationships", new Accessor<Boolean>() {
      public Boolean value() { return ((ClassDiagram)element()).relationshipAddOptions().addNestingRelationships(); }
      public void setValue(Boolean value) { ((ClassDiagram)element()).relationshipAddOptions().setAddNestingRelationships(value); } }));    
    
    // Six alignment actions, one for each draw2d position constant. In draw2d, MIDDLE is the
    // vertical centre line and CENTER is the horizontal one.
    registerSelectionAction(new AlignmentAction(this, PositionConstants.TOP));
    registerSelectionAction(new AlignmentAction(this, PositionConstants.BOTTOM));
    registerSelectionAction(new AlignmentAction(this, PositionConstants.LEFT));       
    registerSelectionAction(new AlignmentAction(this, PositionConstants.MIDDLE));
    registerSelectionAction(new AlignmentAction(this, PositionConstants.CENTER));
    registerSelectionAction(new AlignmentAction(this, PositionConstants.RIGHT));

    // The four corner actions share the same accessor body and differ only in label and target
    // Corner. Each one reads and sets the self-connection corner of the Node returned by
    // element().
    registerSelectionAction(new SetCornerAction(this, "&Top Left", "Top Left", new Accessor<Node.Corner>()
    {
      public Node.Corner value() { return ((Node)element()).selfConnectionCorner(); }
      public void setValue(Node.Corner value) { ((Node)element()).setSelfConnectionCorner(value); }
    }, Node.Corner.TOP_LEFT));
    registerSelectionAction(new SetCornerAction(this, "T&op Right", "Top Right", new Accessor<Node.Corner>()
    {
      public Node.Corner value() { return ((Node)element()).selfConnectionCorner(); }
      public void setValue(Node.Corner value) { ((Node)element()).setSelfConnectionCorner(value); }
    }, Node.Corner.TOP_RIGHT));
    registerSelectionAction(new SetCornerAction(this, "&Bottom Right", "Bottom Right", new Accessor<Node.Corner>()
    {
      public Node.Corner value() { return ((Node)element()).selfConnectionCorner(); }
      public void setValue(Node.Corner value) { ((Node)element()).setSelfConnectionCorner(value); }
    }, Node.Corner.BOTTOM_RIGHT));
    registerSelectionAction(new SetCornerAction(this, "Bottom &Left", "Bottom Left", new Accessor<Node.Corner>()
    {
      public Node.Corner value() { return ((Node)element()).selfConnectionCorner(); }
      public void setValue(Node.Corner value) { ((Node)element()).setSelfConnectionCorner(value); }
    }, Node.Corner.BOTTOM_LEFT));
                
    // This and the next seven toggles each cast element() to ClassifierDisplayOptions.Provider and
    // work on one boolean of its display options. They therefore apply only where element()
    // implements that provider interface.
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.autosize", "Automatic &Resize", "Automatic Resize", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.autoSize(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setAutoSize(value); }      
    }));
    
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.package_name", "Show &Package Name", "Show Package Name", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showPackageName(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowPackageName(value); }      
    }));
    
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.visibility", "Show &Visibility", "Show Visibility", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showVisibility(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowVisibility(value); }      
    }));

    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.attributes", "Show &Attributes", "Show Attributes", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showAttributes(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowAttributes(value); }      
    }));
    
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.operations", "Show &Operations", "Show Operations", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showOperations(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowOperations(value); }      
    }));

    // The menu text says "Default", but the flag it reads and writes is showInitialValue.
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.attr_default", "Show Attribute &Default", "Show Attribute Default", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showInitialValue(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowInitialValue(value); }      
    }));
    
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.oper_signature", "Show Operation &Signature", "Show Operation Signature", new Accessor<Boolean>()
    {
      public Boolean value() { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); return displayOptions.showSignature(); }
      public void setValue(Boolean value) { ClassifierDisplayOptions displayOptions = ((ClassifierDisplayOptions.Provider)element()).classifierDisplayOptions(); displayOptions.setShowSignature(value); }      
    }));
    
    // The label and multiplicity toggles use AssociationDisplayOptions.Provider instead, so they
    // need an element() that offers association display options.
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.labels", "Show &Labels", "Show Labels", new Accessor<Boolean>()
    {
      public Boolean value() { AssociationDisplayOptions displayOptions = ((AssociationDisplayOptions.Provider)element()).associationDisplayOptions(); return displayOptions.showLabels(); }
      public void setValue(Boolean value) { AssociationDisplayOptions displayOptions = ((AssociationDisplayOptions.Provider)element()).associationDisplayOptions(); displayOptions.setShowLabels(value); }      
    }));
    
    registerSelectionAction(new SetBooleanAction(this, "com.normelin.uml.display.multiplicity", "Show &Multiplicity", "Show Multiplicity", new Accessor<Boolean>()
    {
      public Boolean value() { AssociationDisplayOptions displayOptions = ((AssociationDisplayOptions.Provider)element()).associationDisplayOptions(); return displayOptions.showMultiplicity(); }
      public void setValue(Boolean value) { AssociationDisplayOptions displayOptions = ((AssociationDisplayOptions.Provider)element()).associationDisplayOptions(); displayOptions.setShowMultiplicity(value); }      
    }));

    
    // Routing, auto-locate and add-association are the last selection actions registered. Like the
    // others, their enablement comes from the selection machinery, not from this method.
    registerSelectionAction(new RouteConnectionAction(this));
    registerSelectionAction(new AutoLocateAction(this));
    
    registerSelectionAction(new AddAssociationAction(this));

  }
    
  /**
   * A non-static inner class, so every edit part it creates can be linked to the enclosing editor
   * through ClassDiagramEditor.this.
   */
  public class ControllerFactory implements EditPartFactory
  {
    /**
     * Picks the edit part class with an instanceof chain in which the first matching branch wins.
     * Reordering branches can change which edit part a model subtype receives.
     */
    public EditPart createEditPart(EditPart context, Object model)
    {   
      LOG.entering(getClass().getName(), "createEditPart", model);

      IElementEditPart editPart = null;
      // The diagram itself becomes the top-level contents edit part.
      if (model instanceof ClassDiagram)
      {
        editPart = new ClassDiagramEditPart();
      }
      else if (model instanceof ClassNode)
      {
        // Classes, enumerations, interfaces and annotations all share ClassifierEditPart. Each of
        // those four branches creates the same type.
        editPart = new ClassifierEditPart();
      }
      else if (model instanceof EnumerationNode)
      {
        editPart = new ClassifierEditPart();
      }
      else if (model instanceof InterfaceNode)
      {
        editPart = new ClassifierEditPart();
      }
      else if (model instanceof AnnotationNode)
      {
        editPart = new ClassifierEditPart();
      }
      else if (model instanceof FeatureList)
      {
        // A FeatureList is shown as a compartment, the container for attribute and operation rows.
        editPart = new CompartmentEditPart();
      }
      else if (model instanceof Attribute)
      {
        editPart = new AttributeEditPart();
      }
      else if (model instanceof AttributeNode)
      {
        // An AttributeNode is tested after Attribute and gets the association label edit part, not
        // the attribute row edit part.
        editPart = new AssociationLabelEditPart();
      }
      else if (model instanceof Operation)
      {
        editPart = new OperationEditPart();
      }
      else if (model instanceof Generalization)
      {
        editPart = new GeneralizationEditPart();
      }
      else if (model instanceof Realization)
      {
        editPart = new RealizationEditPart();
      }
      else if (model instanceof Dependency)
      {
        editPart = new DependencyEditPart();
      }
      else if (model instanceof Nesting)
      {
        editPart = new NestingEditPart();
      }
      else if (model instanceof Association)
      {
        editPart = new AssociationEditPart();
      }
      else if (model instanceof Multiplicity)
      {
        // Multiplicity models get their own edit part, separate from the association they belong
        // to.
        editPart = new AssociationMultiplicityEditPart();
      }
      else if (model instanceof PackageNode)
      {
        editPart = new PackageEditPart();
      }
      else if (model instanceof ComponentNode)
      {
        editPart = new ComponentEditPart();
      }
      else
      {
        // A null model fails every instanceof test and ends up here. It gets its own message so
        // null is reported differently from an unknown type.
        if (model == null) throw new IllegalArgumentException("model cannot be null");
        throw new IllegalArgumentException("Unknown model: " + model.getClass().getName());
      }

      // Every branch that gets this far has assigned editPart, so the model and the editor are set
      // on it before it is returned.
      editPart.setModel(model);
      editPart.setEditor(ClassDiagramEditor.this);
      
      return editPart;
    }
  }


  @Override
  protected void configureGraphicalViewer()
  {
    // The superclass setup runs first, then the root edit part is replaced with a scalable
    // freeform root that supports zooming.
    super.configureGraphicalViewer();

    ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
    getGraphicalViewer().setRootEditPart(root);
    
    ZoomManager zoomManager = root.getZoomManager();
    // Eleven zoom steps, from 10% to 400%, with 1.0 being actual size. The zoom actions move one
    // step at a time through this list.
    double[] zoomLevels = { 0.10, 0.15, 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0 };
    zoomManager.setZoomLevels(zoomLevels);
    
    IAction zoomIn = new ZoomInAction(zoomManager);
    IAction zoomOut = new ZoomOutAction(zoomManager);
    getActionRegistry().registerAction(zoomIn);
    getActionRegistry().registerAction(zoomOut);
    // Registering the zoom actions with the site's key binding service lets their keyboard
    // shortcuts reach them while the editor is active.
    getSite().getKeyBindingService().registerAction(zoomIn);
    getSite().getKeyBindingService().registerAction(zoomOut);
    
    // The factory is set after the root is installed, so every part below the root, starting with
    // ClassDiagramEditPart, comes from ControllerFactory.
    getGraphicalViewer().setEditPartFactory(new ControllerFactory());
    getGraphicalViewer().setContextMenu(new ClassDiagramContextMenuProvider(getGraphicalViewer(), this));
    // The drop listener uses the local selection transfer, so drops are handled for selections
    // dragged within the workbench.
    getGraphicalViewer().addDropTargetListener(new DropTargetListener(getGraphicalViewer(), LocalSelectionTransfer.getTransfer()));
  }

  @Override
  protected void initializeGraphicalViewer()
  {
    // Only the main viewer's contents are set by the superclass. The outline needs its own call.
    super.initializeGraphicalViewer();
    // The outline shows the diagram only if the page was already created through getAdapter. In
    // that case its viewer must already exist, since getViewer() is dereferenced directly.
    if (outlinePage != null) outlinePage.getViewer().setContents(diagram());        
  }

  
}
