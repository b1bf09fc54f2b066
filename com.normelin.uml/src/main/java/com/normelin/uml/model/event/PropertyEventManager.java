package com.normelin.uml.model.event;

import com.normelin.uml.model.impl.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link EventManager} that has the ability to route events according to a property.
 */
public interface PropertyEventManager extends EventManager {
   public void addListener(String propertyOrNull, EventListener listener);
   public void removeListener(String propertyOrNull, EventListener listener);
   public boolean hasListener( String propertyOrNull );
   
   // PropertyEventManager implementation =============================================================================
   class Base extends EventManager.Base implements PropertyEventManager {
      public Base( Element source ) { super( source ); }
      
   
      /**
       * A null property is ignored here, not treated as all properties. General listeners go
       * through addListener(listener).
       */
      public synchronized void addListener(String property, EventListener listener) {
         if (listener == null || property == null)
            return;
         if (children == null)
            children = new HashMap<String, EventManager>();
   
         EventManager child = children.get(property);
         if (child == null) {
            // Each child manager fires with this manager's source.
            child = new EventManager.Base( source );
            children.put(property, child);
         }
         child.addListener(listener);
      }
   
      public synchronized void removeListener(String property, EventListener listener) {
         if (listener == null || property == null)
            return;
         if (children == null)
            return;
   
         EventManager child = children.get(property);
         if (child == null)
            return;
         // A child left empty stays in the map.
         child.removeListener(listener);
      }
      
      
      /** 
       * Fires an event to the registered listeners.
       * Before sending the event, identifies changes in that old and new values respect equals().  If values are
       * equal, we do not fire the event.
       */
      @Override public boolean fireEvent( ModelEvent evt ) {
         // Per-property listeners hear an event only after the general listeners, and not at all
         // if it is dropped as unchanged. A listener registered both ways receives the event
         // twice.
         if( ! super.fireEvent( evt ) ) return false;
         
         String attribute = evt.attribute();
         // Events without an attribute, such as REFRESH, reach general listeners only.
         if( children != null && attribute != null ) {    
            EventManager child;
            synchronized (this) {
               child = children.get(attribute);
            }
            if (child != null)
               child.fireEvent(evt);
         }    
         return true;
      }
    
   
   
   
      /** Test if this manager has any listeners. */
      @Override public boolean hasListener( String propertyOrNull ) {
         // Any general listener makes this true whatever the property. With a null property, only
         // general listeners are checked.
         if( super.hasListeners() ) return true;
         
         if( children != null && propertyOrNull != null ){
            EventManager mgr = children.get( propertyOrNull );
            if( mgr != null ) {
               return mgr.hasListeners();
            }
         }
         
         return false;
      }
      
      /** Clear all listeners associated with this manager. */
      @Override public synchronized void clearListeners() {
         // Child managers are emptied but kept in the map.
         super.clearListeners();
         if( children != null ){
            for( EventManager mgr : children.values() ){
               mgr.clearListeners();
            }
         }
      }
      private Map<String, EventManager> children;
   
   }
}
