/*
 * Declares no members, so it inherits LocationHandler's contract unchanged.
 */
package com.calmetra.wmc.location;

public class DefaultLocationCallback implements LocationHandler
{

}
