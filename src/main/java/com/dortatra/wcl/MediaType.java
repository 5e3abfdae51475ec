/*
 * Parses and holds a media type written as major/minor;name=value;...|subtype. The String
 * constructor clears every field to empty values, then parses in three steps: it cuts off the
 * subtype after the last pipe, then the parameters after the first semicolon, then splits what is
 * left at the first slash. The no-arg constructor leaves all four fields null until the setters
 * are used. equals and hashCode compare all four fields and tolerate nulls, while toString prints
 * only major/minor.
 */
package com.dortatra.wcl;

import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates a media type. The format is:
 * majortype/minortype;parameterName=parameterValue|subtype
 */

public class MediaType
{


	public enum Comparison
	{
	        COMPARE_MAJOR_MINOR,
		COMPARE_ALL
	};

	/**
	 * These are null after the no-arg constructor but never null after parse, which sets them to
	 * empty strings and an empty map before it reads anything.
	 */
	protected String m_majorType;
	protected String m_minorType;
	protected String m_subType;
	protected Map<String, String> m_parameters;

	public String getMajortype()
	{
		return this.m_majorType;
	}

	public void setMajortype(String majorType)
	{
		this.m_majorType = majorType;
	}

	public String getMinortype()
	{
		return this.m_minorType;
	}

	public void setMinortype(String minorType)
	{
		this.m_minorType = minorType;
	}

	public String getSubtype()
	{
		return this.m_subType;
	}

	public void setSubtype(String subType)
	{
		this.m_subType = subType;
	}

	public Map<String, String> getParameters()
	{
		return this.m_parameters;
	}

	public void setParameters(Map<String, String> parameters)
	{
		this.m_parameters = parameters;
	}

	public MediaType()
	{
	}

	public MediaType(String stringToSet)
	{
		parse(stringToSet);
	}

	@Override
	public String toString()
	{
		// Subtype and parameters are left out, so unequal instances can print the same. An
		// instance from the no-arg constructor prints "null/null".
		return m_majorType + "/" + m_minorType;
	}

	private void parse(final String stringToParse)
	{
		// This runs before the null check, so a null input still yields empty strings and an empty
		// map rather than nulls.
		reset();
		if (stringToParse == null)
			return;

		String workingStr = stringToParse;
		// The last pipe is used. For example, "text/plain;a=1|x" gives subtype "x" and leaves
		// "text/plain;a=1" for the later steps.
		int pipeIndex = workingStr.lastIndexOf('|');
		if (pipeIndex != -1)
		{
			m_subType = workingStr.substring(pipeIndex + 1);
			workingStr = workingStr.substring(0, pipeIndex);
		}

		// Parameters start at the first semicolon. Each pair is split only at its first '=', so
		// "a=b=c" stores a→"b=c", and a bare "a" stores a→"". If a name repeats, the later value
		// replaces the earlier one.
		int charIndex = workingStr.indexOf(';');
		if (charIndex != -1)
		{
			String withoutType = workingStr.substring(charIndex + 1);
			workingStr = workingStr.substring(0, charIndex);

			// Parse the parameters
			String[] pairs = withoutType.split(";");
			for (String pair : pairs)
			{
				String tempPair[] = pair.split("=", 2);
				if (tempPair.length == 2)
				{
					m_parameters.put(tempPair[0], tempPair[1]);
				}
				else
				{
					m_parameters.put(tempPair[0], "");
				}
			}
		}

		// With no slash, the whole remainder becomes the major type and the minor type stays "".
		charIndex = workingStr.indexOf('/');
		if (charIndex != -1)
		{
			m_majorType = workingStr.substring(0, charIndex);
			m_minorType = workingStr.substring(charIndex + 1);
		}
		else
		{
			m_majorType = workingStr;
		}
	}

	private void reset()
	{
		m_majorType = "";
		m_minorType = "";
		m_subType = "";
		m_parameters = new HashMap<String, String>();
	}

	@Override
	public int hashCode()
	{
		// It combines the same four fields that equals compares, so equal instances always hash
		// alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_majorType == null) ? 0 : m_majorType.hashCode());
		result = prime * result + ((m_minorType == null) ? 0 : m_minorType.hashCode());
		result = prime * result + ((m_parameters == null) ? 0 : m_parameters.hashCode());
		result = prime * result + ((m_subType == null) ? 0 : m_subType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This requires the exact same class, so a subclass instance never equals a MediaType.
		if (getClass() != obj.getClass())
			return false;
		MediaType other = (MediaType) obj;
		if (m_majorType == null)
		{
			if (other.m_majorType != null)
				return false;
		}
		else if (!m_majorType.equals(other.m_majorType))
			return false;
		if (m_minorType == null)
		{
			if (other.m_minorType != null)
				return false;
		}
		else if (!m_minorType.equals(other.m_minorType))
			return false;
		if (m_parameters == null)
		{
			if (other.m_parameters != null)
				return false;
		}
		else if (!m_parameters.equals(other.m_parameters))
			return false;
		if (m_subType == null)
		{
			if (other.m_subType != null)
				return false;
		}
		else if (!m_subType.equals(other.m_subType))
			return false;
		return true;
	}

}
