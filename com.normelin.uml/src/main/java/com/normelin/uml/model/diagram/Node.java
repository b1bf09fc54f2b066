package com.normelin.uml.model.diagram;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.ElementList;
import com.normelin.uml.model.IElementList;
import com.normelin.uml.model.impl.Element;
import com.normelin.uml.util.Helper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A Diagram node.
 */
public abstract class Node extends DiagramElement  {
   public Node() {
   }

   public Node(Element parent, Rectangle position) {
      super(parent);
      this.position = position;
   }

   /** {@inheritDoc} */
   @Override
   public String toString() {
      StringBuilder b = new StringBuilder(super.toString());
      b.append( " position={").append(position).append("}");
      b.append(" connectionEnds={").append( connectionEnds.size()).append("}");
      return b.toString();
   }

   /** {@inheritDoc} Clones position and connectionEnds specifically. */
   @Override
   public Node clone() {
      Node clone = (Node) super.clone();
      // The rectangle is copied, so moving the clone leaves the original alone. The clone starts
      // with no connection ends and no size provider.
      clone.position = position==null ? null : new Rectangle(position);
      clone.connectionEnds = new ArrayList<ConnectionEnd>();
      clone.sizeProvider = null;
      return clone;
   }

   /*
    * position
    */
   public static final Dimension NULL_SIZE = new Dimension( -1, -1 );

   /** The overall position (xy + wh) for this diagram element. */
   public static final String PROP_CONSTRAINT = "position";

   private Rectangle position = null;

   private SizeProvider sizeProvider;

   public Rectangle position() {
      return position;
   }

   /** Set the position, firing a property change if it differs from the current one. */
   public void setPosition(Rectangle position) {
      if( Helper.equals( position, this.position ) ) return;
      Rectangle old = this.position;
      // Stored as given, not copied. Later changes to the caller's rectangle move the node without
      // any event.
      this.position = position;
      firePropertyChange( PROP_CONSTRAINT, old, position );
   }

   /** Does this node have a flexible (auto) size? */
   public abstract boolean autoSize();


   /** The top-left corner. */
   public Point location() {
      // Throws NullPointerException while position is unset, as it is after the no-argument
      // constructor.
      return position.getLocation();
   }

   /**
    * Returns the size of this node.  If the associated {@link SizeProvider} is non-null
    * and {@link #autoSize()}, then the provider's size will be returned.
    */
   public Dimension size() {
      // An auto-sized node with a provider takes the provider's size. Otherwise it uses the stored
      // rectangle, which throws if position is null.
      if( autoSize() && sizeProvider != null ) {
         return sizeProvider.size();
      }
      return position.getSize();
   }
   
   /** Returns true if the size is known. */
   public boolean hasSize() {
      // Only (-1, -1) means unknown. Any other size, including (0, 0), counts as known.
      return !size().equals( NULL_SIZE );
   }


   /** The provider of the size of this node (or null). */
   public SizeProvider sizeProvider() {
      return sizeProvider;
   }
   public void setSizeProvider(SizeProvider sizeProvider) {
      this.sizeProvider = sizeProvider;
   }

   /** Implemented by any class that provides size information dynamically. */
   public interface SizeProvider {
      /** Return the size of the size provider dynamically. */
      Dimension size();
   }



   /*
    * connections
    */
   /**
    * The {@link ConnectionEnd}s for attaching {@link Connection}s to this node.
    */
   private List<ConnectionEnd> connectionEnds = new ArrayList<ConnectionEnd>();

   /**
    * An ordered list of connection ends.
    * @see {@link #addConnectionEnd(ConnectionEnd)}
    */
   public List<? extends ConnectionEnd> connectionEnds() {
      // Returns the live list, not a copy. Removing through it skips the checks and "end" events
      // of addConnectionEnd and removeConnectionEnd.
      return connectionEnds;
   }


   /**
    * Adds a connection end.  These are stored in-order, and fire a structure-change of item "end".
    */
   public void addConnectionEnd(ConnectionEnd connectionEnd) {
      // Duplicates are detected by equals.
      if( connectionEnds.contains(connectionEnd) ) {
         throw new UMLException( "ConnectionEnd already exists: " + connectionEnd );
      }

      // If this node already holds an end of the same connection, the new end must already be
      // listed in that connection's ends.
      for( ConnectionEnd ce : connectionEnds ) {
         if( connectionEnd.connection() == ce.connection() && ! ce.connection().ends().contains( connectionEnd ) )
            throw new UMLException("! currentEnd.connection().ends().contains( connectionEnd )");
      }

      connectionEnds.add(connectionEnd);
      fireStructureAdd( "end", connectionEnd );
   }

   /**
    * Removes a connection end.  These are stored in-order, and fire a structure-change of item "end".
    */
   public void removeConnectionEnd(ConnectionEnd connectionEnd) {
      // Matched by equals. Removing an absent end throws instead of being ignored.
      int index = connectionEnds.indexOf(connectionEnd);
      if( index == -1 ) {
         throw new UMLException( "ConnectionEnd does not exist: " + connectionEnd );
      }

      connectionEnds.remove(index);
      fireStructureRemove( "end", connectionEnd );
   }

   /**
    * Get all connections attached to this node.
    * @param type The type of connection end to select. If null, then both source and target connections returned.
    */
   public IElementList<? extends Connection> connections(ConnectionEnd.Type type) {
      IElementList<Connection> connections = new ElementList<Connection>();
      for( ConnectionEnd ce : connectionEnds ) {
         if( type != null && ce.type() != type ) continue;
         connections.add( ce.connection() );
      }
      return connections;
   }

   /**
    * Return {@link #connections(Type)} with {@link Type#SOURCE}
    */
   public List<? extends Connection> sourceConnections() {
      return connections(ConnectionEnd.Type.SOURCE);
   }

   /** The corners of a Rectangle. */
   public enum Corner {
      TOP_LEFT(3),
      TOP_RIGHT(2),
      BOTTOM_LEFT(0),
      BOTTOM_RIGHT(1);

      /**
       * Indexed by (start + portion) % 4, so each corner's start sets where its walk through the
       * four sign pairs begins.
       */
      private static int[] signX = new int[]{-1, -1, 1, 1};
      private static int[] signY = new int[]{-1, 1, 1, -1};

      private Corner(int start){
         this.start = start;
      }
      private final int start;

      /**
       * For example, TOP_LEFT (start 3) with portion 1 reads index 0 and gives (-1, -1); portion 2
       * reads index 1 and gives (-1, 1). A negative sum throws ArrayIndexOutOfBoundsException.
       */
      public int signX( int portion ) { return signX[ (this.start + portion) % 4 ]; }
      public int signY( int portion ) { return signY[ (this.start + portion) % 4 ]; }

       /** Get the location on <code>rect</code> of this corner. */
       public Point getLocation(Rectangle rect) {
          if( this == TOP_LEFT ) return rect.getTopLeft();
          if( this == TOP_RIGHT ) return rect.getTopRight();
          if( this == BOTTOM_LEFT ) return rect.getBottomLeft();
          if( this == BOTTOM_RIGHT ) return rect.getBottomRight();
          return null;
       }
   }

   /**
    * Defaults to bottom-right. The setter never sets it to null.
    */
   private Corner selfConnectionCorner = Corner.BOTTOM_RIGHT;
   public static final String PROP_SELF_CONNECTION_CORNER = "selfConnectionCorner";

   public Corner selfConnectionCorner() {
      return selfConnectionCorner;
   }

   /** Set the corner of this node from which self-connections appear.  E.g. if you select {@link Corner#BOTTOM_RIGHT},
    * then you see the bottom-right corner sprout a connection that wraps around the node. */
   public void setSelfConnectionCorner(Corner selfConnectionCorner) {
      // A null corner is ignored and the current one is kept.
      if( selfConnectionCorner == null || this.selfConnectionCorner == selfConnectionCorner ) return;
      Corner old = this.selfConnectionCorner;
      this.selfConnectionCorner = selfConnectionCorner;
      firePropertyChange( PROP_SELF_CONNECTION_CORNER, old, selfConnectionCorner );
   }
}
