/*
 * Updates every open class diagram that shows the language elements behind a changed workspace
 * resource. initialize takes a copy of the manager's handles for the resource path and turns down
 * deltas that should not be handled. The inherited run then calls resourceDeleted or
 * resourceChanged, and both work from that copy. On deletion, each element's node is removed from
 * each open diagram and the handles are then removed from the manager. On change, each element is
 * looked up again: nodes whose element is gone are removed, and the rest lose deleted
 * relationships and get invalid bidirectional association ends reset. Each diagram's edits run as
 * one compound command.
 */
package com.normelin.uml.model;

import com.normelin.uml.Activator;
import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Association;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.cls.model.RelationshipFactory;
import com.normelin.uml.cls.model.RelationshipNode;
import com.normelin.uml.cls.model.command.ChangeAssociationEndCommand;
import com.normelin.uml.cls.model.command.RemoveLanguageElementNodeCommand;
import com.normelin.uml.model.command.EmptyCommand;
import com.normelin.uml.model.command.RemoveConnectionCommand;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.gef.commands.CompoundCommand;

public class LanguageElementChangeProcessor extends ResourceChangeProcessor {

    private static final Logger LOG = Activator.logger(LanguageElementChangeProcessor.class);

    /**
     * Filled by initialize and read by every handler. It is a separate HashSet, so removals from
     * the manager in resourceDeleted do not change what the loops here iterate.
     */
    private Set<ILanguageElementHandle> languageElements;

    public LanguageElementChangeProcessor(HandleManager diagramManager) {
        super(diagramManager);
    }

    @Override
    public boolean initialize(IResourceDelta delta) {

        // The base initialize sets resourcePath, which the handle lookup below needs.
        if(!super.initialize(delta)) return false;

        languageElements = new HashSet<ILanguageElementHandle>(manager.languageElementHandles(resourcePath));

        // Filtering applies only when the path maps to exactly one handle; with several handles
        // the delta is always accepted.
        if(languageElements.size() == 1) {
            ILanguageElementHandle handle = languageElements.iterator().next();
            // A lone component handle is never processed by this class.
            if(handle instanceof IComponentHandle) return false;
            if(handle instanceof IPackageHandle) {

                // skip package deltas whose affected children contain no files

                int fileCount = 0;
                for(IResourceDelta child : delta.getAffectedChildren()) {
                    if(child.getResource() instanceof IFile) {
                        fileCount++;
                    }
                }
                // For example, a package delta with three affected children that are all folders
                // gives fileCount 0 and is skipped. A delta with no affected children at all is
                // still accepted.
                if(delta.getAffectedChildren().length > 0 && fileCount == 0) {
                    return false;
                }
            }
        }
        return true;

    }

    @Override
    public void resourceAdded() {
    }

    @Override
    public void resourceDeleted() {

        // Elements that have no node in a diagram are skipped for that diagram.
        for(DiagramHandle classDiagramHandle : impactedDiagrams()) {

            CompoundCommand command = new CompoundCommand();
            for(ILanguageElementHandle handle : languageElements) {
                @SuppressWarnings("unchecked")
                RelationshipNode node = (RelationshipNode) classDiagramHandle.diagram().getNode(handle.identifier());
                if(node != null) {
                    command.add(new RemoveLanguageElementNodeCommand(node, false));
                    // The diagram's own handle collection changes while the command is being
                    // built, before the command runs.
                    classDiagramHandle.languageElementHandles().remove(handle);
                }
            }
            // Unlike resourceChanged, the command runs here even when it holds nothing.
            classDiagramHandle.execute(command);
        }

        // Handles are removed from the manager only after every open diagram has been edited.
        for(ILanguageElementHandle handle : languageElements) {
            manager.remove(handle.identifier());
        }
    }

    @Override
    public void resourceMoved() {
    }

    @Override
    public void resourceChanged() throws UMLException {

        LOG.finest("changed classifiers: " + languageElements);

        // Computed once, before the diagram loop, so every diagram sees the same deletions. The
        // call also stores the freshly looked-up element in each handle that survives.
        Set<ILanguageElementHandle> deletedHandles = getDeletedHandles();

        for(DiagramHandle classDiagramHandle : impactedDiagrams()) {

            CompoundCommand command = new CompoundCommand();
            for(ILanguageElementHandle handle : languageElements) {

                @SuppressWarnings({ "unchecked", "rawtypes" }) 
                RelationshipNode node = (RelationshipNode) classDiagramHandle.diagram().getNode(handle.identifier());
                if(node == null) {
                    continue;
                }

                // A node whose element is gone is removed, and its relationships and associations
                // are not examined.
                if(deletedHandles.contains(handle)) {
                    command.add(new RemoveLanguageElementNodeCommand(node, false));
                    continue;
                }

                // Removals of deleted relationships enter the batch before the association end
                // changes.
                handleDeletedRelationships(command, node);
                handleBidirectionalAssociations(command, node);
            }
            // An empty batch is not run, so a change that touches no shown node makes no diagram
            // edit. The EmptyCommand labelled "Source Code changed" is added only to non-empty
            // batches, always last.
            if(command.size() > 0) {
                command.add(new EmptyCommand("Source Code changed"));
                classDiagramHandle.execute(command);
            }
        }
    }

    /**
     * Takes the union of the open diagrams of all handles. The set keeps a diagram shared by
     * several handles only once, so it is edited once; closed diagrams are left out.
     */
    private Set<DiagramHandle> impactedDiagrams() {
        Set<DiagramHandle> diagrams = new HashSet<DiagramHandle>();
        for(ILanguageElementHandle handle : languageElements) {
            for(DiagramHandle diagramHandle : handle.diagrams()) {
                if(diagramHandle.isOpen()) {
                    diagrams.add(diagramHandle);
                }
            }
        }
        return diagrams;
    }

    /**
     * Each factory of the node contributes its deletedRelationships, and each one becomes a
     * connection removal.
     */
    private void handleDeletedRelationships(CompoundCommand command, RelationshipNode node) {
        for(RelationshipFactory<? extends Relationship, ? extends RelationshipCandidate> factory : node.factories()) {
            for(Relationship relationship : factory.deletedRelationships()) {
                command.add(new RemoveConnectionCommand(relationship));
            }
        }
    }

    /**
     * Only nodes with an Association factory are affected. For a bidirectional association, if the
     * source end's attribute is invalid, that end is reset with null attribute, null multiplicity
     * and flag true, and the target end is re-issued with its current attribute node and
     * multiplicity and flag false. Otherwise, if the target end is invalid, the roles are swapped.
     * Because the source end is checked first, only the source end is reset when both ends are
     * invalid.
     */
    private void handleBidirectionalAssociations(CompoundCommand command, RelationshipNode node) {
        RelationshipFactory<Association, ? extends RelationshipCandidate> factory = node.factory(Association.class);
        if(factory == null) {
            return;
        }
        for(Association association : factory.relationships()) {
            if(association.isBidirectional()) {
                if(association.sourceEnd().isAttributeInvalid(false)) {
                    ChangeAssociationEndCommand sourceEndCommand = new ChangeAssociationEndCommand(association.sourceEnd(), null, null, true);
                    command.add(sourceEndCommand);
                    ChangeAssociationEndCommand targetEndCommand =
                        new ChangeAssociationEndCommand(association.targetEnd(), association.targetEnd().attributeNode(), association.targetEnd().multiplicity(), false);
                    command.add(targetEndCommand);
                } else if(association.targetEnd().isAttributeInvalid(false)) {
                    ChangeAssociationEndCommand targetEndCommand = new ChangeAssociationEndCommand(association.targetEnd(), null, null, true);
                    command.add(targetEndCommand);
                    ChangeAssociationEndCommand sourceEndCommand =
                        new ChangeAssociationEndCommand(association.sourceEnd(), association.sourceEnd().attributeNode(), association.sourceEnd().multiplicity(), false);
                    command.add(sourceEndCommand);
                }
            }
        }
    }

    /**
     * Handles without a language element are neither reported nor refreshed. A null lookup, or an
     * element the handle does not match, marks the handle deleted; otherwise the handle takes the
     * new element object.
     */
    private Set<ILanguageElementHandle> getDeletedHandles() {
        Set<ILanguageElementHandle> deletedHandles = new HashSet<ILanguageElementHandle>();
        for(ILanguageElementHandle handle : languageElements) {
            if(!handle.hasLanguageElement()) {
                continue;
            }
            Object languageElement = handle.identifier().lookupLanguageElement();
            if(languageElement == null || !handle.isMatchingElement(languageElement)) {
                deletedHandles.add(handle);
            } else {
                handle.setLanguageElement(languageElement);
            }
        }
        return deletedHandles;
    }
}
