package com.calmetra.wmc.components;

import java.util.Arrays;

/**
 * Class to store an emoticon data.
 */
public class Emoticon {

	/**
	 * Array of expressions for a specific emoticon.
	 */
	private String[] expressions;

	/**
	 * Int value relative to the emoticon code.
	 */
	private int code;

	/**
	 * Flag to indicate if the emoticon is visible or not
	 */
	private boolean visible;

	/**
	 * Flag to indicate if the emoticon is custom or not
	 */
	private boolean custom;

	/**
	 * Path for this emoticon image.
	 */
	protected String path;
	
	/**
	 * Constructor for the Emoticon class
	 * 
	 * @param expressions Array with emoticon expressions
	 * @param code Emoticon code
	 */
	public Emoticon(String[] expressions, int code) {
		this.expressions = expressions;
		this.code = code;
		this.visible = true;
		this.custom = false;
	}

	/**
	 * Constructor for the Emoticon class
	 * 
	 * @param expressions Array with emoticon expressions
	 * @param code Emoticon code
	 * @param visible Visible flag
	 * @param custom Custom flag
	 */
	public Emoticon(String[] expressions, int code, boolean visible, boolean custom) {
		this.expressions = expressions;
		this.code = code;
		this.visible = visible;
		this.custom = custom;
	}

	/**
	 * Default constructor for the Emoticon class
	 */
	public Emoticon() {
		// Leaves expressions null, so getLongestExpression throws until setExpressions is called.
		this.code = 0;
		this.visible = true;
		this.custom = false;
	}

	/**
	 * Get an array with all the possible emoticon expressions.
	 * 
	 * @return String Emoticon expressions
	 */
	public String[] getExpressions() {
		// Returns the stored array itself, so changes to it alter this emoticon.
		return expressions;
	}

	/**
	 * Gets the emoticon code
	 * 
	 * @return Emoticon code as int
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Gets the visibility of the emoticon
	 *
	 * @return Boolean value referent to the visibility of the emoticon
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Get the path for the emoticon image.
	 *
	 * @return Path of the image.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Set the path for this emoticon image
	 *
	 * @param path String with the path of the emoticon image.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Gets the custom member that represents if emoticon is custom
	 * 
	 * @return Boolean that represents if emoticon is custom
	 */
	public boolean isCustom() {
		return custom;
	}

	/**
	 * Replaces the expressions array with a single expression
	 * 
	 * @param string Expression to be stored in array
	 */
	public void setExpressions(String string) {
		// Any earlier expressions are dropped; afterwards the array always has length one.
		this.expressions = new String[1];
		this.expressions[0] = string;
	}
	
	/*
	 *  (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		
		// Equality uses only the code; expressions, path and flags are ignored, so two emoticons
		// with the same code are equal.
		if (code != ((Emoticon)obj).code)
			return false;
		
		return true;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Matches equals, which compares only the code.
		return code;
	}

	/**
	 * Returns the longest expression on the expressions list (the first one on ties)
	 * 
	 * @return Longest emoticon expression
	 */
	public String getLongestExpression() {
		// Requires at least one expression; an empty array throws ArrayIndexOutOfBoundsException.
		// Example: {"ab", "abc"} returns "abc".
		String longest = expressions[0];
		for (String expr : expressions) {
			if (longest.length() < expr.length()) {
				longest = expr;
			}
		}
		return longest;
	}
	
	@Override
	public String toString() {
    	return "Emoticon [expressions=" + Arrays.toString(expressions) + ", path=" + path
        		+ "]";
	}
}
