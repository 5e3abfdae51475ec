package com.calmetra.wmc.utils;

/**
 * Result of a {@link PrefixTree} lookup: whether a stored word was found, where it starts and ends
 * (exclusive) in the searched text, and the value stored for it.
 *
 * @param <A> type of the stored values
 */
public class TrieMatch<A>
{
    public final boolean found;

    public final int start;

    public final int end;

    public final A value;

    /**
     * An empty match (nothing found).
     */
    public TrieMatch()
    {
        this(false, -1, -1, null);
    }

    public TrieMatch(boolean found, int start, int end, A value)
    {
        this.found = found;
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public boolean isFound()
    {
        return found;
    }

    public int start()
    {
        return start;
    }

    public int end()
    {
        return end;
    }

    public A value()
    {
        return value;
    }
}
