package com.dortatra.wcl.api.incallsharing;

/**
 * Feature tag descriptors for the three in-call sharing kinds: file, location and text.
 */
public class InCallSharingDefinitions {

    /** This feature tag signals that the party supports In-Call share of binary (file) data. */
    public static final String FeatureInCallSharingFileDescriptor      = "INCALLSHARINGFILE";

    /** This feature tag signals that the party supports In-Call share of location info. */
    public static final String FeatureInCallSharingLocationDescriptor  = "INCALLSHARINGLOCATION";

    /** This feature tag signals that the party supports In-Call share of text data. */
    public static final String FeatureInCallSharingTextDescriptor      = "INCALLSHARINGTEXT";
}
