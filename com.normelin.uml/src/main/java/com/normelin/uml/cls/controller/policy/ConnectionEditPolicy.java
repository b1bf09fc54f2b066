/*
 * Handles deleting a connection and merging or splitting associations between classifier nodes.
 * Delete removes the host connection's model. Merge pairs an association with a complementary one,
 * removes the second, and rewrites both ends of the first from the attributes and multiplicities
 * of the two. It then clears the first association's bendpoints. Split works on a host association
 * whose ends both have attributes: it clears the target end and adds a separate association from
 * that end's attribute back to the source node.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.AssociationEditPart;
import com.normelin.uml.cls.controller.request.LabeledGroupRequest;
import com.normelin.uml.cls.controller.request.LabeledRequest;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.AddAssociationCommand;
import com.normelin.uml.cls.model.command.ChangeAssociationEndCommand;
import com.normelin.uml.cls.model.command.DeleteBendpointCommand;
import com.normelin.uml.model.command.RemoveConnectionCommand;
import com.normelin.uml.model.diagram.Connection;

import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Editing policy to delete connections, and to merge and split associations.
 */
public class ConnectionEditPolicy extends org.eclipse.gef.editpolicies.ConnectionEditPolicy {

	private static final Logger LOG = Activator.logger(ConnectionEditPolicy.class);

	@Override
	public boolean understandsRequest(Request request) {
		if (super.understandsRequest(request)) {
			return true;
		}

		if ("com.normelin.uml.relationship.merge".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.association.split".equals(request.getType())) {
			return true;
		} else if (RequestConstants.REQ_DELETE.equals(request.getType())) {
			return true;
		}

		return false;
	}

	@Override
	public Command getCommand(Request request) {
		if ("com.normelin.uml.relationship.merge".equals(request.getType())) {
			return getMergeAssociationsCommand((LabeledGroupRequest) request);
		} else if ("com.normelin.uml.association.split".equals(request.getType())) {
			return getSplitAssociationCommand((LabeledRequest) request);
		}

		return super.getCommand(request);
	}

	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		return new RemoveConnectionCommand((Connection) getHost().getModel());
	}

	protected Command getMergeAssociationsCommand(LabeledGroupRequest request) {
		LOG.finest("request.editParts().size()=" + request.editParts().size());

		// Only groups of one or two edit parts are considered; an empty group or a larger
		// selection gets no command.
		if (request.editParts().size() < 1 || request.editParts().size() > 2) {
			return null;
		}

		// Merge association request -- we should have between 1 and 2 association edit parts in the group.
		for (Iterator<EditPart> i = request.editParts().iterator(); i.hasNext();) {
			if (!(i.next().getModel() instanceof Association)) {
				return null;
			}
		}

		// The first edit part in the request's order is the association the merge keeps.
		EditPart sourceEditPart = request.editParts().get(0);
		if (!(sourceEditPart instanceof AssociationEditPart)) {
			return null;
		}
		Association sourceAssociation = (Association) sourceEditPart.getModel();
		Association targetAssociation = null;

		// look for bi-directional associations if we only selected one
		if (request.editParts().size() == 2) {
			EditPart editPart = request.editParts().get(1);
			if (!(editPart instanceof AssociationEditPart)) {
				return null;
			}
			targetAssociation = (Association) editPart.getModel();
		} else {
			// With a single selection, the partner is sought among the relationships of the target
			// node's Association factory whose target is this association's source node. Finding
			// two such candidates, or none, yields null.
			ClassifierNode targetClass = sourceAssociation.targetEnd().node();
			for (Association association : targetClass.factory(Association.class).relationships()) {
				if (association != sourceAssociation && association.targetEnd().node() == sourceAssociation.sourceEnd().node()) {
					if (targetAssociation != null) {
						// multiple bidirectional associations, we have no way of knowing which one to use
						return null;
					}
					targetAssociation = association;
				}
			}
			if (targetAssociation == null) {
				return null;
			}
		}

		if (!sourceAssociation.complements(targetAssociation)) {
			return null;
		}

		// drop the second association from the request, it is removed by the merge
		if (request.editParts().size() == 2) {
			// This runs only after every check has passed, so a request that yields null still
			// holds both edit parts.
			EditPart removed = request.editParts().remove(1);
			LOG.finest("removed " + removed);
		}

		// From each association, the end with an attributeNode is chosen, falling back to the
		// target end. If the source end holds the attribute, sourceEnd is used; otherwise
		// targetEnd is used.
		AssociationEnd sourceEnd = (sourceAssociation.sourceEnd().attributeNode() != null)
				? sourceAssociation.sourceEnd() : sourceAssociation.targetEnd();
		ChangeAssociationEndCommand sourceChange = new ChangeAssociationEndCommand(sourceEnd, sourceEnd.attributeNode(),
				sourceEnd.multiplicity(), true);

		AssociationEnd targetEnd = (targetAssociation.sourceEnd().attributeNode() != null)
				? targetAssociation.sourceEnd() : targetAssociation.targetEnd();
		// The opposite end of the kept association takes the attribute and multiplicity of the
		// removed association's chosen end, so one connection carries both sides.
		ChangeAssociationEndCommand targetChange = new ChangeAssociationEndCommand(sourceEnd.oppositeEnd(),
				targetEnd.attributeNode(), targetEnd.multiplicity(), true);

		CompoundCommand command = new CompoundCommand(request.label());
		command.add(new RemoveConnectionCommand(targetAssociation));
		command.add(sourceChange);
		command.add(targetChange);

		// remove all the bendpoints from the original association
		for (int i = sourceAssociation.bendpointCount() - 1; i >= 0; --i) {
			command.add(new DeleteBendpointCommand(sourceAssociation, i));
		}

		return command;
	}

	/**
	 * Splits a bidirectional association into two unidirectional ones.
	 */
	protected Command getSplitAssociationCommand(LabeledRequest request) {
		if (!(getHost() instanceof AssociationEditPart)) {
			return null;
		}

		Association association = (Association) getHost().getModel();
		// An association missing an attribute on either end cannot be split and gets null.
		if (association.sourceEnd().attributeNode() == null || association.targetEnd().attributeNode() == null) {
			return null;
		}

		CompoundCommand command = new CompoundCommand(request.label());
		ChangeAssociationEndCommand sourceChange = new ChangeAssociationEndCommand(association.sourceEnd(), association
				.sourceEnd().attributeNode(), association.sourceEnd().multiplicity(), false);
		command.add(sourceChange);
		// The target end's attribute and multiplicity are cleared by this command. They are read
		// from association while the commands are built, so the AddAssociationCommand below still
		// receives them.
		ChangeAssociationEndCommand targetChange = new ChangeAssociationEndCommand(association.targetEnd(), null, null, true);
		command.add(targetChange);

		// The new association starts from the former target end's attribute and multiplicity and
		// points at the original source node.
		command.add(new AddAssociationCommand(request.label(), association.targetEnd().attributeNode(), association
				.targetEnd().multiplicity(), association.sourceEnd().node(), false));

		return command;
	}
}
