/*
 * Builds an avatar grid through the inherited loading steps; null parameters only log a warning.
 */
package com.calmetra.wmc.components;

import com.dortatra.wcl.ReportManagerAPI;

public class AvatarGridBuilder extends AvatarGridBuilder2 {

    private static String TAG2 = "AvatarGridBuilder";

    public static void build(final AvatarParams params, final AvatarCallback callback) {
        if (params == null) {
            ReportManagerAPI.warn(TAG2, "Invalid params: " + params);
        } else {
            // A new builder is created for every build call.
            new AvatarGridBuilder(callback).load(params);
        }
    }


    private AvatarGridBuilder(AvatarCallback callback) {
        super(callback);
    }

    @Override
    protected void loadParticipants(Runnable runnable) {
        // This builder has no participants to load, so the next loading step runs at once on the
        // calling thread.
        runnable.run();
    }
}
