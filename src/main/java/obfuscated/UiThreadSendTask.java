/*
 * Repeats the blocked-contact send, taking the text, tech and callbacks from its parent task.
 */
package obfuscated;

class UiThreadSendTask implements Runnable {

	final UnblockSendRetryTask parentTask;

	UiThreadSendTask(UnblockSendRetryTask parentTask) {
		this.parentTask = parentTask;
	}

	@Override
	public void run() {
		parentTask.controller.sendTextMessage(parentTask.text, parentTask.tech, parentTask.successAction, parentTask.failureAction);
	}
}
