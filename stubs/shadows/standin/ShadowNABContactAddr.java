package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.NABContactAddr.AddrType;
import com.dortatra.wcl.NABContactAddr.ContactType;
import com.dortatra.wcl.jni.Native;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind NABContactAddr: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(NABContactAddr.class)
public class ShadowNABContactAddr {

	@RealObject
	private NABContactAddr real;

	@Implementation
	protected String getLabel() {
		return Store.rec(real).<String>get("label", null);
	}

	@Implementation
	protected AddrType getType() {
		return Store.rec(real).<AddrType>get("type", AddrType.values()[0]);
	}

	@Implementation
	protected String getValue() {
		return Store.rec(real).<String>get("value", null);
	}

	@Implementation
	protected void setLabel(String label) {
		Store.rec(real).put("label", label);
	}

	@Implementation
	protected void setType(AddrType type) {
		Store.rec(real).put("type", type);
	}

	@Implementation
	protected void setValue(String value) {
		Store.rec(real).put("value", value);
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}
}
