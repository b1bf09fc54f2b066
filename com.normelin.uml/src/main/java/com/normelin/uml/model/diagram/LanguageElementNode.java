package com.normelin.uml.model.diagram;

import com.normelin.uml.model.IElement;
import com.normelin.uml.model.ILanguageElementHandle;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A diagram node bound to a {@link ILanguageElementHandle}.
 */
public abstract class LanguageElementNode extends ModelNode {
   public LanguageElementNode() {
   }
   
   public LanguageElementNode(Diagram parent, Rectangle position) {
      super(parent,position);
   }
   
   /** Implements Comparator for LanguageElementNode (sort in name order). */
   public static class Comparator<T extends LanguageElementNode> implements java.util.Comparator<T> {
      /**
       * Orders by model name. A node with no model, or a model whose name is null, throws
       * NullPointerException.
       */
      @Override
      public int compare(T o1, T o2) { return o1.model().name().compareTo(o2.model().name()); }
   }
   
   @Override
   public String toString() {
      StringBuilder b = new StringBuilder(super.toString());
      // Inserts the qualified name just after the first ':' of the inherited text. With no ':',
      // indexOf gives -1 and the name goes at the front.
      b.insert( b.indexOf(":") + 1 , " qualifiedName='" + (model()==null ? null : model().identifier().qualifiedName()) + "'" );
      return b.toString();
   }

   @Override
   public LanguageElementNode clone() {
      LanguageElementNode clone = (LanguageElementNode) super.clone();
      // The copy starts with no parent until it is placed somewhere. It has listeners of its own,
      // so it listens to its model itself, as setModel makes a node do.
      clone.setParent(null);
      if (clone.model() != null) clone.model().addListener(clone);
      return clone;
   }
   
   @Override
   public Diagram parent() {
      return (Diagram) super.parent();
   }
   
   @Override
   public ILanguageElementHandle model() {
      return (ILanguageElementHandle) super.model();
   }
   
   @Override
   public void setModel(IElement model) {
      // Only an ILanguageElementHandle or null is accepted. Anything else throws
      // ClassCastException before any listener is moved.
      ILanguageElementHandle languageElement = (ILanguageElementHandle) model;
      super.setModel( languageElement );
   }
}
