/*
 * A diagram node showing one attribute of its parent classifier node, used above all as the label
 * on an association end. It also marks the diagram dirty when the attribute's name changes, since
 * association ends look attributes up by that name.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.event.ModelEvent;

public class AttributeNode extends FeatureNode implements IClassDiagramElement {

	public AttributeNode(ClassifierNode parent, Attribute attribute) {
		super(parent);
		setModel(attribute);
	}

	@Override
	public String toString() {
		return super.toString() + 
			" typeName=" + model().typeName() +
			" isConstant=" + model().isFinal() +
			" initialValue=" + model().initialValue();
	}
	
	public AttributeNode clone() {
		return (AttributeNode) super.clone();
	}

	public String message() {
		return "attribute " + model().name();
	}

	public void accept(ClassDiagramVisitor v) {
		v.visitAttributeNode(this);
	}
	
	public void modelChange(ModelEvent event) {
		// Only a "name" change of this node's own attribute marks the diagram dirty; other events
		// go straight to the superclass.
		if (event.source() == model() && "name".equals(event.attribute())) {
			diagram().handle().setDirty();
		}
		super.modelChange(event);
	}
	
	@Override
	public Attribute model() {
		return (Attribute) super.model();
	}
	
	@Override
	public ClassifierNode parent() {
		return (ClassifierNode) super.parent();
	}
}
