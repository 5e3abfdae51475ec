package com.dortatra.wcl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract data representing an item in history.
 *
 * <p>A history Entry is an item that is typically viewed in a list in a user
 * interface. The Entry is abstracted into an interface to allow the user
 * interface to just call generic operations on the item without needing to know
 * the specific implementation.</p>
 */
public abstract class Entry
{
	/** Invalid history entry. */
	public static final int ENTRY_INVALID = -1;
	/** History chat entry. */
	public static final int ENTRY_CHAT = 1;
	/** History call entry. */
	public static final int ENTRY_CALL = 4;
	/** History group chat entry. */
	public static final int ENTRY_GROUP_CHAT = 8;
	/** History location entry. */
	public static final int ENTRY_LOCATION = 16;
	/** History file transfer bundle entry. */
	public static final int ENTRY_FILE_TRANSFER_BUNDLE = 32;
	/** History participant update entry. */
	public static final int ENTRY_PARTICIPANTS = 64;
	/** Call Composer final History entry */
	public static final int ENTRY_CALL_ANCHOR_END = 0x10000;
	/** Unanswered Call History entry */
	public static final int ENTRY_CALL_UNANSWERED = 0x4000;
	/** Call Composer On Call History entry */
	public static final int ENTRY_CALL_COMPOSER = 0x2000;
	/** In Call Sharing History entry */
	public static final int ENTRY_IN_CALL_SHARING = 0x8000;
	/** Draft History entry */
	public static final int ENTRY_DRAFT = 0x20000;
	/** Call Composer Initial History entry */
	public static final int ENTRY_CALL_ANCHOR_BEGIN = 0x400000;
	/** History file transfer entry. */
	public static final int ENTRY_FILE_TRANSFER = 2;
	/** History group file transfer entry. */
	public static final int ENTRY_GROUP_FT = 128;
	/** History video share entry. */
	public static final int ENTRY_VIDEO_SHARE = 512;
	/** History image share entry. */
	public static final int ENTRY_IMAGE_SHARE = 256;
	/** History blacklist entry */
	public static final int ENTRY_BLACKLIST = 1024;
	/** Int value that could be used to match all entry types.*/
	public static final int ENTRY_ALL = 0x7FFFFF;
	/** Chat Ad hoc conference participants info entry. */
	public static final int ENTRY_GROUP_CHAT_INFO = 0x1000;
	/** Group location entry. */
	public static final int ENTRY_GROUP_LOCATION = 0x0800;
	/** Group draft message entry. */
	public static final int ENTRY_GROUP_DRAFT = 0x040000;
	/** Media conference invite entry */
	public static final int ENTRY_CONFERENCE_CALL = 0x100000;
	/** Media conference participants info entry */
	public static final int ENTRY_CONFERENCE_CALL_INFO = 0x080000;
	/** Media conference call last entry */
	public static final int ENTRY_CONFERENCE_CALL_END = 0x200000;


	/** List of relations to history entries. */
	private HashMap<HistoryDefinitions.RelationType, List <Integer>> m_relations;

	/** Entry type. */
	private int m_type;
	/** Entry ID. */
	private int m_id;
	/**
	 * 0 until setHistoryId is called. No constructor sets it.
	 */
	private int m_historyId;
	/**
	 * Starts at 0 and changes only through setUnreadCount. It is not derived from relations.
	 */
	private int m_unreadCount;
	/** Spam flag. */
	private boolean m_spam;
	/**
	 * The draft fields stay null unless the five-argument constructor or setDraft supplies them.
	 */
	private String m_draftMsg;
	private MediaType m_draftMediaType;

	/**
	 * Construct an abstract entry.
	 *
	 * @param type entry type
	 * @param id entry identifier
	 * @param spam is entry spam
	 */
	public Entry(int type, int id, boolean spam)
	{
		super();

		m_type = type;
		m_id = id;
		m_spam = spam;

		// The map starts empty, so getRelations(type) returns null for a type never added.
		// getRelationCount returns 0 instead.
		m_relations = new HashMap <HistoryDefinitions.RelationType, List <Integer>> ();
	}

	/**
	 * Construct an abstract entry
	 * @param type Entry Type
	 * @param id entry identifier
	 * @param spam Whether peer is marked as spam
	 * @param draftMsg Draft Message Content (if any)
	 * @param draftMediaType Draft Message Media Type (if any)
	 */
	public Entry(int type, int id, boolean spam, String draftMsg, MediaType draftMediaType)
	{
		super();

		m_type = type;
		m_id = id;
		m_spam = spam;
		m_draftMsg = draftMsg;
		m_draftMediaType = draftMediaType;

		m_relations = new HashMap <HistoryDefinitions.RelationType, List <Integer>> ();
	}

	/**
	 * Equality uses only type and id. Spam, draft, history id, unread count and subclass are
	 * ignored.
	 */
	@Override
	public boolean equals(Object entry)
	{
		boolean isEqual;

		// Make sure this class is not equal to null
		if (entry == null)
		{
			isEqual = false;
		}
		// make sure entry refers to same type as this class
		else if (entry instanceof Entry)
		{
			Entry de = (Entry) entry;

			if (getType() == de.getType() && getId() == de.getId())
			{
				isEqual = true;
			}
			else
			{
				isEqual = false;
			}
		}
		// entry is a different class type
		else
		{
			isEqual = false;
		}

		return isEqual;
	}

	/**
	 * Hashes the same two fields equals compares, so equal entries hash alike. For example, id 5
	 * and ENTRY_CHAT (1) give 31 * (31 + 5) + 1 = 1117.
	 */
	@Override
	public int hashCode()
	{
		int hash = 1;
		hash = 31 * hash + m_id;
		hash = 31 * hash + m_type;
		return hash;
	}

    /**
     * Get draft message media type.
     *
     * @return draft message media type
     */
	public MediaType getDraftMediaType()
	{
		return m_draftMediaType;
	}

    /**
     * Get draft message.
     *
     * @return draft message
     */
	public String getDraftMessage()
	{
		return m_draftMsg;
	}

    /**
     * Set draft message.
     *
     * @param text message
     * @param mediaType media type
     */
	public void setDraft(String text, MediaType mediaType)
	{
		// Either argument may be null. Both are stored as given.
		m_draftMsg = text;
		m_draftMediaType = mediaType;
	}

	/**
	 * Get current history id.
	 *
	 * @return current history id
	 */
	public int getHistoryId()
	{
		return m_historyId;
	}

	/**
	 * Set current history id.
	 *
	 * @param historyId history id number
	 */
	public void setHistoryId(int historyId)
	{
		// Any value is stored as given. No range is checked.
		m_historyId = historyId;
	}

	/**
	 * Get entry type.
	 *
	 * <p>The entry type is one of the know enumerated types.</p>
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * Get entry identifier.
	 */
	public int getId()
	{
		return m_id;
	}

	/**
	 * Get unread count.
	 *
	 * @return unread count
	 */
	public int getUnreadCount() {
		return m_unreadCount;
	}

	/**
	 * Set unread count.
	 *
	 * @param unreadCount unread count
	 */
	public void setUnreadCount(int unreadCount) {
		// Any value, including a negative one, is stored as given.
		m_unreadCount = unreadCount;
	}

	/**
	  * Get peer.
	  */
	public abstract URI getPeer();

	 /**
	  * Get data
	 */
	public abstract Object getData();

	 /**
	  * Is the entry incoming?
	  */
	public abstract boolean isIncoming();

	 /**
	  * Is the entry something that needs displaying?
	  */
	public abstract boolean isDisplayed();

	 /**
	  * Has the entry timed out?
	  */
	public abstract boolean isTimedOut();

	/**
	 * Is spam?
	 */
	public boolean isSpam()
	{
		return m_spam;
	}

	/**
	 * Get timestamp of entry.
	 */
	public abstract Date getTimestamp();

	/**
	 * Get text preview of entry.
	 */
	public abstract String getTextPreview();

	/**
	 * Get history sort order.
	 */
	public abstract long getHistoryOrder();

	/**
	 * Get history timestamp
	 */
	public abstract Date getHistoryTimestamp();


	/**
	* Get Relations
	*/
	public HashMap<HistoryDefinitions.RelationType, List <Integer>> getRelations()
	{
	    // Returns the live map. Changes by the caller alter this entry's relations.
	    return m_relations;
	}

	/**
	 * Get Relations of a given type
	 */
	public List <Integer> getRelations(HistoryDefinitions.RelationType relationType)
	{
		// Returns null, not an empty list, when no list is stored for the type.
		return m_relations.get(relationType);
	}

	/**
	 * Get the amount of relations of a given type
	 */
	public int getRelationCount(HistoryDefinitions.RelationType relationType)
	{
		int count = 0;

		// The key check keeps a missing type from causing a NullPointerException. It counts as 0.
		if(m_relations.containsKey(relationType))
		{
		    count = m_relations.get(relationType).size();
		}

		return count;
	}
}
