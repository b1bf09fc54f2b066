/*
 * Rebuilds an Association's ends from its persisted form on top of the shared relationship setup
 * in the superclass, then decides whether the rebuilt association is acceptable. populate resolves
 * each end's persisted attribute by name on the live end, attaches an attribute node and
 * multiplicity, sets the opposite end's navigability, and copies the association display options.
 * check accepts the association when at least one end passes checkEnd. An attribute that no longer
 * exists degrades only its own end and is logged, instead of failing the whole load.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.AttributeNode;
import com.normelin.uml.cls.model.Multiplicity;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.IAssociationCandidateFactory;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.diagram.ConnectionEnd;

import java.util.logging.Logger;

class AssociationBuilder extends RelationshipBuilder<PersistedAssociation, Association> {
	private static final Logger LOG = Activator.logger(AssociationBuilder.class);

	AssociationBuilder(UnmarshalPersistedNodesVisitor visitor,
			PersistedAssociation persistedAssociation,
			Association association) {
		super(visitor, persistedAssociation, association);
	}

	@Override
	protected boolean populate() {
		// A false result from the shared relationship setup stops here, before either end is
		// touched.
		if (!super.populate())
			return false;
		// Each end is paired with the opposite persisted end's navigable flag, because populateEnd
		// writes that flag onto the opposite live end: for SOURCE, targetEnd().isNavigable() lands
		// on the live TARGET end, so every flag ends up back on its own end.
		populateEnd(
				persistedRelationship.sourceEnd().attribute(),
				persistedRelationship.sourceEnd().multiplicity(),
				persistedRelationship.targetEnd().isNavigable(),
				ConnectionEnd.Type.SOURCE);
		populateEnd(
				persistedRelationship.targetEnd().attribute(),
				persistedRelationship.targetEnd().multiplicity(),
				persistedRelationship.sourceEnd().isNavigable(),
				ConnectionEnd.Type.TARGET);
		relationship.setDisplayOptions(persistedRelationship.associationDisplayOptions());
		return true;
	}

	protected boolean populateEnd(
			PersistedAttribute persistedAttribute, PersistedMultiplicity persistedMultiplicity,
				boolean isNavigable, ConnectionEnd.Type type) {
		// With no persisted attribute the end keeps what the superclass set, including the
		// opposite end's navigability; the method returns true in every case.
		if (persistedAttribute != null) {
			AssociationEnd end = relationship.getEnd(type);
			Attribute attribute = end.attribute(persistedAttribute.name());
			// A name that no longer resolves clears this end's attribute node and multiplicity and
			// forces the opposite end non-navigable; this is only logged and does not stop the
			// load.
			if (attribute == null) {
				end.setAttributeNode(null);
				end.setMultiplicity(null);
				relationship.getEnd(type.opposite()).setNavigable(false);
				LOG.info("Cannot fully unmarshal " + persistedRelationship + " because an attribute does not exist.");
			} else {
				AttributeNode attributeNode = new AttributeNode(end.node(), attribute);
				attributeNode.setPosition(persistedAttribute.position());
				end.setAttributeNode(attributeNode);
				relationship.getEnd(type.opposite()).setNavigable(isNavigable);

				if (persistedMultiplicity != null) {
					Multiplicity multiplicity = new Multiplicity(end,
							persistedMultiplicity.minimum(), persistedMultiplicity.maximum());
					// The stored position is applied only when present, so a multiplicity saved
					// without one keeps whatever position its constructor gives it.
					if (persistedMultiplicity.position() != null)
						multiplicity.setPosition(persistedMultiplicity.position());
					end.setMultiplicity(multiplicity);
				}
			}
		}
		return true;
	}

	@Override
	protected boolean check() {
		// Returns false only when both ends fail; because of short-circuiting, the target end is
		// checked only after the source end has already failed.
		if (!checkEnd(ConnectionEnd.Type.SOURCE) && !checkEnd(ConnectionEnd.Type.TARGET))
			return false;
		return true;
	}

	@Override
	protected boolean checkEnd(ConnectionEnd.Type endType) {
		if (super.checkEnd(endType)) 
			return true;
		// Past the inherited check, an end with a valid attribute still passes when the
		// classifier's association candidate factory supports a non-generic association for the
		// attribute's type name in that classifier's project.
		if (relationship.getEnd(endType).isAttributeInvalid())
			return false;
		IClassifierHandle classifierHandle = relationship.getEnd(endType).node().model();
		String projectName = classifierHandle.identifier().projectName();
		Attribute attribute = relationship.getEnd(endType).attributeNode().model();
		
		@SuppressWarnings("unchecked")
		IAssociationCandidateFactory factory = (IAssociationCandidateFactory) classifierHandle.relationshipCandidateFactories()
			.get(Association.class);
		
		return attribute != null 
				&& factory.supportsNonGenericAssociation(projectName, attribute.typeName());
	}
}
