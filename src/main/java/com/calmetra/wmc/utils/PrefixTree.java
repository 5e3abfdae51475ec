package com.calmetra.wmc.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Prefix tree (trie) mapping string keys to values.
 */
public class PrefixTree<A>
{

    /**
     * A non-null key marks the end of a stored word. value may still be null at that node.
     */
    private String              key      = null;
    private A                   value    = null;

    private Map<Character, PrefixTree<A>> children = new HashMap<>();

    /**
     * Inserts in this tree a key and a value.
     * 
     * @param k
     *        The key.
     * @param v
     *        The value.
     */
    public void put(final String k, final A v)
    {

        // Null and empty keys are ignored, so the root never holds a word.
        if (k == null || "".equals(k))
        {
            return;
        }

        putAt(k, 0, v);

    }

    /**
     * Descends one node per character; the recursion depth equals the key length.
     */
    private void putAt(final String k, final int i, final A v)
    {

        if (i > k.length() - 1)
        {
            this.key = k;
            this.value = v;
        }
        else
        {
            final Character c = k.charAt(i);
            PrefixTree<A> child = children.get(c);
            if (child == null)
            {
                child = new PrefixTree<A>();
                children.put(c, child);
            }
            child.putAt(k, i + 1, v);
        }

    }

    /**
     * Clears this tree.
     */
    public void clear()
    {

        this.key = null;
        this.value = null;
        this.children.clear();

    }

    /**
     * Matches a word starting from the first character of the text.
     * 
     * @param str
     *        Text to search in.
     * @return The match, or an empty TrieMatch if there is no match.
     */
    public TrieMatch<A> match(final String str)
    {

        return matchAt(str, 0);

    }

    /**
     * Searches the whole string for stored words.
     * 
     * @param str
     *        the string to search in.
     * @return the last match found, or <code>null</code> if none.
     **/
    public TrieMatch<A> search(final String str)
    {

        return searchFrom(str, 0);

    }

    /**
     * Finds the first position at or after <code>startingFrom</code> where a stored word begins
     * and returns the longest stored word starting there. For the sentence "foobar", if "foo" and
     * "foobar" are both stored in the prefix tree, then "foobar" will be matched.
     * 
     * @param str
     *        the string to search in.
     * @param startingFrom
     *        the index to start searching from
     * @return a TrieMatch with start, end, and data of the match, or an empty TrieMatch if there
     *         is no match.
     **/
    public TrieMatch<A> matchAt(final CharSequence str, final int startingFrom)
    {

        TrieMatch<A> result;

        // Example: with "foo"→1 and "foobar"→2 stored, matchAt("xfoobarz", 0) finds nothing at
        // i=0. At i=1 it passes "foo" (end 4), then "foobar" (end 7), and stops at 'z', giving
        // start 1, end 7 and value 2.
        for (int i = startingFrom; i < str.length(); i++)
        {
            final Character c = str.charAt(i);
            PrefixTree<A> child = children.get(c);
            // j is the exclusive end of the path walked so far.
            int j = i + 1;
            // Reset for each start, so only words beginning at i count.
            result = null;
            while (child != null)
            {
                if (child.getKey() != null)
                {
                    result = new TrieMatch<A>(true, i, j, child.getValue());
                }

                if (j < str.length())
                {
                    child = child.getChildren().get(
                            Character.valueOf(str.charAt(j)));
                }
                else
                {
                    child = null;
                }
                j++;
            }

            if (result != null)
            {
                return result;
            }
        }

        // Returned on no match. searchFrom treats any match with a null value the same way.
        return new TrieMatch<A>();
    }

    /**
     * Repeatedly matches words starting at the <code>from</code> character of the String. After a
     * match longer than one character, searching continues at its last character, so matches may
     * overlap by one character.
     * 
     * @param str
     *        the string to search in.
     * @param from
     *        the index to start searching from
     * @return the last match that has a value, or <code>null</code> if none.
     **/
    public TrieMatch<A> searchFrom(final CharSequence str, final int from)
    {

        // Example: with "ab" and "bc" stored, "abc" matches "ab" at 0..2, resumes at 1 and matches
        // "bc" at 1..3. It returns "bc", the last match.
        TrieMatch<A> result = null;
        int i = from;

        while (i < str.length())
        {
            final TrieMatch<A> searchResult = matchAt(str, i);
            if (searchResult != null && searchResult.value != null)
            {
                result = searchResult;
                // The step back is only for longer matches. For a one-character match, end - 1
                // equals start and the loop would never advance.
                if (searchResult.end - searchResult.start > 1)
                {
                    i = searchResult.end - 1;
                }
                else
                {
                    i = searchResult.end;
                }
            }
            else
            {
                i += 1;
            }
        }

        return result;
    }

    /**
     * Returns the children for this node.
     * 
     * @return The children of this node.
     */
    public Map<Character, PrefixTree<A>> getChildren()
    {

        return children;

    }

    /**
     * Gets the key.
     * 
     * @return The key of this node.
     */
    public String getKey()
    {

        return key;

    }

    /**
     * Gets the value for the node.
     * 
     * @return The value for this node.
     */
    public A getValue()
    {

        return value;

    }

}
