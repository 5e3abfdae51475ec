/*
 * Holds the settings for a history query: peer URI, group or non-group chat, spam or non-spam,
 * time window, relation types, option flags, and paging by offset and count. Every getter and
 * setter is native and there are no Java fields, so the values live on the native side. jniCtor
 * and jniDtor override hooks of the Native base class.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;

import java.util.Date;
import java.util.List;

public class HistoryFilter extends Native
{
    /*
     * Public definitions
     */
    public final static int FLAG_IGNORE_EMPTY_CALLS                 = 1;
    public final static int FLAG_INCLUDE_ENRICHED_CALL_DATA         = 2;
    public final static int FLAG_ONLY_FINAL_STATES                  = 4;
    public final static int FLAG_ONLY_SUCCESSFUL_FINAL_STATES       = 8;
    public final static int FLAG_IGNORE_BROADCAST_XMS               = 16;

    public enum UriFilterType
    {
        IGNORE,
        GROUP_CHAT,
        NON_GROUP_CHAT;
        
        /**
         * Maps 0, 1 and 2 to IGNORE, GROUP_CHAT and NON_GROUP_CHAT in declaration order. Any other
         * value, such as 3, leaves val unset and returns null.
         */
        private static UriFilterType fromInt(int i)
        {
            UriFilterType val = null;
            
            switch(i)
            {
                case 0:
                {
                    val = IGNORE;
                    break;
                }
                case 1:
                {
                    val = GROUP_CHAT;
                    break;
                }
                case 2:
                {
                    val = NON_GROUP_CHAT;
                    break;
                }
            }
            
            return val;
        }
    }

    public enum SpamFilterType
    {
        IGNORE,
        SPAM,
        NON_SPAM;

        /**
         * Uses the same scheme as UriFilterType.fromInt: 0, 1 and 2 give IGNORE, SPAM and
         * NON_SPAM, and any other value returns null.
         */
        private static SpamFilterType fromInt(int i)
        {
            SpamFilterType val = null;

            switch(i)
            {
                case 0:
                {
                    val = IGNORE;
                    break;
                }
                case 1:
                {
                    val = SPAM;
                    break;
                }
                case 2:
                {
                    val = NON_SPAM;
                    break;
                }
            }

            return val;
        }
    }
    /*
     * Public API
     */
    public HistoryFilter()
    {
        super();
    }

    public native void setUri(URI uri);
    public native URI getUri();
    public native void setUriFilter(UriFilterType filter);
    public native UriFilterType getUriFilter();
    public native void setSpamFilter(SpamFilterType filter);
    public native SpamFilterType getSpamFilter();
    /**
     * Takes a bit mask rather than a single type, so several history types can be selected in one
     * call.
     */
    public native void setTypes(int bitMask);
    public native int getTypes();
    public native void setStartTime(Date startTime);
    public native Date getStartTime();
    public native void setEndTime(Date endTime);
    public native Date getEndTime();
    public native void setRelationTypes(List<HistoryDefinitions.RelationType> types);
    public native List<HistoryDefinitions.RelationType> getRelationTypes();
    public native void setFlags(int flags);
    public native int addFlag(int flag);
    public native int removeFlag(int flag);
    public native int getFlags();

    public native void setOffset(long offset);
    public native long getOffset();
    public native void setCount(long count);
    public native long getCount();
    /*
     * Private API
     */
    @Override
    protected native long jniCtor();
    
    @Override
    protected native void jniDtor(long handle);
}
