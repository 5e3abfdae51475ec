package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.Location.LocationType;
import java.util.Date;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind Location: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(Location.class)
public class ShadowLocation extends ShadowFileTransferInfo {

	@RealObject
	private Location real;

	@Implementation
	protected void setAddress(String address) {
		Store.rec(real).put("address", address);
	}

	@Implementation
	protected String getAddress() {
		return Store.rec(real).<String>get("address", null);
	}

	@Implementation
	protected void setLatitude(double latitude) {
		Store.rec(real).put("latitude", latitude);
	}

	@Implementation
	protected double getLatitude() {
		return Store.rec(real).get("latitude", (Number) 0).doubleValue();
	}

	@Implementation
	protected void setLongitude(double longitude) {
		Store.rec(real).put("longitude", longitude);
	}

	@Implementation
	protected double getLongitude() {
		return Store.rec(real).get("longitude", (Number) 0).doubleValue();
	}

	@Implementation
	protected void setPrecision(double precision) {
		Store.rec(real).put("precision", precision);
	}

	@Implementation
	protected double getPrecision() {
		return Store.rec(real).get("precision", (Number) 0).doubleValue();
	}

	@Implementation
	protected void setLocationLabel(String address) {
		Store.rec(real).put("locationLabel", address);
	}

	@Implementation
	protected String getLocationLabel() {
		return Store.rec(real).<String>get("locationLabel", null);
	}

	@Implementation
	protected void setUrl(String url) {
		Store.rec(real).put("url", url);
	}

	@Implementation
	protected String getUrl() {
		return Store.rec(real).<String>get("url", null);
	}

	@Implementation
	protected void setLocationType(LocationType type) {
		Store.rec(real).put("locationType", type);
	}

	@Implementation
	protected LocationType getLocationType() {
		return Store.rec(real).<LocationType>get("locationType", LocationType.values()[0]);
	}

	@Implementation
	protected void setValidity(Date date) {
		Store.rec(real).put("validity", date);
	}

	@Implementation
	protected Date getValidity() {
		return Store.rec(real).<Date>get("validity", null);
	}

	@Implementation
	protected boolean isFromContentShare() {
		return Store.rec(real).flag("fromContentShare");
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}
}
