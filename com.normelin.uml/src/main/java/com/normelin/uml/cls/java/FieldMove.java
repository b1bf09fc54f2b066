/*
 * Change that follows a field moving from one Java type to another in class diagrams. For each
 * diagram of the source type, an open diagram gets a MoveAssociationEndCommand that moves the
 * field's association end onto the destination classifier node. For a closed diagram, the
 * persisted association ends naming the source type and field are renamed to the destination type,
 * and the diagram is marked dirty. The queued commands run together after the loop, and the
 * returned change undoes them.
 */
package com.normelin.uml.cls.java;

import com.normelin.uml.Activator;
import com.normelin.uml.cls.model.AssociationEnd;
import com.normelin.uml.cls.model.ClassifierNode;
import com.normelin.uml.cls.model.command.MoveAssociationEndCommand;
import com.normelin.uml.cls.model.persistence.PersistedAssociation;
import com.normelin.uml.cls.model.persistence.PersistedRelationshipEnd;
import com.normelin.uml.java.TypeHandle;
import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.DiagramHandle;
import com.normelin.uml.model.impl.CommandChange;
import com.normelin.uml.model.persistence.PersistedConnection;

import java.util.logging.Logger;

import org.eclipse.ltk.core.refactoring.Change;

public class FieldMove extends CommandChange<TypeHandle> {
	private static final Logger LOG = Activator.logger(FieldMove.class);
	private final Attribute sourceAttribute;
	protected final TypeHandle destinationHandle;


	public FieldMove(TypeHandle sourceHandle, Attribute sourceAttribute, TypeHandle destinationHandle) {
		super(sourceHandle);
		this.sourceAttribute = sourceAttribute;
		this.destinationHandle = destinationHandle;
	}

	@Override
	public Change perform() {
		LOG.fine("Moving " +	handle.qualifiedName() +"."+sourceAttribute.name() + " to "+destinationHandle.qualifiedName());
		
		// The destination is refreshed first so that destinationHandle.attribute below can find
		// the field that now lives in it.
		destinationHandle.refreshLanguageElement();
		
		
		for (DiagramHandle<?> diagramHandle : handle.diagrams()) {
			if (diagramHandle.isOpen()) {
				final ClassifierNode target = (ClassifierNode) diagramHandle.diagram().getNode(destinationHandle.identifier());
				// Open diagrams that do not show the destination type, or whose destination lacks
				// the field, get no command.
				if (target == null) continue;
				final Attribute targetAttribute = destinationHandle.attribute(sourceAttribute.name());
				if (targetAttribute == null) continue;
				final ClassifierNode source = (ClassifierNode) diagramHandle.diagram().getNode(handle.identifier());
				AssociationEnd end = source.associationEnd(sourceAttribute);
				addCommand(diagramHandle, new MoveAssociationEndCommand(null, end, target, targetAttribute));
			} else for (PersistedConnection connection : diagramHandle.persistedDiagram().connections()) {
				if (!(connection instanceof PersistedAssociation)) continue;
				PersistedAssociation association = (PersistedAssociation)connection;
				// Both ends are checked because the moved field may sit on either end of an
				// association.
				if (updateEnd(association.sourceEnd())) {
					diagramHandle.setDirty();
				}
				if (updateEnd(association.targetEnd())) {
					diagramHandle.setDirty();
				}
			}
		}
		// All commands queued for open diagrams run here in one batch, after every diagram has
		// been visited.
		executeCommands();
		return new CommandChange<TypeHandle>(handle) {
			@Override
			public Change perform() {
				// Refresh again so the destination reflects the field being moved back before the
				// commands are undone. The commands are this move's, not the undo change's own.
				destinationHandle.refreshLanguageElement();
				FieldMove.this.undoCommands();
				return null;
			}
		};
	}

	private boolean updateEnd(PersistedRelationshipEnd end) {
		// An end matches only if it names the source type and its attribute has the field's name;
		// ends without an attribute are skipped. For example, an end "p.A" with attribute "x"
		// becomes "p.B" when A.x moves to p.B.
		if (end.name().equals(handle.qualifiedName()) && end.attribute() != null && end.attribute().name().equals(sourceAttribute.name())) {
			end.setName(destinationHandle.qualifiedName());
			return true;
		}
		return false;
	}

}
