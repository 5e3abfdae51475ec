/*
 * Receives the batched presence list that PresenceLoadHandler requested and forwards it, with its
 * result code, to the manager's single-thread executor as a PresenceListUpdater.
 */
package com.calmetra.wmc.presence;

import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;

class PresenceDataListCallbackImpl implements PresenceAPI.PresenceDataListCallback {

    final PresenceManagerImpl manager;

    PresenceDataListCallbackImpl(PresenceManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onPresenceDataList(ArrayList<PresenceData> presenceDataList,
                                   PresenceDefinitions.PresenceDataResult result) {

        ReportManagerAPI.debug("PresenceManager",
                "onPresenceDataList: " + presenceDataList.size() + "-> " + result);

        // Handing off keeps cache writes and completion callbacks in line with the manager's other
        // background tasks instead of running them on the callback thread.
        manager.executor.execute(new PresenceListUpdater(this, result, presenceDataList));
    }
}
