package com.calmetra.wmc.capabilities;

/**
 * Holds a mimetype with its enabled and available flags. Equality and hashing use only the
 * mimetype, so two entries that differ only in their flags are treated as the same key in sets and
 * maps.
 */
public class CapabilityMimetype {

	private boolean enabled = false;
	private boolean available = false;
	private String mimetype;

	/**
	 * Constructor
	 */
	public CapabilityMimetype() {
	}

	/**
	 * Constructor
	 * 
	 * @param enabled Enabled flag
	 * @param mimetype Mimetype
	 * @param available Available flag
	 */
	public CapabilityMimetype(boolean enabled, String mimetype, boolean available) {
		this.enabled = enabled;
		this.mimetype = mimetype;
		this.available = available;
	}

	/**
	 * Returns the enabled flag
	 * 
	 * @return the enabled flag
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Returns the available flag
	 * 
	 * @return the available flag
	 */
	public boolean getAvailable() {
		return available;
	}

	/**
	 * Returns the mimetype
	 * 
	 * @return the mimetype
	 */
	public String getMimetype() {
		return mimetype;
	}

	@Override
	public String toString() {
		return "CapabilityServiceMimetype [mAvailable=" + available + ", mMimetype=" + mimetype + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null mimetype hashes as 0, which gives 31 * 1 + 0 = 31.
		result = prime * result + ((mimetype == null) ? 0 : mimetype.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		CapabilityMimetype other = (CapabilityMimetype) obj;
		if (mimetype == null) {
			if (other.mimetype != null)
				return false;
		} else if (!mimetype.equals(other.mimetype))
			return false;
		return true;
	}
}
