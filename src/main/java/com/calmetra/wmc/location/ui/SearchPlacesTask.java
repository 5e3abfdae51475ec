/*
 * Queries the Google Places web service for places and hands the results to a listener on the main
 * thread. onPreExecute builds the request URL from the constructor's fields. doInBackground
 * fetches and parses the JSON, and onPostExecute passes the list to deliverResults. With no query,
 * a nearby search is made; with a query, a text search is made. A failed fetch delivers null,
 * while a parse failure delivers the places read so far.
 */
package com.calmetra.wmc.location.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.calmetra.wmc.config.ConfigurationCache;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task for searching nearby places
 */
public class SearchPlacesTask extends AsyncTask<Void, Void, List<Place>> {

    private final String logTag = "SearchPlacesTask";

    private PlacesSearchListener listener;
    /**
     * Built in onPreExecute on the main thread and read in doInBackground, which AsyncTask always
     * runs afterwards.
     */
    private String requestUrl;
    /**
     * Read once from the configuration cache when the task is constructed.
     */
    private String apiKey;
    private LatLng location;
    /**
     * Null or empty selects the nearby search; otherwise it is overwritten with its URL-encoded
     * form in onPreExecute.
     */
    private String query;

    public SearchPlacesTask(LatLng location, PlacesSearchListener listener) {
        this.location = location;
        this.query = null;
        this.listener = listener;
        apiKey = ConfigurationCache.INSTANCE.getGoogleBrowserApiKey();
    }

    public SearchPlacesTask(LatLng location, String query, PlacesSearchListener listener) {
        this.location = location;
        this.query = query;
        this.listener = listener;
        apiKey = ConfigurationCache.INSTANCE.getGoogleBrowserApiKey();
    }

    @Override
    protected void onPreExecute() {

        StringBuilder url;

        if (TextUtils.isEmpty(query)) {
            // Search
            url = new StringBuilder("https://maps.googleapis.com/maps/api/place/search/json?");

            // API key
            url.append("key=");
            url.append(apiKey);

            // Location
            if (location != null) {
                // The location is optional; without it the request carries no location parameter
                // at all.
                url.append("&location=");
                url.append(location.latitude).append(",").append(location.longitude);
            }

            // Sensor
            url.append("&sensor=true");

            // Radius
            url.append("&radius=");
            // Search radius in metres: 20000 for the nearby search, 50000 for the text search
            // below.
            url.append(20000);
        } else {
            // Text Search
            url = new StringBuilder("https://maps.googleapis.com/maps/api/place/textsearch/json?");

            // API key
            url.append("key=");
            url.append(apiKey);

            // Location
            if (location != null) {
                url.append("&location=");
                url.append(location.latitude).append(",").append(location.longitude);
            }

            // Radius
            url.append("&radius=");
            url.append(50000);

            // Query
            url.append("&query=");
            try {
                // Encodes spaces and reserved characters; for example, "coffee shop" becomes
                // "coffee+shop".
                query = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url.append(query);
        }
        requestUrl = url.toString();

        super.onPreExecute();
    }

    @Override
    protected List<Place> doInBackground(Void... unused) {

        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {

            // Connect and read the response
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // getInputStream throws for HTTP error statuses, which lands in the catch and yields
            // null.
            InputStream in = conn.getInputStream();

            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer jsonResponse = new StringBuffer();
            String line;
            // readLine strips line breaks, so the lines are joined without separators, which JSON
            // parsing does not need.
            while ((line = reader.readLine()) != null) {
                jsonResponse.append(line);
            }
            String response = jsonResponse.toString();
            reader.close();

            // Parse the response
            return parsePlaces(response);

        } catch (Exception e) {
            // Any failure while connecting or reading falls through to the final return null, so
            // the listener must accept null.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag,
                    "Unable to retrieve nearby places list");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                // Runs on both success and failure, releasing the connection either way.
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Place> result) {

        deliverResults(result);
    }

    /**
     * Runs on the main thread from onPostExecute. The listener gets null after a failed fetch, and
     * an empty list when the response is empty or has no results array.
     */
    protected void deliverResults(List<Place> results) {

        listener.onPlacesFound(results);
        super.onPostExecute(results);
    }

    private List<Place> parsePlaces(String response) {

        List<Place> places = new ArrayList<>();

        if (!TextUtils.isEmpty(response)) {

            // Parse the response
            JSONArray jsonPlaces;
            try {

                // Get objects of type JSONArray & JSONObject
                JSONObject object = new JSONObject(response);
                // optJSONArray returns null for a missing results key, which leaves the list empty
                // instead of throwing.
                jsonPlaces = object.optJSONArray("results");

                // Extract name & coordinates
                if (jsonPlaces != null) {

                    for (int i = 0; i < jsonPlaces.length(); i++) {

                        JSONObject placeObject = jsonPlaces.optJSONObject(i);
                        Place place = new Place();
                        // optString gives an empty string when the name key is absent.
                        place.setName(placeObject.optString("name"));

                        JSONObject jsonGeometry = placeObject.optJSONObject("geometry");
                        // A place without geometry is still added, with no coordinates set on it.
                        if (jsonGeometry != null) {

                            // Latitude & Longitude
                            JSONObject jsonLocation = jsonGeometry.optJSONObject("location");
                            // optDouble yields NaN for a missing lat or lng value.
                            place.setLatitude(jsonLocation.optDouble("lat"));
                            place.setLongitude(jsonLocation.optDouble("lng"));
                        }

                        // Add to list
                        places.add(place);
                    }
                }
            } catch (Exception e) {
                // Places parsed before the failure stay in the returned list. Example: if the
                // third of three results fails, two places are returned.
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, logTag,
                        "Unable to parse nearby places list");
            }
        }
        return places;
    }
}
