/*
 * Package box on a class diagram. It carries a package model, sizes itself automatically and adds
 * dependencies whatever the diagram option says.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.IElement;
import com.normelin.uml.model.IPackageHandle;

import org.eclipse.draw2d.geometry.Rectangle;

public class PackageNode extends RelationshipNode {
	public PackageNode() {
	}

	public PackageNode(ClassDiagram classDiagram, Rectangle constraint) {
		super(classDiagram, constraint);
	}

	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitPackageNode(this);
	}

	@Override
	public boolean autoSize() {
		return true;
	}

	@Override
	protected void createFactories() {
		super.createFactories();
		// Passing true makes addToDiagram return true even with the diagram's dependency option
		// off. Because entries are keyed by type, this replaces any factory already stored under
		// Dependency.class.
		DependencyFactory factory = new DependencyFactory(this, true);
		factories.put(factory.type(), factory);
	}

	@Override
	public String message() {
		// Returns null rather than a description.
		return null;
	}

	@Override
	public IPackageHandle model() {
		return (IPackageHandle) super.model();
	}

	@Override
	public void setModel(IElement model) {
		// A model that is not an IPackageHandle fails with ClassCastException before anything is
		// stored.
		super.setModel((IPackageHandle) model);
	}
}
