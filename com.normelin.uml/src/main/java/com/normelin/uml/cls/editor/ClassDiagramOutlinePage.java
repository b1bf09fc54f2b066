/*
 * Shows the class diagram editor's content as an outline tree and a scrollable thumbnail, placed
 * in a splitter inside a page book. createControl must run first: it builds the widgets, feeds the
 * tree the editor's diagram, registers the tree with the editor's selection synchronizer and
 * installs the toolbar actions and context menu. Host view resizes call computeOrientation, which
 * places the tree beside the thumbnail when the view is wider than tall and above it otherwise.
 * dispose undoes the listener and synchronizer registrations made in createControl and stops the
 * thumbnail.
 */
package com.normelin.uml.cls.editor;

import com.normelin.uml.cls.controller.outline.TreePartFactory;
import com.normelin.uml.util.Helper;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;

public class ClassDiagramOutlinePage extends ContentOutlinePage
    implements IAdaptable, DisposeListener {

  /**
   * Supplies the diagram, command stack, selection synchronizer, graphical viewer and action
   * registry that this page reads from.
   */
  protected final ClassDiagramEditor editor;
  
  /**
   * Built in createContextMenu and asked to fill the outline's context menu each time it opens.
   */
  protected ContextMenuProvider contextMenuProvider;

  /**
   * The host composite, kept so computeOrientation can read its size and dispose can remove
   * resizeListener from it.
   */
  private Composite parent;
  private ControlListener resizeListener;
  /**
   * Root control of the page, returned by getControl, with the splitter as its only page.
   */
  private PageBook pageBook;
  private SashForm outlineOverviewSplitter;
  private ViewForm outlineViewForm;
  private ViewForm overviewViewForm;
  // these are created in createControl()
  private Control outline;
  private Canvas overview;
  /**
   * Null when the editor's root edit part is not a ScalableFreeformRootEditPart, and again after
   * widgetDisposed or dispose.
   */
  protected Thumbnail thumbnail;

  private MenuManager menuManager;

  protected IAction expandOutlineAction;

  public ClassDiagramOutlinePage(ClassDiagramEditor editor) {
    // The outline is a GEF tree viewer whose edit parts come from the TreePartFactory set in
    // createControl.
    super(new TreeViewer());
    this.editor = editor;
  }

  public ClassDiagramEditor editor() { return editor; }

  @SuppressWarnings("unchecked")
  @Override
  public Object getAdapter(Class adapter) {
    if (adapter == CommandStack.class)
      return editor.getCommandStack();
    return null;
  }

  @Override
  public void init(IPageSite pageSite) {
    super.init(pageSite);
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    if (thumbnail != null) {
      thumbnail.deactivate();
      thumbnail = null;
    }
  }

  public IAction expandOutlineAction() { return expandOutlineAction; }

  @Override
  public void createControl(Composite parent) {
    this.parent = parent;
    // Re-evaluates the split orientation whenever the host view is resized. dispose() removes it.
    this.parent.addControlListener(resizeListener = new ControlListener() {
      public void controlMoved(ControlEvent e) {}
      public void controlResized(ControlEvent e) {
        computeOrientation();
      }
    });

    pageBook = new PageBook(parent, SWT.NONE);    

    outlineOverviewSplitter = new SashForm(pageBook, SWT.VERTICAL);
    // Kept hidden until the page book shows it as its page below.
    outlineOverviewSplitter.setVisible(false);

    outlineViewForm = new ViewForm(outlineOverviewSplitter, SWT.NONE);
    overviewViewForm = new ViewForm(outlineOverviewSplitter, SWT.NONE);

    // The first child gets 70 percent of the space, so the tree takes most of it and the thumbnail
    // the rest.
    outlineOverviewSplitter.setWeights(new int[] { 70, 30 });
    
    // The domain and edit part factory must be set before setContents, which builds the tree's
    // edit parts from the diagram through that factory.
    getViewer().setEditDomain(new EditDomain());
    getViewer().setEditPartFactory(new TreePartFactory(this));
    outline = getViewer().createControl(outlineViewForm);
    outlineViewForm.setContent(outline);
    getViewer().setContents(editor.diagram());
    
    editor.getSelectionSynchronizer().addViewer(getViewer());
    
    overview = new Canvas(overviewViewForm, SWT.NONE);
    overviewViewForm.setContent(overview);
    LightweightSystem lws = new LightweightSystem(overview);

    RootEditPart rep = editor.getGraphicalViewer().getRootEditPart();
    // Only this root type supplies the viewport and printable layers the thumbnail needs; with any
    // other root the overview canvas stays empty.
    if (rep instanceof ScalableFreeformRootEditPart) {
      ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)rep;
      thumbnail = new ScrollableThumbnail((Viewport)root.getFigure());
      thumbnail.setBorder(new LineBorder(ColorConstants.lightGray, 1));
      thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
      lws.setContents(thumbnail);
      // Lets widgetDisposed stop the thumbnail if the editor's control goes away before this page
      // is disposed.
      editor.getGraphicalViewer().getControl().addDisposeListener(this);
    }

    pageBook.showPage(outlineOverviewSplitter);
    
    createCollapseAllAction();
    createExpandOutlineAction();
    createContextMenu();
    // Sets the first split orientation now, since no resize event may come until the user changes
    // the view's size.
    computeOrientation();
  }

  private void createCollapseAllAction() {
    Action collapseAllAction = new Action() {
      @Override
      public void run() { collapseAll(); }
    };
    collapseAllAction.setToolTipText("Collapse All");
    collapseAllAction.setImageDescriptor(JavaPluginImages.DESC_ELCL_COLLAPSEALL);
 
    getSite().getActionBars().getToolBarManager().add(collapseAllAction);
  }
  
  /**
   * The tree is out of the synchronizer so that collapsing and deselecting in it leave the diagram
   * selection alone (a disabled synchronizer would replay the deselection when enabled again).
   * Redraw is off for the whole walk. The finally block restores both and clears the tree
   * selection even if collapsing throws.
   */
  protected void collapseAll() {
    EditPartViewer viewer = getViewer();
    try {
      editor.getSelectionSynchronizer().removeViewer(viewer);
      viewer.getControl().setRedraw(false);
      collapseToLevel(viewer.getControl(), -1);
    } finally {
      viewer.deselectAll();
      viewer.getControl().setRedraw(true);
      editor.getSelectionSynchronizer().addViewer(viewer);
    }
  }

  /**
   * A level of -1 collapses every depth; a positive level n collapses n levels below the given
   * widget. Example: level 2 on the Tree leaves the Tree itself (not a TreeItem) alone, hands
   * level 1 to each top item, and those collapse without going further down.
   */
  protected void collapseToLevel(Widget widget, int level) {
    if (level == -1 || level > 0) {
      if (widget instanceof TreeItem)
        ((TreeItem)widget).setExpanded(false);
      if (level == -1 || level > 1) {
        Item[] children = getChildren(widget);
        if (children != null) {
          // -1 is kept as is, so the walk never counts down to zero and reaches every leaf.
          int nextLevel = level == -1 ? -1 : level - 1; 
          for (int i = 0; i < children.length; i++)
            collapseToLevel(children[i], nextLevel);
        }
      }
    }
  }
  
  /**
   * Returns null for any widget other than a Tree or TreeItem, which ends the recursion there.
   */
  protected Item[] getChildren(Widget o) {
    if (o instanceof TreeItem)
      return ((TreeItem)o).getItems();
    else if (o instanceof Tree)
      return ((Tree)o).getItems();
    else
      return null;
  }
  
  private void createExpandOutlineAction() {
    IToolBarManager tbm = getSite().getActionBars().getToolBarManager();
    expandOutlineAction = new Action() {
      @Override
      public void run() {
        // When toggled on, deselects and then reselects the diagram's current edit parts one by
        // one so the same selection is announced again to the viewer's listeners; toggling off
        // does nothing.
        if (isChecked()) {
          GraphicalViewer viewer = editor.getGraphicalViewer();
          // Copied first because deselectAll changes the list the viewer returns.
          List<EditPart> editParts = new ArrayList<EditPart>(viewer.getSelectedEditParts());
          viewer.deselectAll();
          for (EditPart editPart : editParts)
            viewer.select(editPart);
        }
      }
    };
    
    tbm.add(expandOutlineAction);
    expandOutlineAction.setToolTipText("Expand Outline");
    
    try {
      expandOutlineAction.setImageDescriptor(Helper.createImageDescriptor("expand.gif"));
      expandOutlineAction.setDisabledImageDescriptor(Helper.createImageDescriptor("expand_d.gif"));
    } catch (MalformedURLException e) {
      // The image paths are fixed, so a malformed URL is a packaging error and is rethrown
      // unchecked.
      throw new RuntimeException(e);
    }
    
    // Calling setChecked on an action built without a style makes it a toggle button in the
    // toolbar.
    expandOutlineAction.setChecked(false);
  }
  
  private void createContextMenu() {
    String id = "com.normelin.uml.cls.outline";
    contextMenuProvider = new ClassDiagramContextMenuProvider(getViewer(), editor);
    menuManager = new MenuManager("contextMenu", id);
    // The menu is emptied before every showing, so the provider rebuilds it each time from the
    // current selection.
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager menuManager) {
        contextMenuProvider.buildContextMenu(menuManager);
      }
    });
    
    Menu menu = menuManager.createContextMenu(outline);
    outline.setMenu(menu);
    // Registering under this id lets other plug-ins contribute entries to the outline's context
    // menu.
    getSite().registerContextMenu(id, menuManager, getViewer());
    
    getSite().setSelectionProvider(getViewer());
    getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
      }
    });
    
    // Routes Open, Open Type Hierarchy, Delete, Undo and Redo to the editor's own actions while
    // the outline has focus, so the same commands act on the same model.
    IActionBars actionBars = getSite().getActionBars();
    IAction action = editor.getActionRegistry().getAction("org.eclipse.jdt.ui.actions.Open");
    actionBars.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Open", action);
    // The definition id binds the action to the key binding of the matching Java editor command.
    action.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.editor");

    action = editor.getActionRegistry().getAction("org.eclipse.jdt.ui.actions.OpenTypeHierarchy");
    actionBars.setGlobalActionHandler("org.eclipse.jdt.ui.actions.OpenTypeHierarchy", action);
    action.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.type.hierarchy");

    actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),
        editor.getActionRegistry().getAction(ActionFactory.DELETE.getId()));
    actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(),
        editor.getActionRegistry().getAction(ActionFactory.UNDO.getId()));
    actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(),
        editor.getActionRegistry().getAction(ActionFactory.REDO.getId()));
    // Needed so the workbench picks up the handlers set above.
    actionBars.updateActionBars();
  }
  
  /**
   * Guards computeOrientation: a call made while one is already running returns at once instead of
   * recursing.
   */
  private boolean inComputeOrientation;
  void computeOrientation() {
    if (inComputeOrientation)
      return;

    inComputeOrientation = true;
    try {
      Point size = parent.getSize();
      // A zero width or height, as before the view is laid out, leaves the orientation unchanged.
      // Example: 400 by 300 gives HORIZONTAL, while 300 by 300 gives VERTICAL because ties go
      // vertical.
      if (size.x != 0 && size.y != 0)
        if (size.x > size.y)
          setOrientation(Orientation.HORIZONTAL);
        else
          setOrientation(Orientation.VERTICAL);
    } finally {
      inComputeOrientation = false;
    }
  }
  
  public enum Orientation { HORIZONTAL, VERTICAL }; 
  
  /**
   * Starts null, so the first setOrientation call always applies.
   */
  private Orientation orientation;
  protected void setOrientation(Orientation orientation) {
    if (this.orientation != orientation) {
      // Disposed or not yet created widgets are skipped, but the field below is still updated.
      if (overviewViewForm != null &&
          !overviewViewForm.isDisposed() &&
          outlineOverviewSplitter != null && 
          !outlineOverviewSplitter.isDisposed()) {
        outlineOverviewSplitter.setOrientation(
            orientation == Orientation.HORIZONTAL ? SWT.HORIZONTAL : SWT.VERTICAL);
        // Relays the two panes at once in the new orientation.
        outlineOverviewSplitter.layout();
      }
      this.orientation = orientation;
    }
  }
  
  public Control getControl() { return pageBook; }

  @Override
  public EditPartViewer getViewer() {
    return super.getViewer();
  }
  
  @Override
  public void dispose() {
    // Detaches from the synchronizer, the host view and the editor's control and stops the
    // thumbnail before disposal, then clears the editor's outlinePage reference.
    editor.getSelectionSynchronizer().removeViewer(getViewer());
    if (parent != null && !parent.isDisposed())
      parent.removeControlListener(resizeListener);
    Control control = editor.getGraphicalViewer().getControl();
    if (control != null && !control.isDisposed())
      control.removeDisposeListener(this);
    if (thumbnail != null) {
        thumbnail.deactivate();
        thumbnail = null;
    }
    super.dispose();
    this.editor.outlinePage = null;
  }
  
  @Override
  public ISelection getSelection() { return null; }
  
  @Override
  public void setSelection(ISelection selection) { }

  private Set<ISelectionChangedListener> selectionChangedListeners = new HashSet<>();
  
  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    selectionChangedListeners.add(listener);
  }
  
  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    selectionChangedListeners.remove(listener);
  }
  
}
