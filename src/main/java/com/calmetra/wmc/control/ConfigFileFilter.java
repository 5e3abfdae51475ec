package com.calmetra.wmc.control;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only file names that match the SIM file pattern
 */
class ConfigFileFilter implements FilenameFilter {
    final ControlManagerImpl manager;

    ConfigFileFilter(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // matches() requires the whole file name to fit SIM_FILE_PATTERN. The directory and
        // manager are not used.
        return ControlManagerImpl.SIM_FILE_PATTERN.matcher(filename).matches();
    }
}
