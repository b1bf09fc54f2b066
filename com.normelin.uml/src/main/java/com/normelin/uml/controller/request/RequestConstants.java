package com.normelin.uml.controller.request;

/**
 * Request types shared by all diagram kinds, on top of GEF's own.
 */
public interface RequestConstants
  extends org.eclipse.gef.RequestConstants
{
}
