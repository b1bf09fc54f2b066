/*
 * Maps six relationship request types on a classifier node to AddRelationshipsCommand and passes
 * every other request to NodeComponentEditPolicy. The generic relationship type calls
 * AddRelationshipsCommand.createRelationships with the whole node. Each of the other five types
 * passes that node's factory for one relationship class. understandsRequest and getCommand list
 * the same type strings and must be kept in step.
 */
package com.normelin.uml.cls.controller.policy;

import com.normelin.uml.cls.controller.request.LabeledRequest;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.Dependency;
import com.normelin.uml.cls.model.Generalization;
import com.normelin.uml.cls.model.Nesting;
import com.normelin.uml.cls.model.Realization;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.cls.model.command.AddRelationshipsCommand;
import com.normelin.uml.controller.policy.NodeComponentEditPolicy;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

/**
 * Editing policy that adds the relationships of a classifier node to the diagram.
 */
public class ClassifierComponentEditPolicy extends NodeComponentEditPolicy {
	@Override
	public boolean understandsRequest(Request request) {
		if (super.understandsRequest(request)) {
			return true;
		}

		// Each type accepted here has a matching branch in getCommand. A type accepted here
		// without a branch there would fall through to the superclass command.
		if ("com.normelin.uml.relationship.relationship".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.relationship.generalization".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.relationship.realization".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.relationship.association".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.relationship.dependency".equals(request.getType())) {
			return true;
		} else if ("com.normelin.uml.relationship.nesting".equals(request.getType())) {
			return true;
		}

		return false;
	}

	/**
	 * If the host's model is not a RelationshipNode, this cast throws ClassCastException in every
	 * relationship branch of getCommand.
	 */
	public RelationshipNode languageElementNode() {
		return (RelationshipNode) getHost().getModel();
	}

	@Override
	public Command getCommand(Request request) {
		if ("com.normelin.uml.relationship.relationship".equals(request.getType())) {
			// Every relationship branch casts the request to LabeledRequest and uses its label as
			// the command label.
			LabeledRequest labeledRequest = (LabeledRequest) request;
			// This generic type hands createRelationships the node itself. The typed branches
			// below hand over only the factory for a single relationship class.
			return AddRelationshipsCommand.createRelationships(labeledRequest.label(), languageElementNode());
		} else if ("com.normelin.uml.relationship.generalization".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			return new AddRelationshipsCommand(labeledRequest.label(), languageElementNode().factory(Generalization.class));
		} else if ("com.normelin.uml.relationship.realization".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			return new AddRelationshipsCommand(labeledRequest.label(), languageElementNode().factory(Realization.class));
		} else if ("com.normelin.uml.relationship.association".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			return new AddRelationshipsCommand(labeledRequest.label(), languageElementNode().factory(Association.class));
		} else if ("com.normelin.uml.relationship.dependency".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			return new AddRelationshipsCommand(labeledRequest.label(), languageElementNode().factory(Dependency.class));
		} else if ("com.normelin.uml.relationship.nesting".equals(request.getType())) {
			LabeledRequest labeledRequest = (LabeledRequest) request;
			return new AddRelationshipsCommand(labeledRequest.label(), languageElementNode().factory(Nesting.class));
		}

		// Everything not matched above goes to NodeComponentEditPolicy.
		return super.getCommand(request);
	}
}
