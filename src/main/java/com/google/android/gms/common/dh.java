/*
 * Passes its bytes to f.bc and overrides b() with a call to f.a.a.
 */
package com.google.android.gms.common;

final class dh extends f.bc
{
	dh(byte[] bytes)
	{
		super(bytes);
	}

	@Override
	protected byte[] b()
	{
		return f.a.a("");
	}
}
