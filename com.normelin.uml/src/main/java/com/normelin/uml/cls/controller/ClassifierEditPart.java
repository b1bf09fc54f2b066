/*
 * Controls a class box on the diagram. It adapts to the language element it shows, builds one
 * compartment for attributes and one for operations, adds a package-name label to the title, and
 * opens the element on double-click. Its drag tracker turns a move of one or more boxes into a
 * single compound command. That command also shifts the bendpoints of connections among the moved
 * nodes and any end labels with stored positions. Display-option changes refresh every compartment
 * row, the box itself and its self-connections.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.controller.policy.GraphicalNodeEditPolicy;
import com.normelin.uml.cls.controller.policy.NodeDisplayEditPolicy;
import com.normelin.uml.cls.editor.ClassDiagramEditor;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.MoveBendpointCommand;
import com.normelin.uml.cls.view.ClassifierFigure;
import com.normelin.uml.controller.ChildEditPart;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.command.ChangeConstraintCommand;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.event.ModelEvent;
import com.normelin.uml.util.Helper;
import com.normelin.uml.view.FormattedLabel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.jface.action.IAction;

public class ClassifierEditPart extends LanguageElementNodeEditPart
{
    @Override
    public Object getAdapter(Class key)
    {
        // Adapter requests matching the type of the classifier's language element return that
        // element.
        if (key.isInstance(getModel().model().languageElement()))
            return getModel().model().languageElement();

        return super.getAdapter(key);
    }

    @Override
    public ClassifierNode getModel()
    { return (ClassifierNode)super.getModel(); }

    @Override
    public ClassDiagramEditor editor()
    {
        // The cast lets performRequest reach the class diagram editor's action registry.
        return (ClassDiagramEditor)super.editor();
    }

    @Override
    public DragTracker getDragTracker(Request request)
    {
        // Only the execution step is overridden, so selection and drag feedback stay as in the
        // base tracker.
        DragEditPartsTracker dragTracker = new DragEditPartsTracker(this)
        {
            @Override
            protected void executeCurrentCommand()
            {
                Command currentCommand = getCurrentCommand();
                if (currentCommand == null)
                    return;

                CompoundCommand compoundCommand;
                if (currentCommand instanceof CompoundCommand)
                {
                    compoundCommand = (CompoundCommand)currentCommand;
                    // unwrap returns the single command inside a compound of one, so a compound
                    // holding one compound is opened and its inner commands are used directly.
                    if (compoundCommand.unwrap() instanceof CompoundCommand)
                        compoundCommand = (CompoundCommand)compoundCommand.unwrap();
                }
                else
                {
                    // A lone command is wrapped so the extra commands below join it in one unit.
                    compoundCommand = new CompoundCommand();
                    compoundCommand.add(currentCommand);
                }

                // An empty compound has no first command to measure, so nothing runs.
                if (compoundCommand.getCommands().size() == 0)
                    return;

                // Every command is assumed to be a ChangeConstraintCommand. The first one decides
                // move versus resize and gives the delta between the centres, e.g. moving from
                // (10,20,30,40) to (40,25,30,40) gives (30,5). An auto-sized node's move gives its
                // new centre sized -1 by -1, while its position may still hold a real size.
                ChangeConstraintCommand first = (ChangeConstraintCommand)compoundCommand.getCommands().get(0);
                Rectangle current = first.node().position();
                Rectangle newConstraint = first.newConstraint();

                // A pure move (size unchanged) also moves the bendpoints and end labels along
                if (current.height == newConstraint.height && current.width == newConstraint.width ||
                    newConstraint.height == -1 && newConstraint.width == -1)
                {
                    Point delta = newConstraint.getCenter().translate(current.getCenter().negate());

                    // A set, so a node met in several commands is counted once.
                    Set<Node> nodes = new HashSet<Node>();
                    for(Iterator<?> i = compoundCommand.getCommands().iterator(); i.hasNext();)
                    {
                        ChangeConstraintCommand command = (ChangeConstraintCommand)i.next();
                        nodes.add(command.node());
                    }

                    // Each connection returned for the moved nodes keeps its shape by shifting
                    // every bendpoint by the same delta.
                    Set<Connection> connections = Helper.connectionsBetweenNodes(nodes);

                    for(Connection connection : connections)
                    {
                        for(int ib = 0; ib < connection.bendpoints().size(); ib++)
                        {
                            // The copy is moved, so the model's point changes only when the
                            // MoveBendpointCommand runs.
                            Point bendpoint = connection.getBendpoint(ib).getCopy();

                            bendpoint.translate(delta);

                            // Bendpoints are moved one command each, keyed by index. For example,
                            // delta (30,5) moves a bendpoint at (100,50) to (130,55).
                            compoundCommand.add(new MoveBendpointCommand(connection, ib, bendpoint));
                        }
                    }

                    for(Node node : nodes)
                    {
                        for(ConnectionEnd end : node.connectionEnds())
                        {
                            // Only association ends carry role names and multiplicities to move.
                            if (end.connection() instanceof Association)
                            {
                                AssociationEnd oppositeEnd = (AssociationEnd)end.oppositeEnd();

                                // A null position means the label is placed by the endpoint
                                // locator and follows the line by itself, so only labels with a
                                // stored position are shifted.
                                if (oppositeEnd.attributeNode() != null && oppositeEnd.attributeNode().position() != null)
                                {
                                    Node attribute = oppositeEnd.attributeNode();
                                    compoundCommand.add(new ChangeConstraintCommand(attribute, attribute.position().getCopy().translate(delta)));
                                }

                                if (oppositeEnd.multiplicity() != null && oppositeEnd.multiplicity().position() != null)
                                {
                                    Node multiplicity = oppositeEnd.multiplicity();
                                    compoundCommand.add(new ChangeConstraintCommand(multiplicity, multiplicity.position().getCopy().translate(delta)));
                                }
                            }
                        }
                    }
                }

                // Node changes, bendpoint moves and label moves execute as one compound command,
                // so they undo together.
                executeCommand(compoundCommand);
                // Clearing the current command keeps the tracker from running it again.
                setCurrentCommand(null);
            }
        };

        return dragTracker;
    }

    @Override
    protected void createEditPolicies()
    {
        super.createEditPolicies();

        installEditPolicy("DisplayEditPolicy", new NodeDisplayEditPolicy());
        // This GraphicalNodeEditPolicy is the one from the project's policy package, not the GEF
        // class the attribute rows use.
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy());
    }

    @Override
    protected List getModelChildren()
    {
        // There are two children, attributes then operations, and each list becomes one
        // CompartmentEditPart.
        List<List> children = new ArrayList<List>();
        children.add(getModel().model().attributes());
        children.add(getModel().model().operations());
        return children;
    }

    @Override
    public IFigure getContentPane()
    {
        // Compartment figures go into the box body, not its title.
        return getFigure().body();
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        // The title child at index 2 is the one hidden when package names are turned off.
        if (!getModel().classifierDisplayOptions().showPackageName())
        {
            getFigure().title().getChildren().get(2).setVisible(false);
        }
    }

    @Override
    protected void addLabels(ClassifierFigure figure)
    {
        super.addLabels(figure);

        ILanguageElementFactory factory = getModel().model().factory();

        // The package label is appended to the title and gets a PACKAGE presenter built with this
        // node's display options; the presenters map ties each label to the presenter that fills
        // it.
        FormattedLabel packageName = new FormattedLabel();
        figure.title().add(packageName);
        presenters.put(packageName,
                       factory.createPresenter(ILabelPresenter.Type.PACKAGE, getModel().classifierDisplayOptions()));
    }

    @Override
    public void performRequest(Request request)
    {
        // A double-click runs the editor's registered open action when it is enabled. Every other
        // request is dropped without calling the superclass.
        if (RequestConstants.REQ_OPEN.equals(request.getType()))
        {
            IAction action = editor().getActionRegistry().getAction("org.eclipse.jdt.ui.actions.Open");
            if (action.isEnabled())
                action.run();
        }
    }

    @Override
    public void modelChange(ModelEvent event)
    {
        if ("display".equals(event.attribute()))
        {
            // Every compartment's rows re-render before the compartment itself refreshes, so
            // labels and visibility follow the new options.
            for(Iterator<?> i = getChildren().iterator(); i.hasNext();)
            {
                CompartmentEditPart compartment = (CompartmentEditPart)i.next();
                for(Iterator<?> j = compartment.getChildren().iterator(); j.hasNext();)
                {
                    ChildEditPart child = (ChildEditPart)j.next();

                    child.refreshVisuals();
                }
                compartment.refresh();
            }

            refreshVisuals();

            // sourceConnections can be null when the node has no outgoing connections.
            if (sourceConnections != null)
            {
                for(Iterator i = sourceConnections.iterator(); i.hasNext();)
                {
                    RelationshipEditPart editPart = (RelationshipEditPart)i.next();
                    // Only self-connections, whose source and target are this node, get their
                    // bendpoints and visuals recomputed.
                    if (editPart.getSource() == editPart.getTarget())
                    {
                        editPart.refreshBendpoints();
                        editPart.refreshVisuals();
                    }
                }
            }
        }
        else if ("path".equals(event.attribute()))
        {
            // A path change only redraws this box; neither this nor the display branch passes the
            // event to the superclass.
            refreshVisuals();
        }
        else
            super.modelChange(event);
    }
}
