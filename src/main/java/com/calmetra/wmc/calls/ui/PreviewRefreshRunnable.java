package com.calmetra.wmc.calls.ui;

/**
 * Invalidates the current view
 */
class PreviewRefreshRunnable implements Runnable {
  /**
   * Holds the controller rather than its host, so the null check in run sees a release made after
   * posting.
   */
  final VideoRendererPreviewDragController controller;

  PreviewRefreshRunnable(VideoRendererPreviewDragController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    // the host may have been released before this runs
    if (controller.host != null) {
      controller.host.refresh();
    }
  }
}
