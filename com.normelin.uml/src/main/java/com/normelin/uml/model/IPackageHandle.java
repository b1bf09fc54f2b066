/*
 * Marker subtype of ILanguageElementHandle that declares no members of its own.
 */
package com.normelin.uml.model;

public interface IPackageHandle extends ILanguageElementHandle {

}
