/*
 * Sticker subclass whose equality and hash also depend on a path value. Both equals and hashCode
 * build on the Sticker versions and add url and path, so items that compare equal also hash alike.
 */
package obfuscated;

/**
 * 
 * Object that represents a selfie sticker
 * 
 * 
 */
public class SelfieStickerItem extends Sticker
{

	/**
	 * Creates an item with a null sticker id.
	 */
	public SelfieStickerItem()
	{
		super(null);
	}

	/**
	 * Default constructor
	 * 
	 * @param stickerId
	 */
	public SelfieStickerItem(String stickerId)
	{
		super(stickerId);
	}

	/**
	 * Method that provides a String representation of this
	 * sticker
	 */
	@Override
	public String toString()
	{
		return "SelfieSticker [mName=" + name + ", mIsProtected=" + protectedFlag
				+ ", mUrl=" + url + ", mPreviewUrl=" + previewUrl + "]";
	}

	/**
	 * Extends the Sticker hash with url and path, the same two fields that equals compares.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	/**
	 * Equal only if Sticker equality holds, the classes match exactly, and url and path are each
	 * both null or equal; the other item's path is read through getPath.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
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
		if (path == null)
		{
			if (other.getPath() != null)
				return false;
		}
		else if (!path.equals(other.getPath()))
			return false;
		return true;
	}

}
