package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.jni.Native;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import java.util.Date;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind NABContact: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(NABContact.class)
public class ShadowNABContact {

	@RealObject
	private NABContact real;

	@Implementation
	protected int getId() {
		return Store.rec(real).num("id");
	}

	@Implementation
	protected String getDisplayName() {
		return Store.rec(real).<String>get("displayName", null);
	}

	@Implementation
	protected String getFirstName() {
		return Store.rec(real).<String>get("firstName", null);
	}

	@Implementation
	protected String getSurname() {
		return Store.rec(real).<String>get("surname", null);
	}

	@Implementation
	protected boolean getIsMyProfile() {
		return Store.rec(real).flag("isMyProfile");
	}

	@Implementation
	protected boolean getStarred() {
		return Store.rec(real).flag("starred");
	}

	@Implementation
	protected FileStorePath getPicturePath() {
		// the core hands a picture path with every contact, empty while the contact has none
		return Store.rec(real).<FileStorePath>get("picturePath", new FileStorePath());
	}

	@Implementation
	protected List<NABContactAddr> getEmails() {
		return Store.rec(real).<List<NABContactAddr>>get("emails", new java.util.ArrayList<>());
	}

	@Implementation
	protected List<NABContactAddr> getNumbers() {
		return Store.rec(real).<List<NABContactAddr>>get("numbers", new java.util.ArrayList<>());
	}

	@Implementation
	protected List<String> getOrganizations() {
		return Store.rec(real).<List<String>>get("organizations", new java.util.ArrayList<>());
	}

	@Implementation
	protected Date getTimestamp() {
		return Store.rec(real).<Date>get("timestamp", null);
	}

	@Implementation
	protected void setId(int id) {
		Store.rec(real).put("id", id);
	}

	@Implementation
	protected void setDisplayName(String displayName) {
		Store.rec(real).put("displayName", displayName);
	}

	@Implementation
	protected void setFirstName(String firstName) {
		Store.rec(real).put("firstName", firstName);
	}

	@Implementation
	protected void setSurname(String surname) {
		Store.rec(real).put("surname", surname);
	}

	@Implementation
	protected void setIsMyProfile(boolean myProfile) {
		Store.rec(real).put("isMyProfile", myProfile);
	}

	@Implementation
	protected void setStarred(boolean starred) {
		Store.rec(real).put("starred", starred);
	}

	@Implementation
	protected void setPicturePath(FileStorePath picturePath) {
		Store.rec(real).put("picturePath", picturePath);
	}

	@Implementation
	protected void setEmails(List<NABContactAddr> emails) {
		Store.rec(real).put("emails", emails);
	}

	@Implementation
	protected void setNumbers(List<NABContactAddr> numbers) {
		Store.rec(real).put("numbers", numbers);
	}

	@Implementation
	protected void setOrganizations(List<String> organizations) {
		Store.rec(real).put("organizations", organizations);
	}

	@Implementation
	protected void setTimestamp(Date timestamp) {
		Store.rec(real).put("timestamp", timestamp);
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}
}
