/*
 * Receives the service manager's initialization result and sets the manager's shared comlibState,
 * which ServiceStateListener also writes, so whichever callback runs last decides its value.
 * Success closes any pending initialization error dialog, marks the library initialized and
 * subscribes the manager to registration events. Each listed failure resets the state to idle;
 * only local-configuration and unknown errors also show an error dialog, with a callback created
 * by the manager.
 */
package com.calmetra.wmc.control;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogManager;

class InitResultListener implements ServiceManagerAPI.InitCallback {
    final ControlManagerImpl manager;

    InitResultListener(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onInit(ServiceManagerData.InitResult initResult) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ControlManagerImpl", "ServiceManagerAPI | onInitCallback | initResult=" + initResult);
        switch (initResult) {
            case INIT_SUCCESS:
                DialogManager.cancelDialog("COMLib initialization error");

                // set comlib initialized
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_INITIALIZED;
                SessionAPI.subscribeRegistrationEvent(manager);
                break;
            // An invalid request also closes Wi-Fi provisioning on the current activity, when one
            // exists.
            case INIT_ERROR_INVALID_REQUEST:
                // if provisioning is already up, terminates it
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_IDLE;
                if (BaseActivity.getCurrentActivity() != null) {
                    BaseActivity.getCurrentActivity().terminateWifiProvisioning();
                }
                break;
            /*
             * Other initialization errors
             */
            case INIT_ERROR_DB:
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_IDLE;
                break;
            case INIT_ERROR_LOCAL_CONFIG:
            case INIT_ERROR_UNKNOWN:
                manager.comlibState = ControlManagerImpl.ComlibState.COMLIB_IDLE;
                manager.showErrorDialog(initResult, manager.createInitErrorCallback());
                break;
            // Unlisted results leave comlibState unchanged.
            default:
                break;
        }
    }
}
