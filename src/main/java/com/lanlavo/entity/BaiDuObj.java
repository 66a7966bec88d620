/*
 * Maps a geocoding JSON reply onto nested objects: status, then result.location with its longitude
 * and latitude.
 */
package com.lanlavo.entity;

/**
 * The server's geocoding reply: status 0 means the address was found at result.location.
 */
public class BaiDuObj {
    private int status;
    /**
     * Stays null when the reply has no result, so check status before reading the location.
     */
    private LocationResult result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LocationResult getResult() {
        return result;
    }

    public void setResult(LocationResult result) {
        this.result = result;
    }

    public static class LocationResult {
        private Location location;

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    public static class Location {
        /**
         * Coordinates are floats, with about seven significant digits, so a parsed value can lose
         * the last decimals of a precise coordinate.
         */
        private float lng;
        private float lat;

        public float getLng() {
            return lng;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }
    }
}
