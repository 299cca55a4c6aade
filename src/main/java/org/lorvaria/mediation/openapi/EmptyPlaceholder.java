package org.lorvaria.mediation.openapi;

/**
 * Declares an empty class with no fields, methods or behavior.
 */
public class EmptyPlaceholder {

}
