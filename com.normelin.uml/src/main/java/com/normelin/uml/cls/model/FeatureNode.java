/*
 * Base node for a feature shown inside another diagram element. It types its model as a Feature
 * and always sizes itself automatically.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.Feature;
import com.normelin.uml.model.diagram.ModelNode;
import com.normelin.uml.model.impl.Element;

public abstract class FeatureNode extends ModelNode {
	public FeatureNode() {
		this(null);
	}

	public FeatureNode(Element parent) {
		super(parent, null);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append(" name=");
		// Each part is guarded on its own, so with no model the text still lists the name,
		// visibility and classScope labels, each left empty.
		if (model() != null)
			builder.append(model().name());
		builder.append(" visibility=");
		if (model() != null)
			builder.append(model().visibility());
		builder.append(" classScope=");
		if (model() != null)
			builder.append(Boolean.toString(model().hasClassScope()));
		return builder.toString();
	}

	@Override
	public boolean autoSize() {
		return true;
	}

	@Override
	public Feature model() {
		return (Feature) super.model();
	}
}
