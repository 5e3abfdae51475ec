/*
 * Created by sendTextMessage for the blocked-contact dialog, holding the GSM-converted text. When
 * run, it posts a UiThreadSendTask to restart the send on the activity's UI thread.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;

/**
 * Callback to continue the send flow once the destination is unblocked
 */
class UnblockSendRetryTask implements Runnable {

	final ChatController controller;
	final String text;
	final ChatMessage.Tech tech;
	final Runnable successAction;
	final Runnable failureAction;

	UnblockSendRetryTask(ChatController controller, String text, ChatMessage.Tech tech, Runnable successAction, Runnable failureAction) {
		this.controller = controller;
		this.text = text;
		this.tech = tech;
		this.successAction = successAction;
		this.failureAction = failureAction;
	}

	@Override
	public void run() {
		// Nothing is sent if the activity is gone or finishing.
		if (controller.chatView.getActivity() != null && !controller.chatView.getActivity().isFinishing()) {
			controller.chatView.getActivity().runOnUiThread(new UiThreadSendTask(this));
		}
	}
}
