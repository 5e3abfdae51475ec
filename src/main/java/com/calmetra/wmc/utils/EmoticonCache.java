package com.calmetra.wmc.utils;

import com.calmetra.wmc.components.Emoticon;

import obfuscated.GenericLruCache;

/**
 * The Class EmoticonCache.
 */
class EmoticonCache extends GenericLruCache<String, Emoticon>
{

    final EmoticonManager m;

    /**
     * Instantiates a new emoticon cache.
     *
     * @param maxSize the max size
     */
    EmoticonCache(EmoticonManager m, int maxSize)
    {
        super(maxSize);
        this.m = m;
    }

    /**
     * Every entry weighs 1, so the maxSize passed in counts emoticons rather than bytes.
     */
    @Override
    protected int sizeOf(String key, Emoticon value)
    {
        return weigh(key, value);
    }

    /**
     * Every emoticon counts as one entry
     */
    protected int weigh(String key, Emoticon value)
    {
        return 1;
    }
}
