/*
 * Supplies tag names and the primary and secondary network lists as string lists.
 */
package org.lorvaria.mediation.openapi;

import java.util.ArrayList;

public interface ListProvider {
    ArrayList<String> getTagNames();

    ArrayList<String> getPrimaryNetworks();

    ArrayList<String> getSecondaryNetworks();
}
