package com.calmetra.wmc.location.ui;

/**
 * No range is checked here; implementers receive newPosition exactly as the caller passes it.
 */
public interface PositionListener
{
    /**
     * Notifies the listener of a new position.
     */
    public void onPositionSelected( int newPosition );
}
