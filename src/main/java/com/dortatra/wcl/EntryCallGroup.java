package com.dortatra.wcl;

import android.util.Pair;

import java.util.List;

/**
 * Group of call entries with one peer. The class has no setters, and each getter returns null
 * until its field is filled.
 */
public class EntryCallGroup
{

	private URI m_peer;
	private Entry m_lastEntry;
	private List <Pair <Integer, Integer>> m_groupEntries;


	/**
	 * Get the peer URI of the call group entries
	 *
	 * @return URI
	 */
	public URI getUri()
	{
		return m_peer;
	}

	/**
	 * Get last call entry of a group call collapse
	 *
	 * @return Entry
	 */
	public Entry getLastEntry()
	{
		return m_lastEntry;
	}

	/**
	 * Get all call group entries
	 *
	 * @return List <Pair <Integer, Integer>>
	 */
	public List <Pair <Integer, Integer>> getGroupEntries()
	{
		// Returns the stored list itself, not a copy.
		return m_groupEntries;
       	}


}
