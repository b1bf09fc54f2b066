package com.normelin.uml.cls.model;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.controller.outline.DiagramTreeEditPart;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.Connection;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.Diagram;
import com.normelin.uml.model.diagram.DiagramVisitor;
import com.normelin.uml.model.diagram.Node;
import com.normelin.uml.model.event.EventListener;
import com.normelin.uml.util.Helper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

public class ClassDiagram extends Diagram implements 
ClassifierDisplayOptions.Provider, AssociationDisplayOptions.Provider {

	private static final Logger LOG = Activator.logger(ClassDiagram.class);

	public ClassDiagram(ClassDiagramHandle h) {
		super(h);
	}

	@Override
	public String toString() {
		return super.toString() + 
			" displayOptions={" + classifierDisplayOptions() + "}" + 
			" relationshipOptions={" + relationshipAddOptions() + "}";
	}

	@Override
	public String message() {
		return "class diagram";
	}


	@Override
	public ClassDiagramHandle handle() {
		return (ClassDiagramHandle)super.handle();
	}

	/**
	 * Calls {@link ClassDiagramVisitor#visitClassDiagram(ClassDiagram)
	 * visitClassDiagram} and stops if the method returns 
	 * <code>false</code>. Otherwise, the method calls {@link 
	 * IClassDiagramElement#accept(ClassDiagramVisitor)} for each node before
	 * doing the same for each connection. A set collects the connections 
	 * so that each one is visited only once. 
	 */

	public void accept(DiagramVisitor visitor) {
		// This cast fails for a visitor that is not a ClassDiagramVisitor.
		ClassDiagramVisitor cdv = (ClassDiagramVisitor) visitor; 
		if (cdv.visitClassDiagram(this)) { 
			// A connection between two nodes appears in both nodes' end lists, and the set keeps
			// it once. All nodes are visited before any connection. Connections come in HashSet
			// order, which is unspecified.
			Set<Connection> visitedConnections = new HashSet<Connection>();
			for (Node node : nodes()) {
				((IClassDiagramElement) node).accept(cdv);
				for (ConnectionEnd connectionEnd : node.connectionEnds()) {
					visitedConnections.add(connectionEnd.connection());
				}
			}
			for (Connection connection : visitedConnections) {
				((IClassDiagramElement) connection).accept(cdv);
			}
		}
	}


	/**
	 * Logs a warning with a stack trace when a {@link DiagramTreeEditPart} is
	 * added as the first listener.
	 */
	public void addListener(EventListener listener) {
		if (listener instanceof DiagramTreeEditPart && !hasListeners()) {
			// The stack trace shows the caller that registered the first listener.
			LOG.warning("Added DiagramTreeEditPart as first listener:\n" + Helper.stackTrace(new Throwable()));
		}
		super.addListener(listener);
	}	


	/**
	 * If the qualified name of the candidate's identifier matches that of relationship nodes
	 * in this diagram, then this method creates a clone of the candidate with its identifier
	 * set to a matching node's identifier, preferring one from the candidate's project.
	 * Otherwise, the method returns null.
	 * 
	 * @param <T> type of the relationship candidate
	 * @param candidate relationship target candidate
	 * @return candidate clone with identifier set to matching node's identifier
	 */
	public <T extends RelationshipCandidate> T matchingCandidate(T candidate) {
		Set<LanguageElementIdentifier> matches = new HashSet<LanguageElementIdentifier>();
		for (Node node : nodes()) {
			if (node instanceof RelationshipNode) {
				RelationshipNode namedNode = (RelationshipNode) node;
				LanguageElementIdentifier thisIdentifier = namedNode.model().identifier();
				// Matching uses the qualified name only, so the same type from several projects
				// can match.
				if (thisIdentifier.qualifiedName().equals(candidate.identifier().qualifiedName())) {
					matches.add(thisIdentifier);
				}
			}
		}
		if (matches.size() == 0) {
			return null;
		} else {
			LanguageElementIdentifier identifier = null;
			// A single match is used even if its project differs. With several matches and none in
			// the candidate's project, an arbitrary one in HashSet order is taken.
			if (matches.size() > 1) {
				for (LanguageElementIdentifier c : matches) {
					if (c.projectName().equals(candidate.identifier().projectName())) {
						identifier = c;
						break;
					}
				}
			}
			if (identifier == null) {
				identifier = matches.iterator().next();
			}
			// The candidate itself is left unchanged, and only the clone gets the matched
			// identifier. The cast relies on clone() returning the candidate's own type.
			T result = (T) candidate.clone();
			result.setIdentifier(identifier);
			return result;
		}
	}

	
	/**
	 * Display options for all classes (classifier nodes) in this class diagram.
	 */
	private ClassifierDisplayOptions classifierDisplayOptions = new ClassifierDisplayOptions();

	public ClassifierDisplayOptions classifierDisplayOptions() {
		return classifierDisplayOptions;
	}

	public void setClassifierDisplayOptions(ClassifierDisplayOptions classifierDisplayOptions) {
		this.classifierDisplayOptions = classifierDisplayOptions;
	}

	
	/**
	 * Display options for this class diagram's associations.
	 */
	private AssociationDisplayOptions associationDisplayOptions = new AssociationDisplayOptions();

	/**
	 * This object is shared. Associations clone it when they are built, so changes affect only
	 * associations created afterwards.
	 */
	public AssociationDisplayOptions associationDisplayOptions() {
		return associationDisplayOptions;
	}

	public void setAssociationDisplayOptions(AssociationDisplayOptions associationDisplayOptions) {
		this.associationDisplayOptions = associationDisplayOptions;
	}

	/**
	 * Options regarding the addition of new relationships to this diagram. 
	 */
	private RelationshipAddOptions relationshipAddOptions;
	
	public RelationshipAddOptions relationshipAddOptions() {
		// It is created on first access, so this never returns null.
		if (relationshipAddOptions == null) {
			relationshipAddOptions = new RelationshipAddOptions();
		}
		return relationshipAddOptions;
	}
	
	public void setRelationshipAddOptions(RelationshipAddOptions addRelationshipsOptions) {
		this.relationshipAddOptions = addRelationshipsOptions;
		// The argument must not be null. This diagram becomes its owner.
		addRelationshipsOptions.setOwner(this);
	}
}
