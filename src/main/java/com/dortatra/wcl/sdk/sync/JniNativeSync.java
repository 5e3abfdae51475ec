/*
 * Bridges native code and the Java sync managers in both directions. The private static methods
 * take requests and hand call work to CallSyncManager and SMS or MMS work to SyncManager, which
 * queue or apply it. The native declarations carry change notifications the other way, and
 * CallSyncManager calls them after it reads or writes SyncDB. Each overload pair differs only in
 * taking one item or a list.
 */
package com.dortatra.wcl.sdk.sync;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;
import java.util.Map;

public class JniNativeSync {
    private static final String TAG = "JniNativeSync";

    /*
     * Native from SDK
     * Called to allow notifications to be propagated
     */

    private static void init(NativeSyncConfig config) {
        // Only call sync is started here; the SMS flag is read just for the log line.
        if(config.isCallSyncEnabled()) {
            CallSyncManager.start(config);
        }
        ReportManagerAPI.trace(TAG, "Native Sync Started. Call Sync: " + config.isCallSyncEnabled() + " SMS Sync: " + config.isSMSSyncEnabled());
    }
    private static void startSync() {
    }

    private static void stop() {
    }

    private static void setNativeCall(NativeCall call) {
        ReportManagerAPI.trace(TAG, "set call | networkId: " + call.getNetworkId());
        // The call is queued on CallSyncManager's executor and this returns at once. Nothing is
        // queued if call sync is off in preferences.
        CallSyncManager.syncCall(call);
    }
    private static void setNativeCall(List<NativeCall> entries) {
        ReportManagerAPI.trace(TAG, "set calls | size: " + entries.size());
        CallSyncManager.syncCalls(entries);
    }

    private static void setNativeSMS(NativeSMS sms) {
        ReportManagerAPI.trace(TAG, "sync message | networkId: " + sms.getNetworkId());
        SyncManager.syncMessage(sms);
    }
    private static void setNativeSMS(List<NativeSMS> entries) {
        ReportManagerAPI.trace(TAG, "sync messages | size: " + entries.size());
        SyncManager.syncMessages(entries);
    }

    private static void deleteNativeCall(String id) {
        ReportManagerAPI.trace(TAG, "delete native Call | networkId: " + id);
        CallSyncManager.deleteCall(id);
    }
    private static void deleteNativeCall(List<String> ids) {
        ReportManagerAPI.trace(TAG, "delete native Calls | listSize: " + ids.size());
        CallSyncManager.deleteCalls(ids);
    }

    private static void deleteNativeMMS(List<String> networkIdList) {
        ReportManagerAPI.trace(TAG, "delete native MMS | networkIdList: " + networkIdList.size());
        // MMS deletes pass null as the thread map, since only a flat list of network ids is given.
        SyncManager.deleteMessages(SyncEntry.Type.MMS, null, networkIdList);
    }
    private static void deleteNativeSMS(Map<String, List<String>> threads, List<String> entries) {
        ReportManagerAPI.trace(TAG, "delete native SMS | smsThreads: " + threads.size() + ", otherSMS: " + entries.size());
        // SMS deletes carry a map keyed by thread plus a list of other ids, and both are passed
        // through unchanged.
        SyncManager.deleteMessages(SyncEntry.Type.SMS, threads, entries);
    }

    private static void pauseSync() {
        ReportManagerAPI.trace(TAG, "pause sync");
        SyncManager.pauseSync();
    }
    private static void resumeSync() {
        ReportManagerAPI.trace(TAG, "resume sync");
        SyncManager.resumeSync();
    }

    /*
     * Java to Native
     * Called to allow notifications of JNIs to be propagated
     */
    public static native void cbNativeCallAdded(NativeCall call);
    /**
     * The flag tells native code where the batch came from: true from the first paged import,
     * false from a later diff pass.
     */
    public static native void cbNativeCallAdded(List<NativeCall> entries, boolean firtsTimeSyncCall);
    public static native void cbNativeCallDeleted(String nativeCallDeleted);
    public static native void cbNativeCallDeleted(List<String> nativeCallDeleted);

    public static native void cbNativeMMSAdded(List<NativeMMS> mms, boolean firtsTimeSyncMMS);
    public static native void cbNativeMMSDeleted(List<String> nativeMMSDeleted);

    public static native void cbNativeSMSAdded(NativeSMS nSMS);
    public static native void cbNativeSMSAdded(List<NativeSMS> entries, boolean firtsTimeSyncSMS);
    public static native void cbNativeSMSUpdated(NativeSMS nSMS);
    public static native void cbNativeSMSUpdated(List<NativeSMS> entries);
    public static native void cbNativeSMSDeleted(String nativeSMSDeleted);
    public static native void cbNativeSMSDeleted(List<String> nativeSMSDeleted);
}
