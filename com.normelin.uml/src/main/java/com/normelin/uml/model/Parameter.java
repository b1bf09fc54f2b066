package com.normelin.uml.model;

import com.normelin.uml.model.impl.Element;
import com.normelin.uml.util.Helper;

/**
 * A parameter of an operation: a name and the text of its type. Operations compare parameters by
 * type name only.
 */
public class Parameter extends Element {

    public Parameter(String name, String typeName) {
        this.name = name;
        this.typeName = typeName;
    }

    //---------------------------------------------------------------------
    // Object's interface

    @Override
    public String toString() {
        return super.toString() + " name=" + name() + " typeName=" + typeName();
    }

    /**
     * Uses the type name only, so equal operations have equal parameter list hash codes.
     */
    @Override
    public int hashCode() {
        return (typeName == null) ? 0 : typeName.hashCode();
    }

    //---------------------------------------------------------------------
    // Model interface

    @Override
    public String message() {
        return "parameter " + name();
    }

    //---------------------------------------------------------------------
    // Name property support

    private String name;
    public static final String PROP_NAME = "name";

    public String name() {
        return name;
    }

    /**
     * An unchanged name fires nothing.
     */
    public void setName(String name) {
        if (Helper.equals(name, this.name))
            return;

        String old = this.name;
        this.name = name;

        firePropertyChange(PROP_NAME, old, name);
    }

    //---------------------------------------------------------------------
    // Type name property

    private String typeName;

    public String typeName() {
        return typeName;
    }
}
