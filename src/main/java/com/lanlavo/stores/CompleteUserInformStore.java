/*
 * Keeps the profile and map coordinates for the profile form and turns each incoming action into a
 * numbered change event the form listens for. An error stops the branch before any field changes,
 * so the old values stay.
 */
package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.entity.UserInfo;

/**
 * Profile form state. "getuserinformFirst" is code 3 with a profile (4 when the server has none
 * yet), "getuserinform" (after a submit) code 0, "lnglat" code 2; "update" only reports errors.
 */
public class CompleteUserInformStore extends Store {
    private UserInfo userInfo;
    private float latitude;
    private float longitude;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public float getLatitude() {
        return latitude;
    }

    /**
     * Changes the value without emitting an event; listeners see it only on their next read.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public void onAction(Action action) {
        switch (action.getType()) {
            case "getuserinformFirst":
                // True here means an error was already reported under code 3, so the profile is
                // left as it was.
                if (emitIfError(action, 3)) {
                    return;
                }
                if (action.has("data")) {
                    userInfo = action.get("data");
                    emitStoreChange(new StoreChangeEvent(3));
                } else {
                    emitStoreChange(new StoreChangeEvent(4));
                }
                break;
            case "getuserinform":
                if (!emitIfError(action, 0)) {
                    // Without data the old profile is kept, yet code 0 is still sent.
                    if (action.has("data")) {
                        userInfo = action.get("data");
                    }
                    emitStoreChange(new StoreChangeEvent(0));
                }
                break;
            case "lnglat":
                if (!emitIfError(action, 2)) {
                    // Stored as floats here, while UserInfo keeps latitude and longitude as text.
                    latitude = action.get("lat");
                    longitude = action.get("lng");
                    emitStoreChange(new StoreChangeEvent(2));
                }
                break;
            case "update":
                emitIfError(action, 0);
                break;
        }
    }
}
