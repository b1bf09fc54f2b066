/*
 * Turns one persisted relationship into a live relationship in the diagram being unmarshalled.
 * build runs populate, which finds the source and target nodes in the visitor's diagram and copies
 * the bendpoints. It then runs check, which confirms the relationship is still offered as a
 * candidate. The relationship is attached only when both steps pass. Any failure is logged, the
 * persisted relationship is reported to the visitor as a problem element, and build returns false.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipEnd;
import com.normelin.uml.model.LanguageElementIdentifier;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.diagram.ConnectionEnd;
import com.normelin.uml.model.diagram.LanguageElementNode;

import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.draw2d.geometry.Point;

public class RelationshipBuilder<P extends PersistedRelationship, R extends Relationship> {
  private static final Logger LOG = Activator.logger(RelationshipBuilder.class);

  final UnmarshalPersistedNodesVisitor visitor;
  final P persistedRelationship;
  final R relationship;

  RelationshipBuilder(UnmarshalPersistedNodesVisitor visitor, P persistedRelationship,
      R relationship) {
    this.visitor = visitor;
    this.persistedRelationship = persistedRelationship;
    this.relationship = relationship;
  }

  public final boolean build() {
    // populate has already logged and recorded its own problem element, so build only stops here.
    if (!populate()) {
      return false;
    }
    if (!check()) {
      LOG.info("Problem unmarshalling "
          + persistedRelationship.toString()
          + " because it does not exist any more.");
      visitor.addProblemElement(persistedRelationship);
      return false;
    }
    // Attaching comes last, so a relationship that fails either step is never attached.
    relationship.attach();
    return true;
  }

  protected boolean populate() {
    // The end nodes must already be in the diagram, so a relationship visited before its end
    // elements fails here.
    LanguageElementNode source = getNode(persistedRelationship.sourceEnd().identifier());
    if (source == null) {
      LOG.info("Problem unmarshalling "
          + persistedRelationship.toString() + " because source "
          + persistedRelationship.sourceEnd().name() + " is not in diagram.");
      visitor.addProblemElement(persistedRelationship);
      return false;
    }
    LanguageElementNode target = getNode(persistedRelationship.targetEnd().identifier());
    if (target == null) {
      LOG.info("Problem unmarshalling "
          + persistedRelationship.toString() + " because target "
          + persistedRelationship.targetEnd().name() + " is not in diagram.");
      visitor.addProblemElement(persistedRelationship);
      return false;
    }
    relationship.sourceEnd().setNode(source);
    relationship.targetEnd().setNode(target);
    for (Point point : persistedRelationship.bendpoints()) {
      relationship.bendpoints().add(point);
    }
    return true;
  }

  private LanguageElementNode getNode(LanguageElementIdentifier identifier) {
    // The first node in iteration order whose qualified name matches is returned, and null is
    // returned when none matches.
    if (identifier.projectName() == null) {
      // no project name, so match on the qualified name alone
      for (LanguageElementNode node : visitor.diagram().languageElementNodes()) {
        if (node.model().identifier().qualifiedName()
            .equals(identifier.qualifiedName())) {
          return node;
        }
      }
    } else {
      return visitor.diagram().getNode(identifier);
    }
    return null;
  }

  /**
   * Only the source end is checked; checkEnd is protected and accepts either end type.
   */
  protected boolean check() {
    return checkEnd(ConnectionEnd.Type.SOURCE);
  }

  /**
   * Asks the end's node for the factory of this relationship's class. Returns true if any of that
   * factory's candidates equals the candidate the relationship gives for this end. A relationship
   * that its model no longer offers therefore fails.
   */
  protected boolean checkEnd(ConnectionEnd.Type endType) {
    RelationshipEnd end = relationship.getEnd(endType);
    Set<? extends RelationshipCandidate> candidates =
        end.node().factory(relationship.getClass()).candidates();
    RelationshipCandidate candidate = relationship.candidate(endType);
    for (RelationshipCandidate current : candidates) {
      if (current.equals(candidate)) {
        return true;
      }
    }
    return false;
  }
}
