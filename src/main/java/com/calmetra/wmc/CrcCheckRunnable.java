package com.calmetra.wmc;

import com.singtel.wavee.release.R;

/**
 * A runnable used to check if the tag number in strings.xml file is a valid one
 */
class CrcCheckRunnable implements Runnable
{
    final WmcApplication application;

    CrcCheckRunnable(WmcApplication wmcApplication)
    {
        application = wmcApplication;
    }

    /**
     * Exits with status 0 when crcTest rejects the tag_number string; a passing check does
     * nothing.
     */
    @Override
    public void run()
    {
        // test for invalid tag
        if (!application.crcTest(application.getString(R.string.tag_number)))
        {
            // tag not valid, we will close the application imediately
            System.exit(0);
        }
    }
}
