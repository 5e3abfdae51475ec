/*
 * Runs an image search against the Google Custom Search API one page at a time, gathering the
 * images into one shared list until a cap, the reported total or an end signal stops it, and then
 * calls the listener. search() resets the paging state under the controller's lock and bumps a
 * search id. fetchPage() builds the request URL and starts a SearchTask, which remembers that id.
 * The task downloads and parses the page in the background, updating startIndex and endReached
 * under the same lock. On the main thread it appends the images and either fetches the next page
 * or reports the whole list. A task whose id is stale drops its work, so a newer search is never
 * mixed with an older one.
 */
package com.calmetra.wmc.social;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calmetra.wmc.config.ConfigurationCache;
import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleImagesController {

    // Url values
    private String apiKey;
    /**
     * Cap on the number of images gathered for one search, counting all pages together.
     */
    private int maxResults = 32;

    // Response values
    private int totalResults;
    /**
     * The 1-based "start" parameter for the next request, taken from the response's nextPage entry
     * or set by the cap logic in parseResults.
     */
    private int startIndex;
    private String nextPageTitle;
    /**
     * Set when the API reports no next page, returns an error, or the request fails. It stops
     * further paging.
     */
    private boolean endReached;
    /**
     * Generation counter. Each SearchTask copies it, and results from a task whose copy no longer
     * matches are discarded.
     */
    private int searchId;

    // Result list
    private ArrayList<GoogleImage> results = new ArrayList<>();

    public GoogleImagesController() {
        apiKey = ConfigurationCache.INSTANCE.getGoogleCustomSearchApiKey();
    }

    /**
     * The reset happens under the lock so a background task cannot parse into the state of a
     * search that is being replaced.
     */
    public void search(String query, GoogleImagesResultListener callback) {
        synchronized (this) {
            searchId++;
            results.clear();
            startIndex = 1;
            endReached = false;
        }

        fetchPage(query, startIndex, callback);
    }

    private void fetchPage(String query, int start, GoogleImagesResultListener callback) {
        // When a callback is given, an empty query reports failure at once with the current, just
        // cleared, list and sends no request.
        if (TextUtils.isEmpty(query)) {
            ReportManagerAPI.debug("GoogleImagesController", "empty query, impossible to perform search");

            if (callback != null) {
                callback.onSearchResult(false, results);
                return;
            }
        }

        String url = "https://www.googleapis.com/customsearch/v1?cx=YOUR_SEARCH_ENGINE_ID&key=" + apiKey
                + "&searchType=image" + "&start=" + start + "&safe=" + SafeSearch.OFF.getValue() + "&q=" + query;

        // The API key is masked in the logged URL.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "GoogleImagesController", "fetchGoogleImagesSearchResults - fetch url: " + url.replace("&key=" + apiKey, "&key=***"));

        new SearchTask(url, query, callback).execute();
    }

    /**
     * Parses a search page and returns a list of the images found, updating the paging state
     */
    private ArrayList<GoogleImage> parseResults(JSONObject responseObject) {
        ArrayList<GoogleImage> images = new ArrayList<>();

        JSONArray array;
        // The page's own start index is kept, because reading nextPage below overwrites startIndex
        // before the items are counted.
        int currentStartIndex = startIndex;
        try {
            JSONObject query = responseObject.getJSONObject("queries");

            if (query != null) {
                // optJSONArray returns null when nextPage is absent, which is treated as the end
                // of the search. An empty array is treated the same way.
                array = query.optJSONArray("nextPage");
                if (array != null) {
                    if (array.length() > 0) {
                        JSONObject nextPage = array.getJSONObject(0);

                        if (nextPage != null) {
                            nextPageTitle = nextPage.getString("title");
                            startIndex = nextPage.getInt("startIndex");
                            endReached = false;
                        }
                    } else {
                        endReached = true;
                    }
                } else {
                    ReportManagerAPI.error("GoogleImagesController", "error getting next page from search");
                    endReached = true;
                }
            } else {
                ReportManagerAPI.error("GoogleImagesController", "error getting queries from search");
            }

            // getJSONObject and getJSONArray throw JSONException when a key is missing. That lands
            // in the catch below, which returns whatever images were added so far.
            JSONObject searchInfo = responseObject.getJSONObject("searchInformation");
            if (searchInfo != null) {
                // canLoadMore() reads totalResults to stop once every reported hit has been
                // gathered.
                totalResults = searchInfo.getInt("totalResults");

                array = responseObject.getJSONArray("items");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Both earlier pages (results) and this page (images) count toward the
                        // cap. Example: the page starts at 11 and 30 images are already held.
                        // Items 0 and 1 are added, then at i=2 the count 30+2 reaches 32,
                        // startIndex becomes 11+2=13 and two images are returned.
                        if (results.size() + images.size() >= maxResults) {
                            ReportManagerAPI.debug("GoogleImagesController", "reach max results");
                            startIndex = currentStartIndex + i; // set next index
                            return images;
                        }

                        JSONObject currentImg = array.getJSONObject(i);

                        if (currentImg != null) {
                            String imgLink = null;
                            String thumbLink = null;
                            // getString throws when "link" is missing, which ends parsing of the
                            // rest of the page.
                            imgLink = currentImg.getString("link");

                            JSONObject imageObj = currentImg.getJSONObject("image");
                            if (imageObj != null) {
                                thumbLink = imageObj.getString("thumbnailLink");
                            }

                            images.add(new GoogleImage(imgLink, thumbLink));
                        }
                    }
                } else {
                    ReportManagerAPI.error("GoogleImagesController", "error getting items information from search");
                }
            } else {
                ReportManagerAPI.error("GoogleImagesController", "error getting search information from search");
                endReached = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return images;
    }

    /**
     * Returns null for text that is not valid JSON. hasError() treats that null as an error.
     */
    private JSONObject parseJson(String jsonFile) {
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(jsonFile);
        } catch (JSONException error) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesController", "getResponseAsJsonObject - Failed parsing json file", error);
        }

        return responseObject;
    }

    /**
     * An error is a missing response or any top-level "error" key, whatever its contents.
     */
    private boolean hasError(JSONObject responseObject) {
        if (responseObject == null || responseObject.has("error")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one line per entry of error.errors, with absent fields left blank, and stops at the
     * first null entry. It returns an empty string when there is no "error" key.
     */
    private String getErrorDetails(JSONObject jsonFile) {
        String str = "";
        if (jsonFile.has("error")) {
            try {
                JSONObject obj = jsonFile.getJSONObject("error");
                if (obj != null && obj.has("errors")) {
                    JSONArray array = obj.getJSONArray("errors");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length() && !array.isNull(i); i++) {
                            JSONObject error = array.getJSONObject(i);
                            str += "Error[" + i + "] domain: " + (error.has("domain") ? error.getString("domain") : "") + ", reason: " + (error.has("reason") ? error.getString("reason") : "") + ", message: " + (error.has("message") ? error.getString("message") : "") + "\n";
                        }
                    }
                }
            } catch (JSONException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GoogleImagesController", "getResponseErrorDetails - JSONException", e);
            }
        }
        return str;
    }

    /**
     * One request for one page. The constructor runs on the caller's thread, so id captures
     * searchId as it is right after search() or a chained fetchPage().
     */
    private class SearchTask extends AsyncTask<Void, Void, ArrayList<GoogleImage>> {
        private String TAG = "GoogleImagesRequestAsync";

        private String url;
        private String query;
        private GoogleImagesResultListener callback;
        private int id;

        public SearchTask(String url, String query, GoogleImagesResultListener callback) {
            this.url = url;
            this.query = query;
            this.callback = callback;
            this.id = searchId;
        }

        @Override
        protected ArrayList<GoogleImage> doInBackground(Void... args) {
            ArrayList<GoogleImage> resultList = new ArrayList<>();

            try {
                URL connection = new URL(this.url);
                InputStream response = (InputStream) connection.getContent();

                Scanner s = new Scanner(response);
                // The "\A" delimiter matches only the start of input, so next() returns the whole
                // response body as a single token.
                String jsonFile = s.useDelimiter("\\A").next();
                s.close();

                response.close();

                JSONObject responseObject = parseJson(jsonFile);
                // The id check and the parse hold the controller lock together. A search() call
                // therefore cannot reset startIndex, endReached or results in the middle of a
                // parse.
                synchronized (GoogleImagesController.this) {
                if (id != searchId) {
                    // A stale task returns an empty list without touching the paging state of the
                    // newer search.
                    return resultList;
                }
                if (responseObject != null) {
                    if (!hasError(responseObject)) {
                        resultList = parseResults(responseObject);
                    } else {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "fetchGoogleImagesSearchResults - Google Images response contains errors: " + getErrorDetails(responseObject));
                        endReached = true;
                    }
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "fetchGoogleImagesSearchResults - Error parsing youtube response. No results retrieved.");
                    endReached = true;
                }
                }
            } catch (IOException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "fetchGoogleImagesSearchResults - IOException", e);
                // An I/O failure ends paging only if this task still belongs to the current
                // search.
                synchronized (GoogleImagesController.this) {
                    if (id == searchId) {
                        endReached = true;
                    }
                }
            }

            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<GoogleImage> result) {
            deliverResults(result);
        }

        /**
         * Runs on the main thread after doInBackground. This is where pages are merged and the
         * next page is chained.
         */
        protected void deliverResults(ArrayList<GoogleImage> result) {
            if (id != searchId) {
                return;
            }
            ReportManagerAPI.debug(TAG, "last request result size: " + result.size());

            if (results.isEmpty()) {
                ReportManagerAPI.debug(TAG, "no previous result found, set new results");
                // For the first page, the task's list itself becomes the shared list, so later
                // pages are appended to that same instance.
                results = result;
            } else {
                ReportManagerAPI.debug(TAG, "previous result found, add new results");
                results.addAll(result);
            }

            ReportManagerAPI.debug(TAG, "result size: " + results.size());

            if (canLoadMore()) {
                // The next request reuses the same query and callback. The callback is therefore
                // invoked only once, after the last page.
                fetchPage(query, startIndex, callback);
            } else {
                ReportManagerAPI.debug(TAG, "result size: " + results.size());
                // Success means at least one image was gathered.
                callback.onSearchResult(!results.isEmpty(), results);
            }
        }
    }

    /**
     * Keeps paging only while all three limits allow it. Example: with 10 images held, maxResults
     * 32, totalResults 1000 and endReached false, it returns true and the next fetch starts at
     * startIndex, such as 11.
     */
    private boolean canLoadMore() {
        int currentResultsSize = results.size();

        ReportManagerAPI.debug("GoogleImagesController", "current result size: " + currentResultsSize);
        ReportManagerAPI.debug("GoogleImagesController", "current max result size: " + maxResults);
        ReportManagerAPI.debug("GoogleImagesController", "current expected search results: " + totalResults);
        ReportManagerAPI.debug("GoogleImagesController", "reached end of search: " + endReached);

        return (currentResultsSize < maxResults && currentResultsSize < totalResults && !endReached);
    }

    /**
     * Returns the live list that later pages of the same search are appended to.
     */
    public ArrayList<GoogleImage> getResults() {
        return results;
    }

    /**
     * Replaces the list that deliverResults() appends to and that the cap in parseResults()
     * counts.
     */
    public void setResults(ArrayList<GoogleImage> results) {
        this.results = results;
    }

    /**
     * The title of the next page as last read from a response's nextPage entry.
     */
    public String getNextPageTitle() {
        return nextPageTitle;
    }

    public void setNextPageTitle(String nextPageTitle) {
        this.nextPageTitle = nextPageTitle;
    }

    /**
     * Values sent as the "safe" query parameter. Only OFF is used in this class.
     */
    private enum SafeSearch {
        OFF("off"),
        MEDIUM("medium"),
        HIGH("high");

        private String value;

        SafeSearch(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
