package com.normelin.uml.model.diagram;

import com.normelin.uml.model.IElement;
import com.normelin.uml.model.impl.Element;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A diagram node bound to a model element.
 */
public abstract class ModelNode extends Node {
   public ModelNode() {
   }
   
   public ModelNode(Element parent, Rectangle position) {
      super(parent,position);
   }

   private IElement model = null;

   /** The model backing this node (or null). */
   public IElement model() {
      return model;
   }

   /** Set the model that represents what is at this position on the diagram. */
   public void setModel(IElement model) {
      // The same instance means no listener changes and no event.
      if (this.model == model) return;

      // Moves this node's listener from the old model to the new one, so only the current model
      // notifies it.
      if (this.model != null) this.model.removeListener(this);
      IElement old = this.model;
      this.model = model;
      if( this.model != null ){
         this.model.addListener(this);
      }
      firePropertyChange("model", old, model);
   }

   /** Clear the model for this node. */
   public void clearModel() {
      // Unlike setModel, this fires no "model" property change.
      if( model == null ) return;
      model.removeListener( this );
      model = null;
   }
}
