package com.dortatra.wcl;

import android.text.TextUtils;

import com.dortatra.wcl.ipc.IPCClientHelper;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.sync.UserDatabaseUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is the entry point to the Service Manager component of the SDK, such as setup and 
 * initialization, deinitialization, and getting the state of the SDK. 
 *
 * <ol>
 *     <li>{@link #setup()} sets up the SDK with the configuration provided by {@link COMLib}.</li>
 *     <li>{@link #init(InitCallback)} starts the initialization process and reports the result
 *     through the callback.</li>
 *     <li>{@link #deinit()} stops the SDK.</li>
 * </ol>
 */
public class ServiceManagerAPI {

    private static final String TAG = "ServiceManagerAPI";

    /**
     * Set only by init and never reset in this class, so getState reports STATE_NOT_INITIALIZED
     * only before the first init call.
     */
    private static Boolean sInitCalled = false;
    private static Boolean sIsIPCEnabled = false;
    private static ServiceManagerIPC sIPC = new ServiceManagerIPC();
    /**
     * Created when the class loads, so the utils configuration subscription in its constructor is
     * active before setup or init runs.
     */
    private static Initializer sInitializer = new Initializer();
    private static HashMap<InitProgressCallback, Long> initProgressCallbackSubscriptions = new HashMap<>();
    private static HashMap<StateChangedEventCallback, Long> stateChangedEventCallbackSubscriptions = new HashMap<>();
    private static HashMap<SIMCardSwapStateChangedEventCallback, Long> simCardSwapStateChangedEventCallbackSubscriptions = new HashMap<>();

    /**
     * <p>
     *     Sets up the SDK with the configuration provided by {@link COMLib}.
     * </p>
     *
     * <p>
     *     If early init is allowed and the local configuration file exists, the initialization
     *     (or the IPC connection, when an IPC package name is configured) is started right away.
     * </p>
     */
    public static void setup() {

        InitConfiguration config = COMLib.getInitConfiguration();
        UserDatabaseUtils.configure(config.getSingleUserDatabase());
        jniSetup();
        // Early init starts only when it is allowed and the local configuration file already
        // exists. Otherwise nothing starts until init is called.
        if (config.getAllowEarlyInit() && FileStore.exists(config.getLocalConfigFilePath())) {
            if (TextUtils.isEmpty(config.getIPCPackageName())) {
                // Early init passes the Initializer itself as the callback, so a result that
                // arrives before init is held and handed to the next init caller.
                sInitializer.earlyInit(config, COMLib.getUserInput());
            } else {
                // Connecting without a callback marks the IPC client as early init, so a later
                // init call attaches its callback instead of reconnecting.
                sIPC.connect(config, COMLib.getUserInput());
            }
        }
    }

    /**
     * <p>
     *     Initializes the SDK.
     * </p>
     *
     * @param progressCallback The callback receiving the initialization result.
     */
    public static void init(InitCallback progressCallback) {
        init(progressCallback, false);
    }

    /**
     * <p>
     *     Initializes the SDK, either locally or through IPC when an IPC package name is configured.
     * </p>
     *
     * @param progressCallback The callback receiving the initialization result.
     * @param clearUserData Flag passed to the native initialization.
     */
    public static void init(InitCallback progressCallback, boolean clearUserData) {
        InitConfiguration config = COMLib.getInitConfiguration();
        synchronized (ServiceManagerAPI.class) {
            sInitCalled = true;
            // A non-empty package name selects IPC here, as in setup.
            sIsIPCEnabled = !TextUtils.isEmpty(config.getIPCPackageName());
        }
        if (sIsIPCEnabled) {
            sIPC.connect(progressCallback, config, COMLib.getUserInput());
        } else {
            sInitializer.init(progressCallback, config, COMLib.getUserInput(), clearUserData);
        }
    }

    /**
     * <p>
     *     Gets the current state of the SDK.
     * </p>
     *
     * @return The {@link ServiceManagerData.State} value representing the state of the SDK.
     *
     * <p>
     *     Before {@link #init(InitCallback)} is called this function returns
     *     {@link ServiceManagerData.State#STATE_NOT_INITIALIZED}.
     * </p>
     */
    public static ServiceManagerData.State getState() {
        ServiceManagerData.State state;
        boolean enabledIPC;
        synchronized (ServiceManagerAPI.class) {
            if (!sInitCalled) {
                return ServiceManagerData.State.STATE_NOT_INITIALIZED;
            }
            enabledIPC = sIsIPCEnabled;
        }
        // IPC connection states take precedence. Only once the connection is CONNECTED does the
        // native state apply.
        if (enabledIPC) {
            switch (sIPC.getState()) {
                case DISCONNECTED:
                    state = ServiceManagerData.State.STATE_NOT_INITIALIZED;
                    break;
                case CONNECTING:
                    state = ServiceManagerData.State.STATE_INITIALIZING;
                    break;
                case DISABLED_IPC:
                    state = ServiceManagerData.State.STATE_DISABLED_IPC;
                    break;
                default:
                    state = jniGetState();
            }
        } else {
            state = jniGetState();
        }
        return state;
    }

    /**
     * <p>
     *     Deinitializes the SDK.
     * </p>
     */
    public static void deinit() {
        deinit(false);
    }

    /**
     * <p>
     *     Registers the {@link InitProgressCallback} callback to receive initialization progress
     *     notifications.
     * </p>
     *
     * @param progressCallback Callback to receive the SDK's progress.
     */
    public static void subscribeInitProgressEvent(InitProgressCallback progressCallback) {
        synchronized (initProgressCallbackSubscriptions) {
            // A callback that is already subscribed is ignored, so each callback holds one native
            // handle. Lookups use the callback's equals and hashCode.
            if (!initProgressCallbackSubscriptions.containsKey(progressCallback)) {
                initProgressCallbackSubscriptions.put(progressCallback, jniSubscribeInitProgressEvent(progressCallback));
            }
        }
    }

    /**
     * <p>
     *     Registers the {@link SIMCardSwapStateChangedEventCallback} callback to receive
     *     notifications about SIM card swap operation state changes.
     * </p>
     *
     * @param stateChangedEventCallback The callback to receive SIMCardSwap operation
     *                                  notifications.
     */
    public static void subscribeSIMCardSwapStateChangedEvent(SIMCardSwapStateChangedEventCallback stateChangedEventCallback) {
        synchronized (simCardSwapStateChangedEventCallbackSubscriptions) {
            if (!simCardSwapStateChangedEventCallbackSubscriptions.containsKey(stateChangedEventCallback)) {
                simCardSwapStateChangedEventCallbackSubscriptions.put(stateChangedEventCallback, jniSubscribeSIMCardSwapStateChangedEvent(stateChangedEventCallback));
            }
        }
    }

    /**
     * <p>
     *     Registers the {@link StateChangedEventCallback} callback to be notified about SDK's state changes.
     * </p>
     *
     * @param stateChangedCallback The callback to receive SDK's state changes.
     */
    public static void subscribeStateChangedEvent(StateChangedEventCallback stateChangedCallback) {
        synchronized (stateChangedEventCallbackSubscriptions) {
            if (!stateChangedEventCallbackSubscriptions.containsKey(stateChangedCallback)) {
                stateChangedEventCallbackSubscriptions.put(stateChangedCallback, jniSubscribeStateChangedEvent(stateChangedCallback));
            }
        }
    }

    /**
     * <p>
     *     Stops notifying the {@link InitProgressCallback} specified.
     * </p>
     *
     * @param progressCallback The progress callback.
     */
    public static void unsubscribeInitProgressEvent(InitProgressCallback progressCallback) {
        synchronized (initProgressCallbackSubscriptions) {
            // Unsubscribing an unknown callback is a no-op. The entry is removed before the native
            // call, so each handle is released once.
            Long id = initProgressCallbackSubscriptions.remove(progressCallback);
            if (id != null) {
                jniUnsubscribeInitProgressEvent(id);
            }
        }
    }

    /**
     * <p>
     *     Stops notifying the {@link SIMCardSwapStateChangedEventCallback} specified.
     * </p>
     *
     * @param stateChangedEventCallback The SIM card swap state callback.
     */
    public static void unsubscribeSIMCardSwapStateChangedEvent(SIMCardSwapStateChangedEventCallback stateChangedEventCallback) {
        synchronized (simCardSwapStateChangedEventCallbackSubscriptions) {
            Long id = simCardSwapStateChangedEventCallbackSubscriptions.remove(stateChangedEventCallback);
            if (id != null) {
                jniUnsubscribeSIMCardSwapStateChangedEvent(id);
            }
        }
    }

    /**
     * <p>
     *     Stops notifying the {@link StateChangedEventCallback} specified.
     * </p>
     *
     * @param stateChangedCallback The state changed callback.
     */
    public static void unsubscribeStateChangedEvent(StateChangedEventCallback stateChangedCallback) {
        synchronized (stateChangedEventCallbackSubscriptions) {
            Long id = stateChangedEventCallbackSubscriptions.remove(stateChangedCallback);
            if (id != null) {
                jniUnsubscribeStateChangedEvent(id);
            }
        }
    }

    public static native void deinit(boolean clearUserData);

    private static native void jniInit(InitCallback progressCallback, InitConfiguration config, UserInputInterface ui, boolean clearUserData);
    private static native ServiceManagerData.State jniGetState();
    private static native void jniSetup();

    private static native long jniSubscribeInitProgressEvent(InitProgressCallback progressCallback);
    private static native void jniUnsubscribeInitProgressEvent(long handle);

    private static native long jniSubscribeSIMCardSwapStateChangedEvent(SIMCardSwapStateChangedEventCallback callback);
    private static native void jniUnsubscribeSIMCardSwapStateChangedEvent(long handle);

    private static native long jniSubscribeStateChangedEvent(StateChangedEventCallback stateChangedCallback);
    private static native void jniUnsubscribeStateChangedEvent(long handle);

    /**
     * Returns the current SIM Card Swap Operation state.
     * @return the current SIM Card Swap Operation state
     */
    public static native ServiceManagerData.SIMCardSwapState getSIMCardSwapState();

    /**
     * Reconfigures the native layer.
     */
    public static native void reconfigure();

    /**
     * Resumes the SIM card swap operation.
     */
    public static native void resumeSIMCardSwap();

    /**
     * Reloads the underlying engine.
     */
    public static native void reload();

    /**
     * Reloads the underlying engine with the provided configuration.
     *
     * @param config InitConfiguration to use
     */
    public static native void reloadWithInitConfig(InitConfiguration config);

    /**
     * Starts a PCAP capture session
     *
     * @param filePath Path of the PCAP file to be written to
     */
    public static native void startPCAPCapture(String filePath);

    /**
     * Stops PCAP capture session
     */
    public static native void stopPCAPCapture();

    /**
     * Interface that receives the SDK's state changes
     */
    public interface StateChangedEventCallback {
        /**
         * Receives service state transitions
         * @param state The new state
         * @param error Additional value provided with the transition
         */
        void onStateChanged(ServiceManagerData.State state, int error);
    }

    /**
     * Interface that receives the initialization progress
     */
    public interface InitProgressCallback {
        void onProgress(ServiceManagerData.InitProgress progress, long data);
    }

    /**
     * Generic SIM card swap operation state changed interface that receives the SIM card swap operation state changes
     */
    public interface SIMCardSwapStateChangedEventCallback {
        /**
         * Receives SIM card swap operation state transitions
         * @param state The SIMCardSwapState provided by the engine
         */
        void onSIMCardSwapStateChanged(ServiceManagerData.SIMCardSwapState state);
    }

    /**
     * Interface for receiving the init results
     */
    public interface InitCallback {
        void onInit(ServiceManagerData.InitResult result);
    }

    /**
     * Coordinates early init with a later init call. A native result that arrives first is kept in
     * mResult for the next init caller. An init call made while early init is pending stores its
     * callback in mCallback, which receives the result. Each result is delivered once.
     */
    private static final class Initializer implements ConfigAPI.UtilsConfigurationChangedEventCallback, InitCallback {

        boolean mEarlyInit;
        InitCallback mCallback;
        ServiceManagerData.InitResult mResult;

        Initializer() {
            ConfigAPI.subscribeUtilsConfigurationChangedEvent(this);
        }

        /**
         * Copies the engine's utils configuration into the static PhoneNumberUtils and URIUtils
         * settings that number and URI handling reads.
         */
        @Override
        public void onUtilsConfigurationChangedEvent(UtilsConfiguration config) {
            PhoneNumberUtils.setInternationalReplaceByCountryCode(config.getInternationalReplaceByCountryCode());
            PhoneNumberUtils.setDefaultCountryCode(config.getCountryCode());
            PhoneNumberUtils.setInternationalDialingPrefixes(config.getInternationalDialPrefixes());
            PhoneNumberUtils.setAllowCountryCodeDup(config.getAllowCountryCodeDup());
            PhoneNumberUtils.setShortCodeRegex(config.getShortCodeRegex());
            PhoneNumberUtils.setInternationalReplaceByCountryCode(config.getInternationalReplaceByCountryCode());
            URIUtils.setDefaultHost(config.getDefaultDomain());
            URIUtils.setInternationalSchema(config.getIntNumberSchema());
            URIUtils.setNationalSchema(config.getNatNumberSchema());
            URIUtils.setEnforceTelURIInternational(config.getUriEnforceInternationalFormat());
            ReportManagerAPI.debug(TAG, "utils config changed | countryCode="+PhoneNumberUtils.getDefaultCountryCode()+", host="+URIUtils.getDefaultHost()+", int="+URIUtils.getInternationalSchema()+", nat="+URIUtils.getNationalSchema()+", enfInt="+URIUtils.isEnforceTelURIInternational());
        }

        @Override
        public synchronized void onInit(ServiceManagerData.InitResult result) {
            // Clearing the flag makes later init calls start a new native init instead of waiting
            // for this one.
            mEarlyInit = false;
            COMLib.logInfo();
            if (mCallback != null) {
                // The callback runs while this object's lock is held.
                mCallback.onInit(result);
                mCallback = null;
            } else {
                mResult = result;
            }
        }

        public synchronized void earlyInit(InitConfiguration config, UserInputInterface ui) {
            mEarlyInit = true;
            ServiceManagerAPI.jniInit(this, config, ui, false);
        }

        public synchronized void init(InitCallback progressCallback, InitConfiguration config, UserInputInterface ui, boolean clearUserData) {
            // A stored early result is handed over once and then cleared. clearUserData has no
            // effect on this path.
            if (mResult != null) {
                progressCallback.onInit(mResult);
                mResult = null;
            } else if (mEarlyInit) {
                // Early init is still pending, so the caller waits for onInit instead of starting
                // a second native init.
                mCallback = progressCallback;
            } else {
                ServiceManagerAPI.jniInit(progressCallback, config, ui, clearUserData);
            }
        }
    }

    /**
     * Drives initialization through an IPC server. mEarlyInit marks a connection started without a
     * callback, as from setup, until its result arrives. mResult holds a result that no caller has
     * claimed yet.
     */
    private static class ServiceManagerIPC implements InitCallback, IPCClientHelper.Callback {
        private IPCClientHelper mClient;
        private State mState = State.DISCONNECTED;
        private boolean mEarlyInit;
        private InitCallback mCb;
        private ServiceManagerData.InitResult mResult;
        private UserInputInterface mImpl;
        private InitConfiguration mConfig;

        public enum State {
            DISCONNECTED,
            CONNECTING,
            CONNECTED,
            DISABLED_IPC
        }

        public void connect(InitConfiguration config, UserInputInterface ui) {
            connect(null, config, ui);
        }

        public synchronized void connect(InitCallback progressCallback, InitConfiguration config, UserInputInterface ui) {
            // An unclaimed result is consumed even when no callback is given, so it is delivered
            // at most once.
            if (mResult != null) {
                if (progressCallback != null) {
                    progressCallback.onInit(mResult);
                }
                mResult = null;
            } else if (!mEarlyInit && isConnected()) {
                ReportManagerAPI.debug(TAG, "Already connected through IPC");
            } else if (mClient != null) {
                // A second non-early connect while one is in progress only logs, and its callback
                // is not registered.
                if (!mEarlyInit) {
                    ReportManagerAPI.error(TAG, "Already trying to connect to IPC");
                } else {
                    // Attaches to an early connection. The callback is used directly if the
                    // connection is still pending, or through onInit if native init already
                    // started with this object as its callback.
                    mCb = progressCallback;
                }
            } else {
                mCb = progressCallback;
                mImpl = ui;
                mConfig = config;
                // A null callback means the call came from setup.
                mEarlyInit = mCb == null;
                mClient = new IPCClientHelper(COMLib.getContext(), this);
                mClient.connect(config.getIPCPackageName());
                mState = State.CONNECTING;
            }
        }

        public synchronized boolean isConnected() {
            return mState == State.CONNECTED;
        }

        public synchronized State getState() {
            return mState;
        }

        @Override
        public synchronized void onIPCConnectionChanged(boolean connected) {
            // A drop after a successful connection is final. The state becomes DISABLED_IPC,
            // subscribers get STATE_DISABLED_IPC with error 0, and the check below keeps later
            // connection changes from leaving that state.
            if (mState == State.CONNECTED) {
                if (connected) {
                    ReportManagerAPI.warn(TAG, "Already connected");
                } else {
                    ReportManagerAPI.warn(TAG, "Connection lost");
                    mState = State.DISABLED_IPC;
                    synchronized (ServiceManagerAPI.stateChangedEventCallbackSubscriptions) {
                        for (Iterator<StateChangedEventCallback> iterator = ServiceManagerAPI.stateChangedEventCallbackSubscriptions.keySet()
                                .iterator(); iterator.hasNext();) {
                            StateChangedEventCallback key = iterator.next();
                            // Listeners run while both this object's lock and the subscription
                            // map's lock are held.
                            key.onStateChanged(ServiceManagerData.State.STATE_DISABLED_IPC, 0);
                        }
                    }
                }
            } else {
                if (connected) {
                    if (mConfig != null && mImpl != null) {
                        if (mClient.hasRecoveryData()) {
                            COMLib.recoverStarting();
                        }
                        if (mCb != null) {
                            // A caller's callback receives the result directly. With no callback,
                            // this object receives it and keeps it for a later connect.
                            ServiceManagerAPI.jniInit(mCb, mConfig, mImpl, false);
                        } else {
                            ServiceManagerAPI.jniInit(this, mConfig, mImpl, false);
                        }
                    } else if (mCb != null) {
                        // Connected but without a configuration or user input interface: the
                        // caller gets INIT_ERROR_INVALID_REQUEST and no native init starts.
                        mCb.onInit(ServiceManagerData.InitResult.INIT_ERROR_INVALID_REQUEST);
                    }
                } else if (mCb != null) {
                    mCb.onInit(ServiceManagerData.InitResult.INIT_ERROR_IPC);
                }
                // The request data serves one connection event only and is cleared in every
                // branch.
                mCb = null;
                mConfig = null;
                mImpl = null;
                if (mState != State.DISABLED_IPC) {
                    if (!connected) {
                        mClient = null;
                        mEarlyInit = false;
                    }
                    mState = connected ? State.CONNECTED : State.DISCONNECTED;
                }
            }
        }

        @Override
        public synchronized void onIPCConnectionTerminated() {
            ReportManagerAPI.info(TAG, "Recovering connection with server");
            clear();
            // Reconnects from scratch with no callback. Because clear() resets mClient and
            // mEarlyInit, connect takes the fresh path and treats the call as early init when IPC
            // is still configured. The call re-enters this object's lock, which Java monitors
            // allow.
            ServiceManagerAPI.init(null);
        }

        @Override
        public synchronized void onInit(ServiceManagerData.InitResult result) {
            mEarlyInit = false;
            COMLib.logInfo();
            if (mCb != null) {
                mCb.onInit(result);
                mCb = null;
            } else {
                mResult = result;
            }
        }

        private void clear() {
            mCb = null;
            mClient = null;
            mResult = null;
            mEarlyInit = false;
            mImpl = null;
            mConfig = null;
            mState = State.DISCONNECTED;
        }
    }
}
