package com.dortatra.wcl;

import java.util.Date;

/**
 * Exposes getters only. getMask tells which groups of fields carry values for a given instance.
 */
public class AppSettingsDefinitionsFormatData
{
	/**
	 * Bit flags returned by getMask. Each is a distinct power of two, so they combine with OR,
	 * e.g. MASK_TEXT | MASK_FILETRANSFER = 0x05.
	 */
	public static final int MASK_TEXT = 0x01;
	public static final int MASK_IMPORTANCE = 0x02;
	public static final int MASK_FILETRANSFER = 0x04;
	public static final int MASK_LOCATION_DATA = 0x08;
	public static final int MASK_LOCATION_ADDRESS = 0x10;

	/**
	 * Starts at 0, meaning no group is flagged. A field that was never assigned keeps its Java
	 * default (null, false or 0), so check the bit before relying on a getter.
	 */
	private int m_mask = 0;

	private boolean m_isImportant;
	private String m_text;

	private long m_ftSize;
	private String m_ftUrl;
	private MediaType m_ftMediaType;
	private Date m_ftExpireDate;
	private String m_ftExtension;

	private String m_locationUrl;
	private String m_locationAddress;
	private double m_locationLatitude;
	private double m_locationLongitude;

	private URI m_peer;

	/** 
	 * Gets the fields set in this structure
	 * @return a mask containing the fields being set in this structure
	 */
	public int getMask()
	{
		// Test single groups with a bitwise AND, e.g. (getMask() & MASK_LOCATION_DATA) != 0.
		return m_mask;
	}

        /** 
	 * Gets the peer
	 * @return the peer
	 */
	public URI getPeer(){
		return m_peer;
	}

	/** 
	 * Gets the IsImportant flag
	 * @return the IsImportant flag
	 */
	public boolean getIsImportant(){
		return m_isImportant;
	}

	/** 
	 * Gets the text body
	 * @return the text body
	 */
	public String getText(){
		return m_text;
	}

	/** 
	 * Gets the file transfer size
	 * @return the file transfer size
	 */
	public long getFTSize(){
		return m_ftSize;
	}

	/** 
	 * Gets the file transfer URL
	 * @return the file transfer URL
	 */
	public String getFTURL(){
		return m_ftUrl;
	}

	/** 
	 * Gets the file transfer media type
	 * @return the file transfer media type
	 */
	public MediaType getFTMediaType(){
		return m_ftMediaType;
	}

	/** 
	 * Gets the file transfer expire date
	 * @return the file transfer expire date
	 */
	public Date getFTExpireDate(){
		return m_ftExpireDate;
	}

	/** 
	 * Gets the file transfer extension
	 * @return the file transfer extension
	 */
	public String getFTExtension(){
		return m_ftExtension;
	}

	/** 
	 * Gets the location address
	 * @return the location address
	 */
	public String getLocationAddress(){
		return m_locationAddress;
	}

	/** 
	 * Gets the location URL
	 * @return the location URL
	 */
	public String getLocationUrl(){
		return m_locationUrl;
	}

	/** 
	 * Gets the location latitude
	 * @return the location latitude
	 */
	public double getLocationLatitude(){
		return m_locationLatitude;
	}

	/** 
	 * Gets the location longitude
	 * @return the location longitude
	 */
	public double getLocationLongitude(){
		return m_locationLongitude;
	}
}
