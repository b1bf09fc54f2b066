/*
 * Builds a box figure stacked by StackedLayout into two children: a title compartment at child
 * index 0 and a body at index 1, whose own children are stacked the same way.
 */
package com.normelin.uml.cls.view;

import com.normelin.uml.util.Helper;
import com.normelin.uml.view.CompartmentFigure;
import com.normelin.uml.view.StackedLayout;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClassifierFigure extends Figure {
		
	public ClassifierFigure(Rectangle bounds) {
		setBounds(bounds);
		setLayoutManager(new StackedLayout());

		setTitle(new CompartmentFigure(true));
		setBody(new BodyFigure());
	}

	@Override
	public String toString() {
		// Shows the base class name, then the last child of the title compartment when the title
		// has any children.
		return Helper.baseClassName(getClass().getName()) + (title.getChildren().size() > 0 ? ": " + title.getChildren().get(title.getChildren().size() - 1) : "");
	}
	
    private CompartmentFigure title;
	
	public CompartmentFigure title() {
		return title;
	}
	
	protected void setTitle(CompartmentFigure title) {
		this.title = title;
		add( this.title, 0 );
	}
	
    private IFigure body;
	
	public IFigure body() {
		return body;
	}
	
	protected void setBody(IFigure body) {
		this.body = body;
		this.body.setLayoutManager( new StackedLayout() );
		add( this.body, 1 );
	}
	
}
