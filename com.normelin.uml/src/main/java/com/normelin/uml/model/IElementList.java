/*
 * Joins List and IElement, so a list of elements is itself an element.
 */
package com.normelin.uml.model;

import java.util.List;

public interface IElementList<E extends IElement> extends List<E>, IElement {
}
