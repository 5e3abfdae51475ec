package com.calmetra.wmc.whatsnew;

import java.io.File;

public class WhatsNewConstants {

    // Location of the whats new config json file in the assets
    public static final String CONFIG_PATH = "whatsnew" + File.separator + "whats_new_configs.json";

}
