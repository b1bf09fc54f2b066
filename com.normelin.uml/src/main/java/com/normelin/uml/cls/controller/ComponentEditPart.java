/*
 * Controls a component node; it only narrows getModel to ComponentNode and inherits everything
 * else.
 */
package com.normelin.uml.cls.controller;

import com.normelin.uml.cls.model.ComponentNode;

public class ComponentEditPart extends LanguageElementNodeEditPart
{
    @Override
    public ComponentNode getModel()
    { return (ComponentNode)super.getModel(); }
}
