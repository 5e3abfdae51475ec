package com.calmetra.wmc.social;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuscated.YoutubeVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static YouTube Data API v3 client. Each request runs in an AsyncTask, and the callback gets a
 * list on the main thread, empty on failure.
 */
public class YoutubeClient {

    /**
     * Read from configuration once and kept for the process. A null key is not cached and is
     * fetched again on the next call.
     */
    private static String cachedApiKey = null;

    // Google API objects / resources
    private static final String URL_SEARCH = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&maxResults=25&key=";
    /**
     * Both requests ask for at most 25 items. The key goes straight after "key=", so any extra
     * parameters must follow it.
     */
    private static final String URL_LIST_VIDEOS = "https://www.googleapis.com/youtube/v3/videos?part=snippet&chart=mostPopular&maxResults=25&key=";
    private static final String URL_VIDEO_TEMPLATE = "https://www.youtube.com/watch?v=[videoId]";
    private static final String URL_THUMBNAIL_TEMPLATE = "https://i.ytimg.com/vi/[videoId]/mqdefault.jpg";

    private static final String YOUTUBE_RESULTS_SNIPPET_RESULT = "snippet";
    private static final String YOUTUBE_RESULTS_TITLE_RESULT = "title";
    private static final String YOUTUBE_RESULTS_DESCRIPTION_RESULT = "description";
    private static final String YOUTUBE_RESULTS_ITEMS_RESULT = "items";
    private static final String YOUTUBE_RESULTS_ITEM_ID = "id";
    private static final String YOUTUBE_RESULTS_ITEM_VIDEO_ID = "videoId";

    private static final String JSON_RESPONSE_ERROR_OBJECT = "error";
    private static final String JSON_RESPONSE_ERROR_ERRORS_ARRAY = "errors";
    private static final String JSON_RESPONSE_ERROR_DOMAIN = "domain";
    private static final String JSON_RESPONSE_ERROR_REASON = "reason";
    private static final String JSON_RESPONSE_ERROR_MSG = "message";

    /**
     * Validates if a text is a valid youtube url string for a video
     *
     * @param url input url
     * @return true if youtube url string is valid, false otherwise
     */
    public static boolean isYoutubeUrl(String url) {
        // Also false when YouTube search is disabled, because extractVideoId() returns null in
        // that case.
        if (CapabilityFlags.isYoutubeSearchEnabled() && !TextUtils.isEmpty(url) && extractVideoId(url) != null) {
            return true;
        }
        return false;
    }

    /**
     * Extracts the youtube video ID from a text
     *
     * @param url input String
     * @return Valid video ID, null if input text is invalid
     */
    public static String extractVideoId(String url) {
        String videoId = null;

        // Text over 100 characters is rejected before any regex runs. An ID is accepted only at
        // exactly 11 characters.
        if (CapabilityFlags.isYoutubeSearchEnabled() && !TextUtils.isEmpty(url) && url.length() <= 100) {
            // First form: text after "watch?v=", "/videos/" or "embed/", up to #, & or ?. E.g.
            // ".../watch?v=abcdefghijk&t=5" gives "abcdefghijk".
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                videoId = matcher.group();
                if (videoId.length() == 11) {
                    return videoId;
                }
            }

            compiledPattern = Pattern.compile(".*(?:youtu.be\\/)([^#\\&\\?]*).*");
            matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                videoId = matcher.group(1);
                // The part after the last slash must be exactly 11 characters, otherwise null is
                // returned.
                if (!TextUtils.isEmpty(videoId.substring(videoId.lastIndexOf("/") + 1)) && videoId.substring(videoId.lastIndexOf("/") + 1).length() == 11) {
                    return videoId.substring(videoId.lastIndexOf("/") + 1);
                }
            }
        }

        return null;
    }

    /**
     * Builds the youtube watch url using the given videoId
     *
     * @param videoId valid videoId
     * @return url in the format: https://www.youtube.com/watch?v=[videoId]
     */
    public static String buildWatchUrl(String videoId) {
        // No encoding is applied. A null videoId makes String.replace throw NullPointerException.
        return URL_VIDEO_TEMPLATE != null ? URL_VIDEO_TEMPLATE.replace("[videoId]", videoId) : "";
    }

    /**
     * Builds the youtube thumbnail url using the given videoId
     *
     * @param videoId valid videoId
     * @return url in the format: https://i.ytimg.com/vi/[videoId]/mqdefault.jpg
     */
    public static String buildThumbnailUrl(String videoId) {
        return URL_VIDEO_TEMPLATE != null ? URL_THUMBNAIL_TEMPLATE.replace("[videoId]", videoId) : "";
    }

    //**********************************
    // Calls to /videos
    //**********************************

    /**
     * Fetch list of popular videos
     *
     * @param callback callback to be invoked when response finished
     */
    public static void fetchPopularVideos(YoutubeResultsCallback callback) {
        // Uses /videos with chart=mostPopular, whose items carry id as a plain string, hence
        // isVideoSearch is true.
        final String url = URL_LIST_VIDEOS + getApiKey();
        // The API key is left out of the log
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "YoutubeClient", "fetchYoutubeSearchResults - fetch url: " + URL_LIST_VIDEOS + "<hidden>");
        executeRequest(url, true, callback);
    }


    //**********************************
    // Calls to /search
    //**********************************

    /**
     * Fetch youtube results
     *
     * @param searchQuery keyword to search the youtube API
     * @param callback    callback to be called when response finished
     */
    public static void searchVideos(String searchQuery,
                                    YoutubeResultsCallback callback) {
        try {
            // Form-encoded as UTF-8, e.g. "cat videos" becomes "cat+videos". A null query throws
            // NullPointerException here.
            String query = URLEncoder.encode(searchQuery, "UTF-8");
            final String url = URL_SEARCH + getApiKey() + "&q=" + query;
            // The API key is left out of the log
            ReportManagerAPI.log(LogLevel.LL_DEBUG, "YoutubeClient", "fetchYoutubeSearchResults - fetch url: " + URL_SEARCH + "<hidden>&q=" + query);
            executeRequest(url, false, callback);
        } catch (UnsupportedEncodingException ex) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, "YoutubeClient", "fetchYoutubeSearchResults - UnsupportedEncodingException", ex);
        }
    }

    /**
     * Executes a Youtube request asynchronously
     *
     * @param requestUrl Youtube request URL
     * @param isVideoSearch true if the response comes from /videos, false if it comes from /search
     * @param callback   callback that receives the results
     */
    private static void executeRequest(String requestUrl,
                                       boolean isVideoSearch, YoutubeResultsCallback callback) {

        // Fetch and parse the response off the main thread
        new YoutubeRequestTask(requestUrl, isVideoSearch, callback).execute();
    }

    /**
     * Check if the response is missing or has any errors
     *
     * @param responseObject response object
     * @return true if response object has errors, false otherwise
     */
    private static boolean hasResponseError(JSONObject responseObject) {
        // If the response contains an error object then search was unsuccessful
        return responseObject == null || responseObject.has(JSON_RESPONSE_ERROR_OBJECT);
    }

    /**
     * Collect details of any errors that may exist in the given json response object
     * <p/>
     * Sample response: { error: {
     * errors: [ { domain: ,   reason: ,   message: } ],
     * code: 400
     * }
     * }
     *
     * @param jsonObject response object from youtube
     * @return error details, one line per error
     */
    private static String getResponseErrorDetails(final JSONObject jsonObject) {
        // Stays "" when there is no error object or errors array, or when parsing fails. E.g. one
        // error gives "Error[0] domain: d, reason: r, message: m\n".
        String errorDetails = "";
        if (jsonObject.has(JSON_RESPONSE_ERROR_OBJECT)) {
            try {
                JSONObject errorObject = jsonObject.getJSONObject(JSON_RESPONSE_ERROR_OBJECT);
                if (errorObject != null && errorObject.has(JSON_RESPONSE_ERROR_ERRORS_ARRAY)) {
                    JSONArray errorMessages = errorObject.getJSONArray(JSON_RESPONSE_ERROR_ERRORS_ARRAY);
                    if (errorMessages != null && errorMessages.length() > 0) {
                        for (int i = 0; i < errorMessages.length(); i++) {
                            // A null entry ends the loop, so entries after it are not reported.
                            if (errorMessages.isNull(i)) {
                                break;
                            }
                            JSONObject error = errorMessages.getJSONObject(i);
                            errorDetails += "Error[" + i + "]" + " domain: " + (error.has(JSON_RESPONSE_ERROR_DOMAIN) ? error.getString(JSON_RESPONSE_ERROR_DOMAIN) : "")
                                    + ", reason: " + (error.has(JSON_RESPONSE_ERROR_REASON) ? error.getString(JSON_RESPONSE_ERROR_REASON) : "")
                                    + ", message: " + (error.has(JSON_RESPONSE_ERROR_MSG) ? error.getString(JSON_RESPONSE_ERROR_MSG) : "")
                                    + "\n";
                        }
                    }
                }
            } catch (JSONException je) {
                ReportManagerAPI.log(LogLevel.LL_ERROR, "YoutubeClient", "getResponseErrorDetails - JSONException", je);
            }
        }

        return errorDetails;
    }

    /**
     * Async task to gather data from youtube results feed
     */
    private static class YoutubeRequestTask extends AsyncTask<Void, Void, List<YoutubeVideo>> {

        private String url;
        private boolean isVideoSearch;
        private YoutubeResultsCallback callback;

        private String tag = "YoutubeClientRequestAsync";

        /**
         * Create new Async task to request videos passing callback
         *
         * @param url        the url to request
         * @param isVideoSearch true if the response comes from /videos, false if it comes from /search
         * @param callback   callback to be called when videos are received
         */
        YoutubeRequestTask(String url, boolean isVideoSearch,
                           YoutubeResultsCallback callback) {
            this.url = url;
            this.callback = callback;
            this.isVideoSearch = isVideoSearch;
        }

        /**
         * Gather Youtube results from an input request URL
         *
         * @return the result set. If none was found, return an empty set instead of null
         */
        @Override
        protected List<YoutubeVideo> doInBackground(Void... voids) {

            final List<YoutubeVideo> videos = new ArrayList<>();
            try {
                // I/O failures while connecting or reading are logged and give an empty list.
                InputStream inputStream = (InputStream) new URL(url).getContent();
                Scanner scanner = new Scanner(inputStream);
                // The "\A" delimiter makes next() return the whole stream as one token.
                String response = scanner.useDelimiter("\\A").next();
                // Closing the Scanner also closes its stream, so the second close has no further
                // effect.
                scanner.close();
                inputStream.close();

                JSONObject responseObject = parseJsonObject(response);

                if (responseObject != null) {
                    if (!hasResponseError(responseObject)) {
                        // /videos and /search place the ID differently, so the flag picks the
                        // matching parser.
                        return isVideoSearch ? parseVideoResults(responseObject) : parseSearchResults(responseObject);
                    } else {
                        ReportManagerAPI.log(LogLevel.LL_WARN, tag, "fetchYoutubeRequest - Youtube response contains errors: " + getResponseErrorDetails(responseObject));
                    }
                } else {
                    ReportManagerAPI.log(LogLevel.LL_WARN, tag, "fetchYoutubeRequest - Error parsing youtube response. No results retrieved.");
                }
            } catch (IOException e) {
                ReportManagerAPI.log(LogLevel.LL_ERROR, tag, "fetchYoutubeRequest - IOException", e);
            }

            // Reached on every failure path, so the result is empty rather than null.
            return videos;
        }

        @Override
        protected void onPostExecute(List<YoutubeVideo> videos) {
            deliverResults(videos);
        }

        /**
         * Pass the results to the callback
         *
         * @param results videos retrieved
         */
        protected void deliverResults(List<YoutubeVideo> results) {
            callback.onResults(results);
        }
    }

    /**
     * Iterate the json object for youtube results and compose a list of youtube results
     * <p/>
     * Sample response: {
     * items: [
     * { snippet:
     * { title: , description: },
     * id: { videoId: }
     * }
     * ]
     * }
     *
     * @param responseObject json returned by youtube feed
     * @return a list with all the youtube results
     */
    private static List<YoutubeVideo> parseSearchResults(final JSONObject responseObject) {
        // A missing field becomes "", an item without an ID is still added with an empty URL, and
        // a null item ends parsing. A JSONException keeps the items parsed so far.
        final List<YoutubeVideo> videos = new ArrayList<>();
        try {
            if (responseObject.has(YOUTUBE_RESULTS_ITEMS_RESULT)) {
                JSONArray youtubeResults = responseObject.getJSONArray(YOUTUBE_RESULTS_ITEMS_RESULT);
                if (youtubeResults != null && youtubeResults.length() > 0) {
                    for (int i = 0; i < youtubeResults.length(); i++) {
                        if (youtubeResults.isNull(i)) {
                            break;
                        }
                        JSONObject videoObject = youtubeResults.getJSONObject(i);
                        String url = "";
                        String title = "";
                        String description = "";
                        if (videoObject.has(YOUTUBE_RESULTS_ITEM_ID)) {
                            // In /search the id field is an object, and its videoId holds the ID.
                            JSONObject providerFields = videoObject.getJSONObject(YOUTUBE_RESULTS_ITEM_ID);
                            if (providerFields != null && providerFields.has(YOUTUBE_RESULTS_ITEM_VIDEO_ID)) {
                                // Only the bare video ID is stored as the URL, not a watch URL.
                                url = providerFields.getString(YOUTUBE_RESULTS_ITEM_VIDEO_ID);
                            }
                        }
                        if (videoObject.has(YOUTUBE_RESULTS_SNIPPET_RESULT)) {
                            JSONObject videoFields = videoObject.getJSONObject(YOUTUBE_RESULTS_SNIPPET_RESULT);
                            if (videoFields != null) {
                                if (videoFields.has(YOUTUBE_RESULTS_TITLE_RESULT)) {
                                    title = videoFields.getString(YOUTUBE_RESULTS_TITLE_RESULT);
                                }
                                if (videoFields.has(YOUTUBE_RESULTS_DESCRIPTION_RESULT)) {
                                    description = videoFields.getString(YOUTUBE_RESULTS_DESCRIPTION_RESULT);
                                }
                            }
                        }
                        videos.add(new YoutubeVideo(url, title, description));
                    }
                }
            }
        } catch (JSONException je) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, "YoutubeClient", "getYoutubeVideoResults - JSONException", je);
        }

        return videos;
    }

    /**
     * Iterate the json object for youtube results and compose a list of youtube results
     * <p/>
     * Sample response: {
     * items: [
     * { snippet:
     * { title: , description: },
     * id: videoId
     * }
     * ]
     * }
     *
     * @param responseObject json returned by youtube feed
     * @return a list with all the youtube results
     */
    private static List<YoutubeVideo> parseVideoResults(final JSONObject responseObject) {
        // Same rules as parseSearchResults(), except for where the ID is read.
        final List<YoutubeVideo> videos = new ArrayList<>();
        try {
            if (responseObject.has(YOUTUBE_RESULTS_ITEMS_RESULT)) {
                JSONArray youtubeResults = responseObject.getJSONArray(YOUTUBE_RESULTS_ITEMS_RESULT);
                if (youtubeResults != null && youtubeResults.length() > 0) {
                    for (int i = 0; i < youtubeResults.length(); i++) {
                        if (youtubeResults.isNull(i)) {
                            break;
                        }
                        JSONObject videoObject = youtubeResults.getJSONObject(i);
                        String url = "";
                        String title = "";
                        String description = "";
                        if (videoObject.has(YOUTUBE_RESULTS_ITEM_ID)) {
                            // In /videos the id field is the ID string itself.
                            url = videoObject.getString(YOUTUBE_RESULTS_ITEM_ID);
                        }
                        if (videoObject.has(YOUTUBE_RESULTS_SNIPPET_RESULT)) {
                            JSONObject videoFields = videoObject.getJSONObject(YOUTUBE_RESULTS_SNIPPET_RESULT);
                            if (videoFields != null) {
                                if (videoFields.has(YOUTUBE_RESULTS_TITLE_RESULT)) {
                                    title = videoFields.getString(YOUTUBE_RESULTS_TITLE_RESULT);
                                }
                                if (videoFields.has(YOUTUBE_RESULTS_DESCRIPTION_RESULT)) {
                                    description = videoFields.getString(YOUTUBE_RESULTS_DESCRIPTION_RESULT);
                                }
                            }
                        }
                        videos.add(new YoutubeVideo(url, title, description));
                    }
                }
            }
        } catch (JSONException je) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, "YoutubeClient", "getYoutubeVideoResults - JSONException", je);
        }

        return videos;
    }

    private static JSONObject parseJsonObject(final String response) {
        JSONObject responseObject = null;
        try {
            // Unparsable text is logged and yields null. The caller treats null as a parse
            // failure.
            responseObject = new JSONObject(response);
        } catch (JSONException je) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, "YoutubeClient", "getResponseAsJsonObject - Failed parsing json file", je);
        }

        return responseObject;
    }

    /**
     * Youtube API key
     *
     * @return Youtube API key
     */
    private static String getApiKey() {
        if (cachedApiKey == null) {
            cachedApiKey = ConfigurationCache.INSTANCE.getYoutubeApiKey();
        }
        return cachedApiKey;
    }

    /**
     * Callback interface to return youtube results through the deliverResults method
     */
    public interface YoutubeResultsCallback {
        /**
         * Callback returning a list of youtube videos retrieved
         *
         * @param videos youtube videos retrieved
         */
        void onResults(List<YoutubeVideo> videos);
    }

}
