/*
 * Exposes one file transfer record whose data lives in native code. Every getter and both setters
 * are native methods, so each value comes from the JNI implementation when called, and the class
 * keeps no Java instance fields of its own. The nested enums name the service type, transfer
 * state, idle reason, transport tech, timeout state and partial delivery and display progress.
 * Each enum has a private fromInt that turns an integer code into a constant. The constructors and
 * the jniCtor/jniDtor overrides connect the object to its Native base class.
 */
package com.dortatra.wcl;

import android.util.Pair;

import com.dortatra.wcl.jni.Native;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.Date;
import java.util.Map;

public class FileTransferInfo extends Native {

    /**
     * Works only as a namespace: the static final int is a compile-time constant, so
     * FileTransferInfo.SpecialFlags.FTINFO_SPECIAL_STFW can be read without creating the inner
     * class.
     */
    public class SpecialFlags {
    	public static final int FTINFO_SPECIAL_STFW = 2;
    }
    
    /**
     * Int constants named as a mask: FILTER_NONE is 0, with no bit set, and FILTER_MP4TRANSCODING
     * is 1, the lowest bit.
     */
    public class FiltersMask {
        public static final int FILTER_NONE = 0;
        public static final int FILTER_MP4TRANSCODING = 1;
    }

    /**
     * The codes accepted by fromInt (0, 1, 2) follow the declaration order, so each code equals
     * the constant's ordinal(). Adding or reordering constants means updating the switch to match.
     */
    public static enum ServiceType {
        FT_SERVICETYPE_FILE_TRANSFER,
        FT_SERVICETYPE_IMAGE_SHARE,
        FT_SERVICETYPE_GEOLOCATION;

        @SuppressWarnings("unused")
        private static ServiceType fromInt(int value) {
            ServiceType ret = null;
            switch (value) {
            case 0:
                ret = FT_SERVICETYPE_FILE_TRANSFER;
                break;
            case 1:
                ret = FT_SERVICETYPE_IMAGE_SHARE;
                break;
            case 2:
                ret = FT_SERVICETYPE_GEOLOCATION;
                break;
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FileTransferInfo", "unknown ServiceType: " + value);
                break;
            }
            return ret;
        }
    }

    /**
     * Thirteen states whose fromInt codes run from 0 to 12 in declaration order, matching each
     * constant's ordinal().
     */
    public static enum State {
        FT_STATE_IDLE,
        FT_STATE_PENDING_ACCEPT,
        FT_STATE_PENDING_RESUME,
        FT_STATE_TRANSFER_QUEUE,
        FT_STATE_CONNECTING,
        FT_STATE_TRANSFERRING,
        FT_STATE_TRANSFERRED,
        FT_STATE_EXPIRED,
        FT_STATE_CANCELLED_LOCALLY,
        FT_STATE_CANCELLED_REMOTELY,
        FT_STATE_FAILED,
        FT_STATE_DELIVERED,
        FT_STATE_DISPLAYED;

        @SuppressWarnings("unused")
        private static State fromInt(int value) {
            State ret = null;
            switch (value) {
            case 0:
                ret = FT_STATE_IDLE;
                break;
            case 1:
                ret = FT_STATE_PENDING_ACCEPT;
                break;
            case 2:
                ret = FT_STATE_PENDING_RESUME;
                break;
            case 3:
                ret = FT_STATE_TRANSFER_QUEUE;
                break;
            case 4:
                ret = FT_STATE_CONNECTING;
                break;
            case 5:
                ret = FT_STATE_TRANSFERRING;
                break;
            case 6:
                ret = FT_STATE_TRANSFERRED;
                break;
            case 7:
                ret = FT_STATE_EXPIRED;
                break;
            case 8:
                ret = FT_STATE_CANCELLED_LOCALLY;
                break;
            case 9:
                ret = FT_STATE_CANCELLED_REMOTELY;
                break;
            case 10:
                ret = FT_STATE_FAILED;
                break;
            case 11:
                ret = FT_STATE_DELIVERED;
                break;
            case 12:
                ret = FT_STATE_DISPLAYED;
                break;
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FileTransferInfo", "unknown State: " + value);
                break;
            }
            return ret;
        }
    }

    public static enum IDLEStateReason {
        REASON_NONE,
        REASON_RESUME_FILETRANSFER;

        @SuppressWarnings("unused")
        private static IDLEStateReason fromInt(int value) {
            IDLEStateReason ret = null;
            switch (value) {
            case 0:
                ret = REASON_NONE;
                break;
            case 1:
                ret = REASON_RESUME_FILETRANSFER;
                break;

            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FileTransferInfo", "unknown IDLEStateReason: " + value);
                break;
            }
            return ret;
        }
    }

    public static enum Tech {
        FT_TECH_NONE,
        FT_TECH_MSRP,
        FT_TECH_HTTP,
        FT_TECH_XMS,
        FT_TECH_PLUGIN,
        FT_TECH_FToCHAT;

        @SuppressWarnings("unused")
        private static Tech fromInt(int value) {
            Tech ret = null;
            switch (value) {
            case 0:
                ret = FT_TECH_NONE;
                break;
            case 1:
                ret = FT_TECH_MSRP;
                break;
            case 2:
                ret = FT_TECH_HTTP;
                break;
            case 3:
                ret = FT_TECH_XMS;
                break;
            case 4:
                ret = FT_TECH_PLUGIN;
                break;
            case 5:
                ret = FT_TECH_FToCHAT;
                break;
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FileTransferInfo", "unknown Tech: " + value);
                break;
            }
            return ret;
        }
    }

    public static enum TimeoutState {
        FT_TIMEOUT_STATE_NONE,
        FT_TIMEOUT_STATE_TIMEOUT,
        FT_TIMEOUT_STATE_IGNORE;

        @SuppressWarnings("unused")
        private static TimeoutState fromInt(int value) {
            TimeoutState ret = null;
            switch (value) {
            case 0:
                ret = FT_TIMEOUT_STATE_NONE;
                break;
            case 1:
                ret = FT_TIMEOUT_STATE_TIMEOUT;
                break;
            case 2:
                ret = FT_TIMEOUT_STATE_IGNORE;
                break;
            default:
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "FileTransferInfo", "unknown timeout state: " + value);
                break;
            }
            return ret;
        }
    }
    
    /**
     * Shares the constant names NONE, SOME and FULL with PartialDeliverState but is a separate
     * type, so the two cannot be swapped in assignments or comparisons.
     */
    public static enum PartialDisplayState {
        NONE,
        SOME,
        FULL;

        @SuppressWarnings("unused")
        private static PartialDisplayState fromInt(int value) {
            PartialDisplayState ret = null;
            switch (value) {
            case 0:
            	ret = NONE;
                break;
            case 1:
            	ret = SOME;
                break;
            case 2:
            	ret = FULL;
                break;
            default:
                break;
            }
            return ret;
        }
    }
    
    public static enum PartialDeliverState {
        NONE,
        SOME,
        FULL;

        @SuppressWarnings("unused")
        private static PartialDeliverState fromInt(int value) {
            PartialDeliverState ret = null;
            switch (value) {
            case 0:
                ret = NONE;
                break;
            case 1:
                ret = SOME;
                break;
            case 2:
            	ret = FULL;
                break;
            default:
                break;
            }
            return ret;
        }
    }

    /**
     * Hands the given long straight to Native's constructor; this class itself stores nothing.
     */
    protected FileTransferInfo(long ptr) {
        super(ptr);
    }

    /**
     * Relies on the implicit call to Native's no-argument constructor.
     */
    public FileTransferInfo() {
    }

    /**
     * None of the getters below caches anything in Java, so every call goes back through JNI.
     */
    public native ServiceType getServiceType();

    public native State getState();

    public native int getStateReason();

    public native int getBundleId();

    public native int getBundlePosition();

    public native boolean isIncoming();

    public native boolean isDisplayed();

    public native Tech getTech();

    public native int getId();

    public native String getFileName();

    public native FileStorePath getFilePath();

    public native FileStorePath getThumbnailPath();

    public native MediaType getFileType();

    public native MediaType getThumbnailType();

    public native long getFileSize();

    public native String getHandlerData();

    public native String getMetaData();

    public native TimeoutState getTimeoutState();

    public native String getNetworkId();

    public native PartialDeliverState getDeliverPartialState();

    public native PartialDisplayState getDisplayPartialState();

    public native URI getFrom();

    public native URI getPeer();

    public native int getSpecialFlags();
    
    public native long getTransferredSize();

    /**
     * Keys are participant URIs. Each value pairs a State (Pair.first) with a Date (Pair.second).
     */
    public native Map<URI, Pair<FileTransferInfo.State, Date>> getParticipantStates();
    
    public native long getThumbnailSize();
    
    public native int getFilters();
    
    /**
     * One of only two mutators; with no Java fields to hold the size, the value goes straight to
     * the native side.
     */
    public native void setTransferredSize(long transferredSize);
    
    public native void setFileSize(long fileSize);
    
    public native Date getStateTimestamp();
    
    public native Date getTimestamp();
    
    public native long getHistoryOrder(); 
    
    public native Date getHistoryTimestamp();
    
    public native long getProgressFinishedSteps();  
    
    public native long getProgressTotalSteps();
    
    public native boolean isSpam();

    /**
     * jniCtor and jniDtor override Native's hooks and are implemented in native code; jniCtor
     * yields a long and jniDtor receives a long ptr.
     */
    @Override
    protected native long jniCtor();

    @Override
    protected native void jniDtor(long ptr);
}
