/*
 * Extends the GEF request with a text label that is fixed at construction and read back through
 * label().
 */
package com.normelin.uml.cls.controller.request;

import org.eclipse.gef.Request;

public class LabeledRequest
  extends Request
{
	public LabeledRequest(Object type, String label) {
		super(type);
		this.label = label;
	}

	private String label = null;
	public String label()
	{
		return label;
	}
}
