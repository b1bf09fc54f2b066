package com.normelin.uml.model.event;

/**
 * An immutable record of one change. Which of the old and new values are set depends on the type,
 * as the factories below show.
 */
public class ModelEvent {
   public enum Type {CHANGE, ADD, REMOVE, REFRESH}

   /** The object (model) that fired the change event.  This is what the listener must check against. */
   private final Object source;

   private final Type type;
   private final String attribute;
   private final Object oldValue;
   private final Object newValue;
   
   /**
    * Unlike the factories, this constructor checks nothing for null.
    */
   public ModelEvent( Object source, Type type, String name, Object oldValue, Object newValue ) {
      this.source = source;
      this.type = type;
      this.attribute = name;
      this.oldValue = oldValue;
      this.newValue = newValue;
   }
   
   /** Create an attribute change event. */
   public static ModelEvent createChange( Object source, String attributeName, Object oldValue, Object newValue ) {
      if( source == null ) throw new NullPointerException( "source == null" );
      if( attributeName == null ) throw new NullPointerException( "attributeName == null" );
      return new ModelEvent( source, Type.CHANGE, attributeName, oldValue, newValue );
   }
   
   /** Create a structure change add event.  "oldValue" is null. */
   public static ModelEvent createAdd( Object source, String attributeName, Object newValue ) {
      if( source == null ) throw new NullPointerException( "source == null" );
      if( attributeName == null ) throw new NullPointerException( "attributeName == null" );
      if( newValue == null ) throw new NullPointerException( "newValue == null" );
      // oldValue is null and newValue cannot be, so an add is never dropped as unchanged by
      // EventManager.
      return new ModelEvent( source, Type.ADD, attributeName, null, newValue );
   }
   /** Create a structure change remove event.  "oldValue" is null. */
   public static ModelEvent createRemove( Object source, String attributeName, Object newValue ) {
      if( source == null ) throw new NullPointerException( "source == null" );
      if( attributeName == null ) throw new NullPointerException( "attributeName == null" );
      if( newValue == null ) throw new NullPointerException( "newValue == null" );
      // The removed item is carried in newValue, not oldValue, so listeners must read it from
      // there.
      return new ModelEvent( source, Type.REMOVE, attributeName, null, newValue );
   }
   /** Create a full refresh event. "oldValue" and "newValue" are null. */
   public static ModelEvent createRefresh( Object source ) {
      if( source == null ) throw new NullPointerException( "source == null" );
      // attribute is null, so PropertyEventManager delivers a refresh only to its general
      // listeners, never to per-property ones.
      return new ModelEvent( source, Type.REFRESH, null, null, null );
   }
   

   /** The object (model) that fired the change event.  This is what the listener must check against. */
   public Object source() { return source; }

   public Type type() {
      return type;
   }
   public String attribute() {
      return attribute;
   }
   public Object oldValue()   {
      return oldValue;
   }
   public Object newValue()   {
      return newValue;
   }
}
