package com.calmetra.wmc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.Patterns;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.Emoticon;
import com.calmetra.wmc.themes.DefaultThemeProvider.ThemeChangeListener;
import com.calmetra.wmc.themes.ThemesManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import obfuscated.GenericLruCache;

/**
 * Manages the emoticons and emojis of the current theme.
 *
 * This implementation includes:
 *
 * - An LruCache
 * - A PrefixTree
 * - Emoticons grouped in their visual groups
 * - A list of recently used emoticons
 *
 */
public class EmoticonManager implements ThemeChangeListener
{

    // Singleton Instance
    private static volatile EmoticonManager instance = null;

    /**
     * Set from loadEmoticons. While it is false, getInstance retries the load on every call, for
     * example once an activity exists.
     */
    private boolean loaded;

    // The id of the array currently being used
    private int currentArrayId = -1;

    /**
     * Notified after every forced reload in onThemeChanged.
     */
    private List<ReloadListener> reloadListeners = new ArrayList<>();

    // The Trie structure
    private PrefixTree<Emoticon> emoticonTrie;

    // The internal representation of the emoticons, grouped by group
    private List<List<Emoticon>> emoticonGroups;

    // The recent icon resource ids of the groups. Order is insertion order
    private List<Integer> recentEmoticonIds;

    // Recently used emoticon cache. Order is insertion order
    private GenericLruCache<String, Emoticon> cache;

    /**
     * Private, so instances come only from getInstance. It registers itself as a theme listener,
     * so the emoticons reload whenever the theme changes.
     */
    private EmoticonManager()
    {
        // Init the internal datastructures
        emoticonTrie = new PrefixTree<>();
        emoticonGroups = new ArrayList<>();
        recentEmoticonIds = new ArrayList<>();

        // Init the cache handling class
        cache = new EmoticonCache(this, 50);

        // Add to theme listener
        ThemesManager.getInstance().addThemeListener(this);
    }

    /**
     * Singleton getter
     *
     * @return The singleton instance
     */
    public static EmoticonManager getInstance()
    {
        // Double-checked locking. The field is volatile, so a thread that sees it non-null also
        // sees the fully constructed object.
        if (instance == null)
        {
            synchronized (EmoticonManager.class)
            {
                if (instance == null)
                {
                    instance = new EmoticonManager();
                }
            }
        }

        // Checked on every call, not only on creation. The load fails when there is no current
        // activity or the theme defines no emoticon array.
        if (!instance.loaded)
        {
            instance.loaded = instance.loadEmoticons(false);
        }

        return instance;
    }

    /**
     * Convenient method to add the emoticon to the trie
     *
     * @param emoticon The emoticon to add to the Trie
     */
    private void registerInTrie(Emoticon emoticon)
    {
        // Add the emoticon to the trie
        for (String s : emoticon.getExpressions())
        {
            // Every expression of an emoticon maps to the same object, so any of its texts matches
            // it.
            emoticonTrie.put(s, emoticon);
        }
    }

    /**
     * Convenient method to add a group to the internal data structure
     *
     * @param emoticons The emoticons that will comprise the group
     */
    private void addGroup(List<Emoticon> emoticons)
    {
        emoticonGroups.add(emoticons);
    }

    /**
     * Convenient method to load all emoticons and the recently used emoticons
     */
    private synchronized boolean loadEmoticons(boolean force)
    {
        // Stays false only for the two early returns below. In both cases nothing has been reset,
        // so earlier data is kept.
        boolean loaded = false;

        // Guarantee we have a context
        BaseActivity context = BaseActivity.getCurrentActivity();
        if (context == null)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "EmoticonManager", "Not a valid context");
            return loaded;
        }

        // Get the array id
        int arrayId = BaseActivity.getThemeAttributeResourceId(R.attr.emoticonsArray);
        // Returning here leaves the previous theme's groups, trie and cache untouched.
        if (arrayId == 0)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "EmoticonManager", "Invalid emoticons array id");
            return loaded;
        }

        // The rebuild is skipped while the theme still points at the same array, unless a theme
        // change forces it.
        if (arrayId != currentArrayId || force)
        {
            // Set before loading, so the comparison in loadEmojis is made against this emoticon
            // array id.
            currentArrayId = arrayId;

            // Get the resources
            Resources res = context.getResources();

            // Reset all
            reset();

            // Get the emoticon text array
            TypedArray emoticonsIndices = res.obtainTypedArray(arrayId);

            // Collect the emoticons of this group
            LinkedHashSet<Emoticon> recentEmoticons = new LinkedHashSet<>();

            // Iterate through the array
            for (int i = 0; i < emoticonsIndices.length(); i++)
            {
                // Entries that do not resolve are skipped. Entry 0 is the recent icon of the
                // group, and every later entry is an emoticon resource.
                int resId = emoticonsIndices.getResourceId(i, -1);
                if (resId != -1)
                {
                    if (i == 0)
                    {
                        loadRecentId(res, resId);
                    }
                    else
                    {
                        // createEmoticon keeps every expression of the emoticon, while the emoji
                        // path keeps only the first. The set drops repeats under Emoticon.equals
                        // and keeps array order.
                        Emoticon emoticon = createEmoticon(res, resId);
                        // Add to the trie
                        registerInTrie(emoticon);
                        // Add to the group
                        recentEmoticons.add(emoticon);
                    }
                }
            }

            // Add the group of emoticons (the first entry, the recent icon, is not included)
            addGroup(new ArrayList<Emoticon>(recentEmoticons));

            // Load the other emojis
            loadEmojis(res, force);

            // Load the recent emoticons from the preferences & cache
            loadRecentEmoticons(context);

            // Recycle the array
            emoticonsIndices.recycle();
            // The recent emoticons are resolved through the trie, so loadRecentEmoticons must run
            // after every group has been registered.
            loaded = true;

        }
        else
        {
            // The same array and no force means the data already loaded is still current.
            loaded = true;
        }

        return loaded;
    }

    /**
     * Convenient method to parse and load the recently used
     * emoticons/emojis
     *
     * @param ctx The activity context
     */
    private void loadRecentEmoticons(Context ctx)
    {
        // Stored as expressions, each followed by "_" (see saveRecentEmoticons). String.split
        // drops the trailing empty piece.
        String emBlob = AppPreferences.getString(ctx, "recent_used_emoticons_emojis", "");

        // Add them to the LRU structure
        for (String s : emBlob.split("_"))
        {
            TrieMatch<Emoticon> match = emoticonTrie.match(s);
            if (match.isFound())
            {
                // Keyed by the stored longest expression, the same key recordRecentEmoticon uses.
                // Expressions the new theme no longer knows are dropped. Entries are inserted in
                // the order snapshot() gave when they were saved.
                cache.put(s, match.value());
            }
        }

        // Load the most recent emoticon
        int arrayId = BaseActivity.getThemeAttributeResourceId(R.attr.recentEmoArray);
        TypedArray emoticonsIndices = ctx.getResources().obtainTypedArray(arrayId);
        TypedValue tv = new TypedValue();
        emoticonsIndices.getValue(0, tv);
        // The entry is resolved as a theme attribute. It is inserted at index 0, ahead of the
        // per-group icons that loadRecentId added during loading.
        recentEmoticonIds.add(0, BaseActivity.getThemeAttributeResourceId(tv.data));
        emoticonsIndices.recycle();
    }

    /**
     * Convenient method to parse and load the emoticon resources
     * into the remaining internal datastructures of the trie
     *
     * @param res   The activity resources
     * @param force True to load even if the array id did not change
     */
    private void loadEmojis(Resources res, boolean force)
    {
        // The id of array with all emojis arrays
        int arrayId = BaseActivity.getThemeAttributeResourceId(R.attr.emojisArray);
        // Without an emoji array, only the emoticon group is loaded.
        if (arrayId == 0)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "EmoticonManager", "Invalid emojis array id");
            return;
        }

        // currentArrayId already holds the emoticon array id at this point, since loadEmoticons
        // set it before calling here.
        if (arrayId != currentArrayId || force)
        {
            // Get the array of emoji arrays respectively
            TypedArray emojisIndices = res.obtainTypedArray(arrayId);

            // Iterate through the array to load all emojis groups
            for (int i = 0; i < emojisIndices.length(); i++)
            {
                // Treat all emojis arrays
                int resId = emojisIndices.getResourceId(i, -1);
                if (resId != -1)
                {
                    // Each entry is itself an array holding one emoji group. The groups are
                    // appended after the emoticon group, in array order.
                    loadEmoticonGroup(res, resId);
                }
            }

            emojisIndices.recycle();
        }
    }

    /**
     * Convenient method to parse and load an array of emoticon/emoji
     *
     * @param res        The activity resources
     * @param emojiResId The emoticon/emoji array id
     */
    private void loadEmoticonGroup(Resources res, int emojiResId)
    {
        // Get the emojis array reference
        TypedArray emojis = res.obtainTypedArray(emojiResId);

        // Keeps array order and drops emojis that are equal under Emoticon.equals.
        LinkedHashSet<Emoticon> emoticons = new LinkedHashSet<>();

        // Iterate the array of emoticon strings
        for (int z = 0; z < emojis.length(); z++)
        {
            int resId = emojis.getResourceId(z, -1);
            if (resId != -1)
            {
                // The first item in this array is the recent icon of the group
                if (z == 0)
                {
                    // Adds the group's icon to recentEmoticonIds. Nothing is added to the group
                    // itself.
                    this.loadRecentId(res, resId);
                }
                else
                {
                    Emoticon emoticon = createVisibleEmoticon(res, resId);
                    // Hidden emojis still go into the trie, so their text still renders as an
                    // image. Only visible ones are listed in the group.
                    registerInTrie(emoticon);

                    if (emoticon.isVisible())
                    {
                        emoticons.add(emoticon);
                    }
                }
            }
        }

        // Add the group to the internal data structure
        addGroup(new ArrayList<>(emoticons));
        emojis.recycle();
    }

    /**
     * Convenient method to build an Emoticon from an emoticon/emoji resource
     *
     * @param res        The activity resources
     * @param emojiResId The emoticon/emoji resource id
     *
     * @return A new emoticon constructed from the input
     */
    private Emoticon createVisibleEmoticon(Resources res, int emojiResId)
    {
        // The layout is: entry 0 is the expression string array, entry 1 the icon, and entry 2 a
        // marker. Only the marker "visible" shows the emoji in its group. Only the first
        // expression is kept, converted from hex code points into characters.
        TypedArray emojis = res.obtainTypedArray(emojiResId);

        // Parse the emoticon resource entry
        int expListId = emojis.getResourceId(0, -1);
        int iconId = emojis.getResourceId(1, -1);
        // getString may return null; the literal-first equals then yields false.
        String contentDesc = emojis.getString(2);

        // Check whether the emoticon is shown in its group
        boolean visible = "visible".equals(contentDesc);

        // Extract the unicode information, only the first entry is used
        String[] unicodes = {parseCodePoints(res.getStringArray(expListId)[0])};

        // Recycle data source
        emojis.recycle();

        // Create the object
        return new Emoticon(unicodes, iconId, visible, true);
    }

    /**
     * Saves the recently used emoticons to the preferences
     */
    public void saveRecentEmoticons()
    {
        // Each longest expression gets a trailing "_", so ":)" and ":(" are saved as ":)_:(_".
        // Expressions are written in snapshot order.
        StringBuilder sb = new StringBuilder();
        Map<String, Emoticon> em = cache.snapshot();
        for (Emoticon emoticon : em.values())
        {
            sb.append(emoticon.getLongestExpression()).append("_");
        }

        AppPreferences.putString(WmcApplication.getContext(), "recent_used_emoticons_emojis", sb.toString());
    }

    /**
     * Registers the emoticon presented as recent in the LRU structure
     *
     * @param emoticon The most recently used emoticon
     */
    public void recordRecentEmoticon(Emoticon emoticon)
    {
        // Removing before putting moves an existing entry to the most recent position. The cache
        // holds 50 entries of weight 1.
        if (cache.get(emoticon.getLongestExpression()) != null)
            cache.remove(emoticon.getLongestExpression());

        cache.put(emoticon.getLongestExpression(), emoticon);
    }

    /**
     * Removes all entries in the internal datastructures in order
     * to refresh them
     */
    private void reset()
    {
        // Emptying each group list in place also empties lists handed out earlier by
        // getEmoticonGroups. Cache entries recorded since the last saveRecentEmoticons are lost,
        // because loading refills the cache from preferences.
        emoticonTrie.clear();
        for (int i = 0; i < emoticonGroups.size(); i++)
        {
            List<Emoticon> l = emoticonGroups.get(i);
            if (l != null)
            {
                l.clear();
            }
        }
        emoticonGroups.clear();
        recentEmoticonIds.clear();
        cache.clear();
    }

    /**
     * Parses the recent icon resource of a group and stores its id
     */
    private void loadRecentId(Resources res, int resId)
    {
        // The first value of the resource is resolved as a theme attribute. A result of -1 is not
        // recorded.
        TypedArray emoticon = res.obtainTypedArray(resId);
        TypedValue tv = new TypedValue();
        emoticon.getValue(0, tv);
        int rId = BaseActivity.getThemeAttributeResourceId(tv.data);
        if (rId != -1)
        {
            recentEmoticonIds.add(rId);
        }
        emoticon.recycle();
    }

    /**
     * Given a string of underscore separated unicodes in hex, convert it to
     * an unicode string
     *
     * @param cp A String with an underscore separated list of unicode code points in hex
     *
     * @return A unicode string representing the character code points
     */
    private String parseCodePoints(String cp)
    {
        // Recurses once per "_". For example, "263a_fe0f" gives two chars, and "1f600" gives one
        // code point stored as a surrogate pair. Non-hex input throws NumberFormatException.
        StringBuilder result = new StringBuilder();

        // Check for further code points
        int is = cp.indexOf('_');

        if (is != -1)
        {
            result.appendCodePoint(Integer.parseInt(cp.substring(0, is), 16));
            result.append(parseCodePoints(cp.substring(is + 1)));
        }
        else
        {
            result.appendCodePoint(Integer.parseInt(cp, 16));
        }

        return result.toString();
    }

    /**
     * Build an emoticon from an emoticon resource
     *
     * @param res   The activity resources
     * @param resId The resource id
     *
     * @return The emoticon constructed
     */
    public Emoticon createEmoticon(Resources res, int resId)
    {
        // Entry 0 is the expression string array, all of which is kept, and entry 1 is the icon.
        TypedArray emojis = res.obtainTypedArray(resId);


        // Parse the emoticon resource entry
        int expListId = emojis.getResourceId(0, -1);
        int iconId = emojis.getResourceId(1, -1);
        String[] unicodes = res.getStringArray(expListId);

        // Recycle data source
        emojis.recycle();

        // Create the object
        return new Emoticon(unicodes, iconId);
    }

    /**
     * Searches for an emoticon given its text representation. If no
     * emoticon matches the entire string, then no emoticon is returned.
     *
     * @param text The textual representation of an emoticon
     *
     * @return The TrieMatch of the emoticon or null if none
     */
    public TrieMatch<Emoticon> findEmoticon(String text)
    {
        // A null search result is returned as is. A match that stops short of the end of the text
        // is discarded, so "x" appended after an emoticon gives null.
        TrieMatch<Emoticon> m = emoticonTrie.search(text);
        return (m == null || m.end == text.length()) ? m : null;
    }

    /**
     * Returns the index of the substring that corresponds to an emoticon match.
     *
     * @param input The string where the match should occur
     *
     * @return the index at which the match ends, or -1 if none
     */
    public int getMatchEnd(String input)
    {
        TrieMatch<Emoticon> m = emoticonTrie.search(input);
        return (m == null) ? -1 : m.end;
    }

    /**
     * Converts a text into a span text that graphically displays emoticon symbols.
     *
     * @param ctx         The activity context, used for resource access.
     * @param text        The text to be parsed into emoticons.
     * @param emoticonSize The emoticon size
     *
     * @return The SpannableString representation of the text.
     */
    public SpannableString toSpannable(Context ctx, String text, int emoticonSize)
    {
        // An endAt of -1 means no limit on where matches may end.
        return toSpannable(ctx, text, emoticonSize, -1, false);
    }

    /**
     * Converts a text into a span text that graphically displays emoticon symbols.
     *
     * @param ctx      The activity context, used for resource access.
     * @param text     The text to be parsed into emoticons.
     * @param emoticonSize The emoticon size
     * @param enforceSpace True if needed to take into account the surrounding spaces
     *
     * @return The SpannableString representation of the text.
     */
    public SpannableString toSpannable(Context ctx, String text, int emoticonSize, boolean enforceSpace)
    {
        return toSpannable(ctx, text, emoticonSize, -1, enforceSpace);
    }

    /**
     * Converts a text into a span text that graphically displays emoticon symbols.
     *
     * @param ctx          The activity context, used for resource access.
     * @param text         The text to be parsed into emoticons.
     * @param emoticonSize The emoticon size
     * @param endAt        The matching end at
     * @param enforceSpace True if needed to take into account the surrounding spaces
     *
     * @return The SpannableString representation of the text.
     */
    public SpannableString toSpannable(Context ctx, String text, int emoticonSize, int endAt, boolean enforceSpace)
    {
        SpannableString spannableString;

        // Dont do anything
        if (AppUtils.isUrl(text))
        {
            spannableString = new SpannableString(text);
        }
        else if (TextUtils.isEmpty(text) || ctx == null)
        {
            // An empty or null text, or a missing context, gives an empty spannable.
            spannableString = new SpannableString("");
        }
        else
        {
            spannableString = new SpannableString(text);

            // emoticonSize arrives as a dimension resource id and is replaced here by its pixel
            // size, truncated.
            emoticonSize = (int) ctx.getResources().getDimension(emoticonSize);

            TrieMatch<Emoticon> match;

            // Get a map of the link ranges, since we don't want to match inside
            SparseIntArray linkRanges = findLinkRanges(text);

            int start = 0;
            // Parse the message and fetch the emoticons one after the other
            while ((match = emoticonTrie.matchAt(text, start)).isFound() && ((endAt == -1) || (match.end() <= endAt)))
            {
                // Link
                Integer linkEnd = linkRanges.get(match.start());
                // SparseIntArray.get returns 0 for absent keys, and a link never ends at index 0.
                // So 0 means the match does not start inside a link.
                if (linkEnd != 0)
                {
                    // The link ranges include the end index itself, so scanning resumes one past
                    // it.
                    start = linkEnd + 1;
                    continue;
                }

                // Make sure we process the next non-spanned chars
                start = match.end();


                // With enforceSpace, a custom emoticon is always spanned. Any other emoticon needs
                // the text start or a space before it and a space right after it. So ":)" at the
                // very end is left as text until a space is typed.
                Emoticon emoticon = match.value();

                // Enforce the surrounding spaces if enforceSpace is true
                if (enforceSpace)
                {
                    // Custom place holders should always catch their surroundings
                    if ((emoticon.isCustom() || (match.start() == 0 || text.charAt(match.start() - 1) == ' ') && (start == text.length() || text.charAt(start) == ' ')) &&
                            (emoticon.isCustom() || start != text.length()))
                    {
                        ;// the following code will take care of this
                    }
                    else
                    {
                        // start has already moved past the match, so the text is skipped
                        // unchanged.
                        continue;
                    }
                }

                // Create a drawable and add it to the string
                Drawable d = CompatUtils.getDrawableCompat(emoticon.getCode());
                // A square of emoticonSize pixels, bottom-aligned with the line.
                d.setBounds(0, 0, emoticonSize, emoticonSize);

                // The span covers the expression characters, so the text itself stays unchanged
                // underneath the image.
                spannableString.setSpan(
                        new ImageSpan(d, ImageSpan.ALIGN_BOTTOM),
                        match.start(), match.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Clear the map of link ranges
            linkRanges.clear();
        }

        return spannableString;
    }

    /**
     * Maps every index from a URL or e-mail match start up to and including its last character
     * onto that last index. For example, a URL at 4..9 maps 4 through 9 to 9. The e-mail pass runs second and overwrites
     * overlapping keys.
     */
    public SparseIntArray findLinkRanges(String text)
    {
        // A map with the ranges of the text containing links that shouldn't be concealed
        SparseIntArray linkRanges = new SparseIntArray();

        // Compare against the web URLs
        Matcher urlMatcher = Patterns.WEB_URL.matcher(text);

        // Compare against the e-mail addresses
        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(text);

        // Look for web and e-mail links inside the text
        while (urlMatcher.find())
        {
            for (int i = urlMatcher.start(), end = urlMatcher.end() - 1; i <= end; i++)
            {
                linkRanges.put(i, end);
            }
        }
        while (emailMatcher.find())
        {
            for (int i = emailMatcher.start(), end = emailMatcher.end() - 1; i <= end; i++)
            {
                linkRanges.put(i, end);
            }
        }

        return linkRanges;
    }

    /**
     * Checks if the emoticons of two texts differ
     *
     * @param before The replaced string
     * @param after  The replacing string
     *
     * @return True if the matched emoticons differ, false otherwise
     */
    public boolean differsInEmoticons(CharSequence before, CharSequence after)
    {
        // Check for custom emoticon differences
        ArrayList<Pair<Emoticon, Integer>> b4Matches = new ArrayList<>();
        ArrayList<Pair<Emoticon, Integer>> afMatches = new ArrayList<>();

        // Records each emoticon with its end index, so a shift in position counts as a difference.
        // For example, ":)" and "a:)" differ.
        int start = 0;
        TrieMatch<Emoticon> t;
        while ((t = emoticonTrie.matchAt(before, start)).isFound())
        {
            start = t.end();
            b4Matches.add(new Pair<>(t.value, start));
        }

        start = 0;
        while ((t = emoticonTrie.matchAt(after, start)).isFound())
        {
            start = t.end();
            afMatches.add(new Pair<>(t.value, start));
        }

        // Check for custom emoticon or position differences
        int size = b4Matches.size();
        // A different number of emoticons settles it without comparing each one.
        if (size != afMatches.size())
        {
            return true;
        }

        for (int i = 0; i < size; i++)
        {
            Pair<Emoticon, Integer> b4Emoticon = b4Matches.get(i);
            Pair<Emoticon, Integer> afEmoticon = afMatches.get(i);

            if (!b4Emoticon.first.equals(afEmoticon.first) || !b4Emoticon.second.equals(afEmoticon.second))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if the number of emoticons in the input differs from the given amount
     *
     * @param emoticons The amount of emoticons
     * @param input     The text where the emoticon should be searched for
     *
     * @return True if the input does not contain that number, false otherwise
     */
    public boolean countEmoticons(int emoticons, String input)
    {
        // The results
        boolean valid = false;
        // Returns true when the count differs from the given number, false when it equals it.
        int matches = 0;

        // Search for all emoticons in the input
        TrieMatch<Emoticon> t;
        int start = 0;
        while ((t = emoticonTrie.matchAt(input, start)).isFound())
        {
            start = t.end();
            matches++;
        }

        // Check the amount of emoticons
        valid = matches != emoticons;
        return valid;
    }

    /**
     * If the two texts differ in emoticons, builds the spannable string
     * of the new text with the correct emoticons
     *
     * @param ctx          The activity context, used for resource access.
     * @param before       The replaced text
     * @param after        The replacing text
     * @param textSize     The emoticon size
     * @param endWithSpace True if needed to take into account the surrounding spaces
     * @param forceSetText True to build the spannable string even if the emoticons did not change
     *
     * @return The SpannableString of the new text, or null if nothing changed
     */
    public SpannableString toSpannableIfChanged(Context ctx, String before, String after, int textSize, boolean endWithSpace, boolean forceSetText)
    {
        // check if the spannable string should be changed
        boolean changed = (differsInEmoticons(before, after) && after.length() >= before.length()) || (forceSetText && after.length() >= before.length());
        // take the string and converts it to spannable string
        return changed ? toSpannable(ctx, after, textSize, endWithSpace) : null;
    }

    /**
     * @return The emoticon groups
     */
    public List<List<Emoticon>> getEmoticonGroups()
    {
        // Returns the live list. reset clears it and its group lists in place.
        return emoticonGroups;
    }

    /**
     * @return The Caching structure used for recently used emoticons
     */
    public GenericLruCache<String, Emoticon> getCache()
    {
        return cache;
    }

    /**
     * @return The list of resource ids of the recent emoticons/emojis
     */
    public List<Integer> getRecentEmoticonIds()
    {
        // Returns the live list, which is rebuilt on every reload.
        return recentEmoticonIds;
    }

    /**
     * Reloads even when the array id is unchanged. Listeners are notified even when the load
     * failed.
     */
    @Override
    public void onThemeChanged()
    {
        // Reload the emoticons for the new theme
        loaded = loadEmoticons(true);

        // Notify all reload listeners
        for (ReloadListener listener : reloadListeners)
        {
            listener.onLoaded();
        }
    }

    public interface ReloadListener
    {
        void onLoaded();
    }
}
