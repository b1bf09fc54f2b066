package com.normelin.uml.controller.request;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Creation factory that hands out a given object, possibly null, under a given object type.
 * Nothing is instantiated.
 */
public class DefaultCreationFactory implements CreationFactory {

    private final Object newObject;

    private final String objectType;

    public DefaultCreationFactory(Object newObject, String objectType) {
        this.newObject = newObject;
        this.objectType = objectType;
    }

    public Object getNewObject() {
        return newObject;
    }

    public Object getObjectType() {
        return objectType;
    }
}
