/*
 * Exposes the request and placement ids of a held AdRequest, returning an empty string for each
 * while no request is present.
 */
package org.lorvaria.mediation.openapi;

import app.card.AdRequest;

import org.lorvaria.mediation.core.base.BaseAdHolder;

public class AdRequestInfo extends BaseAdHolder {

    private AdRequest request;

    public String getRequestId() {
        if (request != null) {
            return request.getRequestId();
        }
        return "";
    }

    public String getPlacement() {
        if (request != null) {
            return request.getPlacementId();
        }
        return "";
    }
}
