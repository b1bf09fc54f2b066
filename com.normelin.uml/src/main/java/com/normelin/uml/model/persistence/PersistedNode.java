/*
 * Base for saved nodes: stores the node's bounds and the corner used for a connection that starts
 * and ends on the node itself. The corner is kept as text and turned back into a Node.Corner when
 * read.
 */
package com.normelin.uml.model.persistence;

import com.normelin.uml.model.diagram.Node;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import org.eclipse.draw2d.geometry.Rectangle;

public abstract class PersistedNode<V extends PersistedDiagramVisitor> extends PersistedElement<V> {

	@XStreamAlias("position")
	private Rectangle position = null;

	/**
	 * Stores the enum value as a string attribute; null means no corner has been set.
	 */
	@XStreamAlias("corner")
	@XStreamAsAttribute
	private String corner;

	public Rectangle position() {
		return position;
	}

	public void setPosition(Rectangle constraint) {
		this.position = constraint;
	}

	public Node.Corner selfConnectionCorner() {
		// valueOf needs the stored text to be a constant name of Node.Corner; any other text
		// throws IllegalArgumentException.
		return corner == null ? null : Node.Corner.valueOf(corner);
	}

	public void setSelfConnectionCorner(Node.Corner corner) {
		// Needs a non-null corner, otherwise it throws NullPointerException; this setter cannot
		// reset the corner to null.
		this.corner = corner.toString();
	}
}
