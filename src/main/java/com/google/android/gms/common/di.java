/*
 * Passes its bytes to f.bc and overrides b() with a call to f.a.a.
 */
package com.google.android.gms.common;

final class di extends f.bc
{
	di(byte[] bytes)
	{
		super(bytes);
	}

	@Override
	protected byte[] b()
	{
		return f.a.a("");
	}
}
