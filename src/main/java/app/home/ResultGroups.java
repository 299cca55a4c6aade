/*
 * Holds scan results as five public JunkScanResult lists, unset until assigned.
 */
package app.home;

import java.util.List;

public class ResultGroups
{
    public List<JunkScanResult> highRiskItems, mediumRiskItems, lowRiskItems, advancedItems, proItems;
}
