/*
 * Node holding a multiplicity range for an association end, where -1 means unknown and
 * Integer.MAX_VALUE means unbounded. setRange validates the bounds, and getRange renders them as
 * text such as 1 or 0..*, or as empty text when a bound is unknown.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.diagram.Node;

public class Multiplicity extends Node {
	public static final int MULTIPLICITY_N = Integer.MAX_VALUE;
	public static final int MULTIPLICITY_UNKNOWN = -1;

	/**
	 * Shared instance with both bounds unknown.
	 */
	public static final Multiplicity UNKNOWN = new Multiplicity();

	public Multiplicity(AssociationEnd end, int minimum, int maximum) {
		this.end = end;
		// Validation happens here, so invalid bounds make the constructor throw
		// IllegalArgumentException.
		setRange(minimum, maximum);
	}

	public Multiplicity(int minimum, int maximum) {
		this(null, minimum, maximum);
	}

	public Multiplicity(AssociationEnd end) {
		this(end, MULTIPLICITY_UNKNOWN, MULTIPLICITY_UNKNOWN);
	}

	@Override
	public String toString() {
		return super.toString() + " minimum=" + minimum + " maximum=" + maximum;
	}

	@Override
	public Multiplicity clone() {
		return (Multiplicity) super.clone();
	}

	@Override
	public String message() {
		return "multiplicity " + getRange();
	}

	public void accept(ClassDiagramVisitor visitor) {
		visitor.visitMultiplicity(this);
	}

	@Override
	public boolean autoSize() {
		return true;
	}

	private AssociationEnd end = null;

	public AssociationEnd end() {
		return end;
	}

	public void setEnd(AssociationEnd end) {
		this.end = end;
	}

	private int minimum;

	public int minimum() {
		return minimum;
	}

	private int maximum;

	public int maximum() {
		return maximum;
	}

	public void setRange(int minimum, int maximum) {
		checkRange(minimum, maximum);
		this.minimum = minimum;
		this.maximum = maximum;
	}

	private void checkRange(int minimum, int maximum) {
		// For example, (0, MULTIPLICITY_N) and (-1, -1) pass, (2, 1) fails the order check, and
		// (-2, 5) fails the negative check. Because -1 is allowed, (-1, 3) passes even though only
		// one bound is known.
		if (minimum > maximum)
			throw new IllegalArgumentException("minimum > maximum");
		if (minimum < 0 && minimum != MULTIPLICITY_UNKNOWN)
			throw new IllegalArgumentException("minimum < 0 && minimum != MULTIPLICITY_UNKNOWN");
		if (maximum < 0 && maximum != MULTIPLICITY_UNKNOWN)
			throw new IllegalArgumentException("maximum < 0 && maximum != MULTIPLICITY_UNKNOWN");
	}

	public String getRange() {
		StringBuffer result = new StringBuffer();
		// The text is empty unless both bounds are known. Equal bounds print once, so (1, 1) gives
		// "1", and (0, MULTIPLICITY_N) gives "0..*".
		if (minimum() != MULTIPLICITY_UNKNOWN && maximum() != MULTIPLICITY_UNKNOWN) {
			if (minimum() == maximum())
				result.append(getRangeMaximum());
			else
				result.append(minimum() + ".." + getRangeMaximum());
		}
		return result.toString();
	}

	private String getRangeMaximum() {
		return maximum() == MULTIPLICITY_N ? "*" : String.valueOf(maximum());
	}

	public Multiplicity() {
		// Sets the fields directly, giving the same unknown range that the AssociationEnd
		// constructor sets through setRange.
		minimum = MULTIPLICITY_UNKNOWN;
		maximum = MULTIPLICITY_UNKNOWN;
	}

	/**
	 * Writes the field directly without checkRange; setRange is the path that validates.
	 */
	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}
}
