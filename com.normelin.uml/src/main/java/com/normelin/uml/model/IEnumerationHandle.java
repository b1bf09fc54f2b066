/*
 * Marker subtype of IClassifierHandle that declares no members of its own.
 */
package com.normelin.uml.model;

public interface IEnumerationHandle extends IClassifierHandle {

}
