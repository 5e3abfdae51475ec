package obfuscated;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.components.Emoticon;

/**
 * 
 * Object that represents a sticker
 * 
 * 
 */
public class Sticker extends Emoticon
{
	/**
	 * The sticker id
	 */
	private String stickerId;

	/**
	 * The name
	 */
	protected String name;

	/**
	 * If the sticker is protected
	 */
	protected boolean protectedFlag;

	/**
	 * The sticker url
	 */
	protected FileStorePath url;

	/**
	 * The sticker preview url
	 */
	protected FileStorePath previewUrl;

	/**
	 * Default constructor
	 * 
	 * @param stickerId
	 *            The identifier of the sticker
	 */
	public Sticker(String stickerId)
	{
		// Only the id is set here. Name, url and preview url stay null until their setters run.
		super();
		this.stickerId = stickerId;		
	}



	/**
	 * Setter of the name attribute
	 *
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Setter of the isProtected attribute
	 *
	 * @param isProtected
	 *            the isProtected to set
	 */
	public void setProtected(boolean isProtected)
	{
		this.protectedFlag = isProtected;
	}

	/**
	 * Setter of the mPreviewUrl attribute
	 *
	 * @param previewUrl
	 *            the previewUrl to set
	 */
	public void setPreviewUrl(FileStorePath previewUrl)
	{
		this.previewUrl = previewUrl;
	}

	/**
	 * Getter of the stickerId attribute
	 *
	 * @return the stickerId
	 */
	public String getStickerId()
	{
		return stickerId;
	}

	/**
	 * Setter of the url attribute
	 *
	 * @param mUrl
	 *            the url to set
	 */
	public void setUrl(FileStorePath mUrl)
	{
		this.url = mUrl;
	}

	/**
	 * Gets the mUrl
	 * 
	 * @return the mUrl
	 */
	public FileStorePath getUrl()
	{
		return url;
	}

	/**
	 * Getter of the name attribute
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the mPreviewUrl
	 * 
	 * @return the mPreviewUrl
	 */
	public FileStorePath getPreviewUrl()
	{
		return previewUrl;
	}

	@Override
	public String toString()
	{
		return "Sticker [mName=" + name + ", mIsProtected=" + protectedFlag
				+ ", mUrl=" + url + ", mPreviewUrl=" + previewUrl + "]";
	}

	/**
	 * Only url is added to the parent hash. Name, id and the protected flag play no part in
	 * equality.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class matching means a Sticker never equals a subclass instance such as
		// SelfieStickerItem.
		if (getClass() != obj.getClass())
			return false;
		Sticker other = (Sticker) obj;
		if (url == null)
		{
			if (other.url != null)
				return false;
		}
		else if (!url.equals(other.url))
			return false;
		return true;
	}


}
