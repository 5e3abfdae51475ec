/*
 * A background thread that waits 100 milliseconds, then clears the draw area's workerStarted flag
 * unless it is interrupted first.
 */
package com.calmetra.wmc.sketch.components.views;

class DrawAreaRefresher extends Thread {

	final DrawArea drawArea;

	DrawAreaRefresher(DrawArea drawArea) {
		super();
		this.drawArea = drawArea;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(100);
			drawArea.workerStarted = false;
		} catch (InterruptedException e) {
			// ignore
		}
		super.run();
	}

}
