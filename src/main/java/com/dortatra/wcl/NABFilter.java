package com.dortatra.wcl;

/**
 * Filter object to be used when fetching contacts
 *
 * @see NABAPI#retrieveContactListFiltered(NABAPI.GetContactsCallback, NABFilter)
 */
public class NABFilter
{
	protected SortFilterOrder m_sortFilterOrder;
	protected SortFilterType m_sortFilterType;
	/**
	 * Count and offset are stored as given. Nothing here rejects negative values.
	 */
	protected long m_count;
	protected long m_offset;

    /**
     * Retrieves the amount of contacts to load from the currently filtered list
     * @return Count
     * @see NABAPI.GetContactsCallback
     * @see NABAPI#retrieveContactListFiltered(NABAPI.GetContactsCallback, NABFilter)
     */
    public long getCount()
	{
		return m_count;
	}

    /**
     * Retrieves the offset to start fetching from
     * @return Offset
     * @see NABAPI.GetContactsCallback
     * @see NABAPI#retrieveContactListFiltered(NABAPI.GetContactsCallback, NABFilter)
     */
    public long getOffset()
	{
		return m_offset;
	}

    /**
     * Retrieves the order of the contact list
     * @return Asc or Desc
     * @see NABAPI.GetContactsCallback
     * @see NABAPI#retrieveContactListFiltered(NABAPI.GetContactsCallback, NABFilter)
     */
    public SortFilterOrder getSortFilterOrder()
	{
		return m_sortFilterOrder;
	}

    /**
     * Retrieves the type used to sort the contact list
     * @return Sort type
     * @see NABAPI.GetContactsCallback
     * @see NABAPI#retrieveContactListFiltered(NABAPI.GetContactsCallback, NABFilter)
     */
    public SortFilterType getSortFilterType()
	{
		return m_sortFilterType;
	}

    /**
     * Sets the amount of contacts to load from the currently filtered list
     * @param count Count to set
     * @see NABFilter#getCount()
     */
    public void setCount(long count)
	{
		this.m_count = count;
	}

    /**
     * Sets the offset to start fetching from
     * @param offset Offset to set
     * @see NABFilter#getOffset()
     */
    public void setOffset(long offset)
	{
		this.m_offset = offset;
	}

    /**
     * Sets the order of the contact list
     * @param sortFilterOrder Asc or Desc
     * @see NABFilter#getSortFilterOrder()
     */
    public void setSortFilterOrder(SortFilterOrder sortFilterOrder)
	{
		this.m_sortFilterOrder = sortFilterOrder;
	}

    /**
     * Sets the type used to sort the contact list
     * @param sortFilterType Sort type
     * @see NABFilter#getSortFilterType()
     */
    public void setSortFilterType(SortFilterType sortFilterType)
	{
		this.m_sortFilterType = sortFilterType;
	}

    public enum SortFilterOrder {
		SORT_ORDER_ASC, SORT_ORDER_DESC;

		/**
		 * Numbers follow declaration order; any other value gives null.
		 */
		private static SortFilterOrder fromInt(int value) {
			switch (value) {
			case 0:
				return SORT_ORDER_ASC;
			case 1:
				return SORT_ORDER_DESC;
			default:
				return null;
			}
		}
	}

	public enum SortFilterType {
		SORT_TYPE_DISPLAYNAME, SORT_TYPE_GIVENNAME, SORT_TYPE_SURNAME;

		/**
		 * Numbers follow declaration order; any other value gives null.
		 */
		private static SortFilterType fromInt(int value) {
			switch (value) {
			case 0:
				return SORT_TYPE_DISPLAYNAME;
			case 1:
				return SORT_TYPE_GIVENNAME;
			case 2:
				return SORT_TYPE_SURNAME;
			default:
				return null;
			}
		}
	}

	/**
	 * Defaults: ascending, sorted by given name, count 0 and offset 0. Sorting is by given name,
	 * not display name, unless the type is set.
	 */
	public NABFilter()
	{
		this.m_sortFilterOrder = SortFilterOrder.SORT_ORDER_ASC;
		this.m_sortFilterType = SortFilterType.SORT_TYPE_GIVENNAME;
		this.m_count = 0;
		this.m_offset = 0;
	}
}
