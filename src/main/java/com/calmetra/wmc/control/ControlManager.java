package com.calmetra.wmc.control;

import com.calmetra.wmc.annotation.KeepProguard;

@KeepProguard
public class ControlManager
{
    /**
     * {@link ControlManagerImpl} instance
     */
    private static volatile SessionController sInstance = null;

    /**
     * This method should be used to get the instance of {@link com.calmetra.wmc.control.SessionController}.
     *
     * @return SessionController
     */
    public static SessionController getInstance()
    {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // instance, and the locked recheck stops two threads from both creating one.
        if(sInstance == null)
        {
            synchronized(ControlManager.class)
            {
                if(sInstance == null)
                {
                    sInstance = new ControlManagerImpl();
                }
            }
        }
        return sInstance;
    }
}
