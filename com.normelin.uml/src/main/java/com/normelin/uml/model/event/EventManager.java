package com.normelin.uml.model.event;

import com.normelin.uml.model.impl.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Superclass of a conventional event manager that fires events to listeners. */
public interface EventManager {
   void addListener(EventListener listener);
   void removeListener(EventListener listener);
   boolean fireEvent(ModelEvent evt);
   boolean hasListeners();
   void clearListeners();
   Collection<EventListener> listeners();
   
   // EventManager implementation =====================================================================================
   class Base implements EventManager {
      public Base(Element source) {
         this.source = source;
      }
      
      protected final Element source;
      /**
       * Created on the first add. null means there are no listeners.
       */
      private List<EventListener> listeners;

      /**
       * Ignores null and duplicates (by equals), so a listener added twice is notified once and
       * removed with one call.
       */
      public synchronized void addListener(EventListener listener) {
         if (listener == null)
            return;
         if (listeners == null)
            listeners = new ArrayList<EventListener>();
   
         if (!listeners.contains(listener))
            listeners.add(listener);
      }
   
      public synchronized void removeListener(EventListener listener){
         if (listener == null)
            return;
         if (listeners == null)
            return;
         listeners.remove( listener );
      }
      
      /** 
       * Fires an event to the registered listeners.
       * Before sending the event, identifies changes in that old and new values respect equals().  If values are
       * equal, we do not fire the event.
       */
      public boolean fireEvent( ModelEvent evt ) {
         Object oldValue = evt.oldValue();
         Object newValue = evt.newValue();
         // An event whose old and new values are both non-null and equal is dropped, and false is
         // returned. REFRESH always passes, and so does any change to or from null.
         if( evt.type() != ModelEvent.Type.REFRESH && oldValue != null && newValue != null && oldValue.equals( newValue ) ) return false;
         
         // make a copy since listener may disconnect on nested events, creating a ConcurrentModificationException.
         // The copy is taken under the lock that guards add and remove.
         List<EventListener> listenerCpy;
         synchronized (this) {
            listenerCpy = listeners == null ? null : new ArrayList<EventListener>( listeners );
         }
         if( listenerCpy != null ) {
            for( EventListener l : listenerCpy ) {
               l.modelChange( evt );   
            }
         }
         // Returns true even with no listeners. The result only tells whether the event was
         // dropped as unchanged.
         return true;
      }
      
      /** Test if this manager has any listeners. */
      public boolean hasListeners() { return listeners != null && !listeners.isEmpty(); }
      
      /** Clear all listeners associated with this manager. */
      public synchronized void clearListeners() {
         if( listeners != null ) listeners.clear();
      }
      
      public Collection<EventListener> listeners(){
         if( listeners == null ) return Collections.<EventListener>emptyList();
         // A read-only view of the live list, so it reflects later adds and removes.
         return Collections.unmodifiableCollection( listeners );
      }
   }
}
