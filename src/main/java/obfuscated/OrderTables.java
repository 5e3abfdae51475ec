/*
 * Supplies ordered arrays of ContactsContract phone type codes, chosen by the contacts data source
 * in AppPreferences. There is a full table and a shorter alternative table, each with an ANDROID
 * and a NAB variant, and any other source gets a new empty array. The arrays returned are the
 * shared static ones, so callers must not write into them.
 */
package obfuscated;

import android.provider.ContactsContract;

import com.calmetra.wmc.utils.AppPreferences;

/**
 * Tables with contact detail types ordered by priority.
 */
public class OrderTables {
	
	/**
	 * Short tables: both variants list the same four types, with work fax ranked above mobile.
	 */
	private static class SmallOrderTables {
		
		public static int[] nabOrder = new int[] {
			ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK
		};
		
		public static int[] androidOrder = new int[] {
			ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK
		};
		
	}
	
	/**
	 * Full tables start with home, mobile and work. The NAB variant stops at five types, while the
	 * ANDROID variant lists twenty.
	 */
	private static class LargeOrderTables {
		public static int[] nabOrder = new int[] {
			ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
			ContactsContract.CommonDataKinds.Phone.TYPE_OTHER,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
		};
	
		public static int[] androidOrder = new int[] {
			ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
			ContactsContract.CommonDataKinds.Phone.TYPE_PAGER,
			ContactsContract.CommonDataKinds.Phone.TYPE_OTHER,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
			ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME,
			ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK,
			ContactsContract.CommonDataKinds.Phone.TYPE_CAR,
			ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN,
			ContactsContract.CommonDataKinds.Phone.TYPE_ISDN,
			ContactsContract.CommonDataKinds.Phone.TYPE_MAIN,
			ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX,
			ContactsContract.CommonDataKinds.Phone.TYPE_RADIO,
			ContactsContract.CommonDataKinds.Phone.TYPE_TELEX,
			ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE,
			ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER,
			ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT,
			ContactsContract.CommonDataKinds.Phone.TYPE_MMS
		};
	
	}
	
	public static int[] getOrderTable() {
		// A null data source throws NullPointerException at the switch.
		switch (AppPreferences.getContactsDataSource()) {
		case ANDROID:
			return LargeOrderTables.androidOrder;
		case NAB:
			return LargeOrderTables.nabOrder;
		default:
			// A fresh zero-length array lets callers iterate over nothing instead of handling
			// null.
			return new int[] {};
		}
	}

	/**
	 * Same source switch as getOrderTable, but it returns the four-entry tables.
	 */
	public static int[] getAltOrderTable() {
		switch (AppPreferences.getContactsDataSource()) {
		case ANDROID:
			return SmallOrderTables.androidOrder;
		case NAB:
			return SmallOrderTables.nabOrder;
		default:
			return new int[] {};
		}
	}

}
