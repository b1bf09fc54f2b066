/*
 * Acts as the XY layout policy of the class diagram, adding to the standard move and resize
 * handling a whole-diagram layout request, five relationship-default toggles and two ways of
 * creating nodes. Moves and resizes become ChangeConstraintCommands, and a real resize of a
 * classifier also switches its automatic sizing off. A single classifier gets one node from its
 * language-element factory, chained with the relationships for that node. A dropped selection is
 * decomposed into many nodes, which are placed in one CompoundCommand followed by their
 * relationship commands and a layout pass. Identifiers the diagram already holds are skipped, and
 * null is returned when there is nothing to add.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.ClassDiagramEditPart;
import com.normelin.uml.cls.controller.ModelNodeEditPart;
import com.normelin.uml.cls.controller.request.LabeledRequest;
import com.normelin.uml.cls.controller.request.SetValueRequest;
import com.normelin.uml.cls.model.ClassDiagram;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipFactory;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.cls.model.command.AddLanguageElementNodeCommand;
import com.normelin.uml.cls.model.command.AddRelationshipsCommand;
import com.normelin.uml.cls.model.command.LayoutClassifiersCommand;
import com.normelin.uml.model.Accessor;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.ILanguageElementHandle;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.command.ChangeConstraintCommand;
import com.normelin.uml.model.command.SetValueCommand;
import com.normelin.uml.model.diagram.LanguageElementNode;
import com.normelin.uml.model.diagram.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DiagramLayoutEditPolicy extends XYLayoutEditPolicy {
    private static final Logger LOG = Activator.logger(DiagramLayoutEditPolicy.class);

    @Override
    public boolean understandsRequest(final Request request) {
        // Creation requests and the custom layout and relationship-default types are claimed
        // outright; every other type is left to the superclass.
        if ("create child".equals(request.getType())) {
            return true;
        }
        if (!"com.normelin.uml.class-diagram.layout".equals(request.getType()) &&
            !"com.normelin.uml.relationship.generalization.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.realization.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.association.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.dependency.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.nesting.default".equals(request.getType())) {
            return super.understandsRequest(request);
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Command getCommand(final Request request) {
        // The layout type must arrive as a LabeledRequest and the five relationship types as a
        // SetValueRequest, or the casts here and below throw ClassCastException.
        if ("com.normelin.uml.class-diagram.layout".equals(request.getType())) {
            return createLayoutDiagramCommand((LabeledRequest) request);
        }
        if (!"com.normelin.uml.relationship.generalization.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.realization.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.association.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.dependency.default".equals(request.getType()) &&
            !"com.normelin.uml.relationship.nesting.default".equals(request.getType())) {
            return super.getCommand(request);
        }

        final SetValueRequest setValueRequest = (SetValueRequest) request;
        // The clone, not the request's own accessor, is bound to the host diagram, so every
        // command gets a separate accessor even when one request is reused.
        final Accessor<Boolean> accessor = (Accessor<Boolean>) setValueRequest.accessor().clone();
        accessor.setElement(getHost().getModel());
        return new SetValueCommand(setValueRequest.label(), accessor);
    }

    @Override
    protected Command createAddCommand(final EditPart child, final Object constraint) {
        return null;
    }

    protected Command createLayoutDiagramCommand(final LabeledRequest request) {
        final ClassDiagramEditPart diagramEditPart = getHost();
        // An empty diagram gives no command, so the layout action has nothing to run; the
        // request's label is ignored and the command is always named "Layout Diagram".
        if (diagramEditPart.getModel().languageElementNodes().size() == 0) {
            return null;
        }
        // The raw Set cast copies the language-element nodes as RelationshipNodes, passing null,
        // false and null where handleDrop passes the drop point, true and the editor.
        return new LayoutClassifiersCommand(
                               "Layout Diagram",
                               new HashSet<RelationshipNode>((Set) diagramEditPart.getModel().languageElementNodes()),
                               null,
                               false,
                               null);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Command createChangeConstraintCommand(final EditPart child, final Object constraint) {
        LOG.entering(getClass().getName(), "createChangeConstraintCommand", new Object[] { child.getModel(), constraint });
        final ModelNodeEditPart nodeEditPart = (ModelNodeEditPart) child;

        // The figure's present bounds are the reference for telling a pure move from a resize.
        final Rectangle current = nodeEditPart.getFigure().getBounds();
        // Copying the constraint means that the setLocation call below never alters the rectangle
        // carried by the request.
        final Rectangle requested = new Rectangle((Rectangle) constraint);
        Command command = new ChangeConstraintCommand(nodeEditPart.getModel(), requested);

        // With -1 for both width and height only the position changed, so the stored location
        // becomes the moved centre: current (10,10,100,40) has centre (60,30), and requested
        // x=30,y=10 shifts it by (20,0) to (80,30).
        if (requested.width == -1 && requested.height == -1) {
            // just move the figure, therefore maintain the centre point.
            final Point center = current.getCenter();
            center.translate(requested.x - current.x, requested.y - current.y);
            requested.setLocation(center);
        }
        else if (!(requested.height == current.height && requested.width == current.width) &&
                           nodeEditPart.getModel() instanceof ClassifierDisplayOptions.Provider) {
            // The accessor reads and writes autoSize through whatever element it is bound to, so
            // setElement must come before the command runs.
            final Accessor<Boolean> accessor = new Accessor<Boolean>() {
                public Boolean value() {
                    final ClassifierDisplayOptions classifierDisplayOption =
                                    ((ClassifierDisplayOptions.Provider) element()).classifierDisplayOptions();
                    return classifierDisplayOption.autoSize();
                }
                public void setValue(final Boolean value) {
                    final ClassifierDisplayOptions classifierDisplayOption =
                                    ((ClassifierDisplayOptions.Provider) element()).classifierDisplayOptions();
                    classifierDisplayOption.setAutoSize(value);
                }
            };
            accessor.setElement(nodeEditPart.getModel());
            accessor.setNewValue(false);
            command = command.chain(new SetValueCommand("Automatic Resize", accessor));
        }
        LOG.exiting(getClass().getName(), "createChangeConstraintCommand", command);
        return command;
    }

    @Override
    protected Dimension getMinimumSizeFor(final GraphicalEditPart child) {
        // Resizing is bounded by the minimum size the child's figure reports, not by a fixed
        // default.
        return child.getFigure().getMinimumSize();
    }

    @Override
    protected Command getCreateCommand(final CreateRequest request) {
        // A request with no new object yields no command; otherwise its object type must be a
        // String or the cast below fails.
        if (request.getNewObject() == null) {
            return null;
        }
        final String objectType = (String) request.getNewObjectType();
        final Point location = new Point(request.getLocation());
        // The drop point arrives in viewer coordinates and is translated into the diagram figure's
        // coordinates before it becomes a node position.
        getHost().getFigure().translateToRelative(location);
        if (objectType.equals("file drop")) {
            return handleDrop(request, location);
        }
        else if (objectType.equals("com.normelin.uml.classifier.add.fromworkspace") ||
                        objectType.equals("com.normelin.uml.classifier.add")) {

            final ClassDiagram diagram = getHost().getModel();
            // Objects with no registered factory, or whose identifier is already in the diagram,
            // produce no command, so the same element is never added twice this way.
            final ILanguageElementFactory factory = Activator.manager().getFactory(request.getNewObject());
            if (factory == null) {
                return null;
            }

            final ILanguageElementHandle handle = factory.createHandle(request.getNewObject());
            if (diagram.containsNode(handle.identifier())) {
                return null;
            }

            final LanguageElementNode node = diagram.handle().diagramFactory().createLanguageNode(handle);
            node.setParent(diagram);
            // The node starts at the drop point with Node.NULL_SIZE, leaving the real size to be
            // settled later.
            node.setPosition(new Rectangle(location, Node.NULL_SIZE));
            final AddLanguageElementNodeCommand command = new AddLanguageElementNodeCommand(diagram, node, null);
            // Relationships are created from the node held by the add command and chained so that
            // they undo together with it.
            return command.chain(AddRelationshipsCommand.createRelationships(null, command.node()));
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Command handleDrop(final CreateRequest request, final Point location) {
        final IStructuredSelection structuredSelection = (IStructuredSelection) request.getNewObject();
        // Collects every node created by this drop, for the relationship and layout commands
        // appended after the loop.
        final Set<RelationshipNode> nodes = new HashSet<>();

        final ClassDiagram diagram = getHost().getModel();
        final CompoundCommand command = new CompoundCommand();
        // Each selected object is handled by its own factory; objects without one are logged and
        // skipped, not treated as an error.
        for (Iterator<?> i = structuredSelection.iterator(); i.hasNext(); ) {
            Object object = i.next();

            final ILanguageElementFactory factory = Activator.manager().getFactory(object);
            if (factory == null) {
                LOG.info("No factory for " + object);
                continue;
            }

            // decompose can expand one selected object into several elements; each new one becomes
            // a node at the same drop point.
            for (Iterator<?> j = factory.decompose(object); j.hasNext(); ) {
                Object subObject = j.next();
                final ILanguageElementHandle handle = factory.createHandle(subObject);
                if (diagram.containsNode(handle.identifier())) {
                    continue;
                }

                final RelationshipNode node = (RelationshipNode)
                         diagram.handle().diagramFactory().createLanguageNode(handle);
                node.setParent(diagram);
                node.setPosition(new Rectangle(location, Node.NULL_SIZE));
                nodes.add(node);
                command.add(new AddLanguageElementNodeCommand(diagram, node, null));
            }
        }

        // When every element was skipped, null is returned instead of an empty CompoundCommand.
        if (command.size() == 0) {
            return null;
        }

        // Relationship commands are appended only after all node additions, so a CompoundCommand,
        // which runs in order, adds every node before any relationship; only factories whose
        // addToDiagram is true contribute.
        for (Iterator<RelationshipNode> i = nodes.iterator(); i.hasNext(); ) {
            RelationshipNode node = i.next();
            for (Iterator<RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate>> j =
                            node.factories().iterator(); j.hasNext(); ) {
                RelationshipFactory factory = j.next();
                if (factory.addToDiagram()) {
                    command.add(new AddRelationshipsCommand(null, factory));
                }
            }
        }

        if (nodes.size() > 0) {
            // The layout command goes last, after the nodes and relationships it works on have
            // been added.
            command.add(new LayoutClassifiersCommand(null, nodes, location, true, getHost().editor()));
        }

        return command;
    }

    @Override
    protected Command getDeleteDependantCommand(final Request request) {
        // Returning null gives no dependant-delete command from this container policy.
        return null;
    }

    /**
     * Narrows the host for the callers above; installing this policy on any other edit part makes
     * them throw ClassCastException.
     */
    public ClassDiagramEditPart getHost() {
        return (ClassDiagramEditPart) super.getHost();
    }
}
