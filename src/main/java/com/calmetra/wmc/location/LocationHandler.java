package com.calmetra.wmc.location;

/**
 * Common operations related to {@link com.dortatra.wcl.Location}
 */
public interface LocationHandler {

}
