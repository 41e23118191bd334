/*
 * Helper of the Baidu stand-ins (Baidu has no such class): the place list that GeoCoder and the
 * location stand-in (com.baidu.location.LocationClient) answer from, read once from places.json
 * beside this class on the class path (stubs/android/resources). Each entry is a city with its
 * country, province, district, street, street number and position ("lng", "lat"; the map's own
 * coordinates) - the same places as the backend stand-in's data.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {

    public static final class Place {

        public final String country;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final LatLng position;

        Place(JSONObject o) throws JSONException {
            country = o.getString("country");
            province = o.getString("province");
            city = o.getString("city");
            district = o.getString("district");
            street = o.getString("street");
            streetNumber = o.getString("streetNumber");
            position = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
        }

        /** Whether the place lies in China. */
        public boolean inChina() {
            return "中国".equals(country);
        }

        /** The written address, e.g. "浙江省杭州市上城区湖滨路1号"; abroad it starts with the country. */
        public String address() {
            return (inChina() ? "" : country) + (province.equals(city) ? "" : province) + city + district + street + streetNumber;
        }

        /** Metres from this place to the point. */
        public float distanceTo(double latitude, double longitude) {
            float[] result = new float[1];
            Location.distanceBetween(latitude, longitude, position.latitude, position.longitude, result);
            return result[0];
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            try (InputStream in = PlaceList.class.getResourceAsStream("places.json")) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<Place> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
                places = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("places.json unreadable", e);
            }
        }
        return places;
    }

    /**
     * The place whose city (a trailing 市 on either side ignored) or else country is the name, read up to a "/"
     * (search hits name a city "城市/国家"); null if none.
     */
    public static Place find(String name) {
        if (name == null) {
            return null;
        }
        String wanted = withoutShi(name.split("/")[0].trim());
        for (Place place : places()) {
            if (withoutShi(place.city).equals(wanted)) {
                return place;
            }
        }
        for (Place place : places()) {
            if (place.country.equals(wanted)) {
                return place;
            }
        }
        return null;
    }

    /** The place nearest to the point. */
    public static Place nearest(double latitude, double longitude) {
        Place nearest = null;
        for (Place place : places()) {
            if (nearest == null || place.distanceTo(latitude, longitude) < nearest.distanceTo(latitude, longitude)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** The places within the given metres of the point. */
    static List<Place> around(double latitude, double longitude, float metres) {
        List<Place> around = new ArrayList<>();
        for (Place place : places()) {
            if (place.distanceTo(latitude, longitude) <= metres) {
                around.add(place);
            }
        }
        return around;
    }

    private static String withoutShi(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
