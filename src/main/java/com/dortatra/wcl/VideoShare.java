package com.dortatra.wcl;

/**
 * A video share session. It has the same data as a call (peer, state, media, history order), so it
 * is handled wherever a Call is.
 */
public class VideoShare extends Call {
}
