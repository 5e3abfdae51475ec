/*
 * Adds a typed payload to Entry: both constructors set m_data after the superclass constructor,
 * and getData returns it unchanged.
 */
package com.dortatra.wcl;

public abstract class TemplatedEntry<T> extends Entry {
	
	protected T m_data;
	
	public TemplatedEntry(int id, int sequence, T data, boolean sorted) {
		super(id, sequence, sorted);
		m_data = data;
	}

	public TemplatedEntry(int id, int sequence, T data, boolean sorted, String dataAsString, MediaType type) {
		super(id, sequence, sorted, dataAsString, type);
		m_data = data;
	}
	
	@Override
	public T getData() {
		return m_data;
	}
}
