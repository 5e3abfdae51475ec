/*
 * Holds the unconverted text with its tech and callbacks. When the unsupported-characters dialog
 * runs it, it calls sendTextMessage again, so every check repeats.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;

/**
 * Callback to repeat the send after the unsupported chars dialog
 */
class SendTextRetryTask implements Runnable {

	final ChatController controller;
	final String text;

	final ChatMessage.Tech tech;
	final Runnable successAction;
	final Runnable failureAction;

	SendTextRetryTask(ChatController controller, String text, ChatMessage.Tech tech, Runnable successAction, Runnable failureAction) {
		this.controller = controller;
		this.text = text;
		this.tech = tech;
		this.successAction = successAction;
		this.failureAction = failureAction;
	}

	@Override
	public void run() {
		controller.sendTextMessage(text, tech, successAction, failureAction);
	}
}
