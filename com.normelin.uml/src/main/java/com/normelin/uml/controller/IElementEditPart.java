package com.normelin.uml.controller;

import com.normelin.uml.editor.DiagramEditor;

import org.eclipse.gef.EditPart;

/**
 * An EditPart that knows the {@link DiagramEditor} it belongs to.
 */
public interface IElementEditPart extends EditPart
{
	/**
	 * In the shown implementations, null until setEditor is called.
	 */
	DiagramEditor editor();
	
	void setEditor( DiagramEditor editor );
}
