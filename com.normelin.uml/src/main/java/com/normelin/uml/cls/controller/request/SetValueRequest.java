/*
 * A labeled request that also carries an accessor of any value type, fixed at construction and
 * returned by accessor().
 */
package com.normelin.uml.cls.controller.request;

import com.normelin.uml.model.Accessor;

public class SetValueRequest
  extends LabeledRequest
{
	private Accessor<?> accessor;

	public SetValueRequest(Object type, String label, Accessor<?> accessor) {
		super(type, label);
		this.accessor = accessor;
	}

	public Accessor<?> accessor()
	{
		return accessor;
	}

}
