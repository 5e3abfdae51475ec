/*
 * Watches a chat input field across the three TextWatcher callbacks. beforeTextChanged snapshots
 * the old text and the last image span just before the cursor. onTextChanged records the new text
 * and cursor, and on a net deletion removes a whole emoticon span through EmoticonEditHelper.
 * afterTextChanged re-renders emoticons, reports whether sending is allowed and updates the
 * counter. The nested CharCounter shows the remaining characters and the SMS part count for XMS
 * techs.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.sdk.sms.GsmCharset;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.EmoticonEditHelper;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.IntHolder;

import java.lang.ref.WeakReference;

public class ChatInputWatcher implements TextWatcher {

	/**
	 * The constructor sets COUNT, and afterTextChanged updates the counter only in that mode.
	 */
	private enum InputMode {
		DEFAULT, COUNT
	}

	private CharCounter counter;

	/**
	 * Text before the current edit. The constructor stores a trimmed copy, while later snapshots
	 * from beforeTextChanged are untrimmed.
	 */
	private String previousText;

	/**
	 * Text after the edit; onTextChanged replaces it with the helper's result when an emoticon is
	 * deleted.
	 */
	private String currentText;

	/**
	 * Bounds of the last ImageSpan found before the cursor, or -1 when there is none; passed to
	 * removeEmoticonBeforeCursor.
	 */
	private int spanStart;

	private int spanEnd;

	/**
	 * Where the selection goes after emoticons are re-rendered; clamped to the text length before
	 * use.
	 */
	private int cursorPosition;

	private Context context;

	private InputMode mode;

	private SendEnabledListener listener;

	private EditText editText;

	/**
	 * Listener for the send button enabled status
	 */
	public interface SendEnabledListener {

		/**
		 * Method called when the send button is set enabled or disabled
		 *
		 * @param enabled
		 *            True if the send button is enabled, false otherwise.
		 */
		void onSendEnabledChanged(boolean enabled);
	}

	/**
	 * Character counter responsible of updating the view that displays the number of characters in a text input.
	 */
	private static class CharCounter {

		/**
		 * Remaining characters threshold at or below which the counter is shown
		 */
		private final int maxLength = 50;

		private WeakReference<EditText> editText;

		private WeakReference<TextView> counterView;

		private ChatMessage.Tech tech;

		/**
		 * Shows the initial text's count at once, whatever the tech, because updateDisplay does
		 * not check the tech.
		 */
		private CharCounter(TextView counterView, EditText editView, ChatMessage.Tech tech) {
			this.counterView = new WeakReference<>(counterView);
			this.tech = tech;
			editText = new WeakReference<>(editView);
			updateDisplay(editView.getText().toString());
		}

		/**
		 * Only XMS techs refresh the counter on edits; for other techs it keeps its last state.
		 */
		private void updateFromEditable(Editable s) {
			if (TechUtils.isXmsFileTech(tech)) {
				updateDisplay(s.toString());
			}
		}

		private void updateDisplay(String text) {
			if (counterView.get() != null) {
				int encodingInfo[] = computeEncoding(text);

				// The counter is hidden only while more than 50 characters remain and the text
				// fits in one part. For example, {1, 60} hides it, {1, 40} shows "40 (1)", and {2,
				// 60} shows "60 (2)".
				if (encodingInfo[1] > maxLength && encodingInfo[0] <= 1) {
					counterView.get().setVisibility(View.GONE);
				} else {
					counterView.get().setText(formatCounter(encodingInfo));
					counterView.get().setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Returns {parts, remaining}. GSM input mode uses GsmCharset's conversion; otherwise it
		 * uses GsmCharset's encoding info and falls back to the local 67-character arithmetic when
		 * that is null.
		 */
		private int[] computeEncoding(String text) {
			int encodingInfo[] = new int[2];

			boolean gsmEncoding = isGsmEncoding();
			if (gsmEncoding) {
				GsmCharset.GSMConvertedTextData data = GsmCharset.utfToGsmString(text);
				encodingInfo[0] = data.getPartsCount();
				encodingInfo[1] = data.getRemainingChars();
			} else {
				Pair info = GsmCharset.getGSMEncondingInfo(text);
				if (info == null) {
					encodingInfo[0] = partCount(text);
					encodingInfo[1] = remainingChars(text);
				} else {
					encodingInfo[0] = (Integer) info.first;
					encodingInfo[1] = (Integer) info.second;
				}
			}
			return encodingInfo;
		}

		private int remainingChars(String text) {
			int charsLimit = 67;
			// A single part allows 70 characters, so 50 characters leave 20. Multiple parts count
			// against 67 each: 100 characters leave 67 - 33 = 34, and 134 leave 0.
			return partCount(text) == 1 ? (charsLimit + 3) - text.length() : text.length() % charsLimit == 0 ? 0 : charsLimit - text.length() % charsLimit;
		}

		private int partCount(String text) {
			int charsLimit = 67;
			// Up to 70 characters is one part. Beyond that it is the ceiling of length / 67, so 71
			// gives 2 and 135 gives 3.
			int partCount = text.length() <= charsLimit + 3 ? 1 : (text.length() / charsLimit) + (text.length() % charsLimit == 0 ? 0 : 1);
			return partCount;
		}

		private boolean isGsmEncoding() {
			return (AppPreferences.getSmsInputMode() == ChatEnums.SmsSendMode.GSM);
		}

		/**
		 * Reads the live field text and only ever makes the counter visible; unlike updateDisplay,
		 * it never hides it.
		 */
		private void refreshDisplay() {
			if (editText.get() != null && counterView.get() != null) {
				String text = editText.get().getText().toString();
				int encodingInfo[] = computeEncoding(text);
				if (encodingInfo[1] <= maxLength || encodingInfo[0] > 1) {
					counterView.get().setText(formatCounter(encodingInfo));
					counterView.get().setVisibility(View.VISIBLE);
				}
			}
		}

		private void setTech(ChatMessage.Tech tech) {
			this.tech = tech;
		}

		private String formatCounter(int[] encodingInfo) {
			return encodingInfo.length != 2 ? "" : encodingInfo[1] + " (" + encodingInfo[0] + ")";
		}
	}

	public ChatInputWatcher(Activity context, EditText editView, TextView counterView, ChatMessage.Tech tech, SendEnabledListener listener) {
		this.editText = editView;
		previousText = this.editText.getText().toString().trim();
		cursorPosition = editView.getSelectionStart();
		this.context = context;
		this.listener = listener;
		mode = InputMode.COUNT;
		counter = new CharCounter(counterView, this.editText, tech);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This hook runs on every callback, even when the text did not change.
		notifyTextChanged(previousText, currentText);

		if (currentText != null && previousText != null && !previousText.equals(currentText)) {
			// Emoticon removal in onTextChanged can shorten the text below the saved cursor, so
			// the cursor is clamped before it is used as an index.
			if (cursorPosition > currentText.length()) {
				cursorPosition = currentText.length();
			}

			applyEmoticons(editText, previousText, currentText, cursorPosition);

			updateSendState();
		}

		if (mode == InputMode.COUNT) {
			counter.updateFromEditable(s);
		}
	}

	private void updateSendState() {
		if (listener != null) {
			// Sending is enabled only for non-empty text on a non-XMS tech, so XMS techs always
			// report disabled here.
			listener.onSendEnabledChanged(currentText.length() > 0 && !TechUtils.isXmsFileTech(counter.tech));
		}
	}

	public void notifyTextChanged(String oldValue, String newValue) {
		// no operation
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s != null ? s.toString() : null;

		// The span bounds must be captured before the deletion happens, while the ImageSpan still
		// exists in the field.
		captureImageSpan();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s.toString();

		// before > count means characters were removed, for example a backspace gives before=1 and
		// count=0. The helper receives the saved span bounds and updates the holder with the new
		// cursor; returning early keeps the cursor update below from overwriting it.
		if (before > count) {
			String text = editText.getText().toString();
			if (text.length() > 0) {

				IntHolder position = new IntHolder(editText.getSelectionStart());
				currentText = EmoticonEditHelper.removeEmoticonBeforeCursor(editText, previousText, text, spanStart, spanEnd, position);
				cursorPosition = position.value;
				return;
			}
		}

		if (!previousText.equals(currentText)) {
			// Places the cursor after the inserted text; typing one character at index 5 gives 6.
			this.cursorPosition = start + count;
		}
	}

	public void setTech(ChatMessage.Tech tech) {
		counter.setTech(tech);
	}

	public void refreshCounter() {
		counter.refreshDisplay();
	}

	public void updateCounterText(String text) {
		counter.updateDisplay(text);
	}

	private void captureImageSpan() {
		int start = -1;
		int end = -1;

		int position = editText.getSelectionStart();
		// Looks back at most 8 characters and clamps at 0, so a cursor at 3 searches 0..3. The
		// last span in that window is the one recorded.
		int startPosition = position - 8 > 0 ? position - 8 : 0;

		// Save the ImageSpan's before delete
		ImageSpan[] spans = editText.getText().getSpans(startPosition, position, ImageSpan.class);

		if (spans.length > 0) {
			start = editText.getText().getSpanStart(spans[spans.length - 1]);
			end = editText.getText().getSpanEnd(spans[spans.length - 1]);
		}

		spanStart = start;
		spanEnd = end;
	}

	private void applyEmoticons(EditText editText, String previousText, String currentText, int currentPosition) {
		int spansSize = editText.getText().getSpans(0, editText.getText().toString().length(), ImageSpan.class).length;

		// The toast flag is set only when the character just before the cursor is a space and
		// countEmoticons returns true for the current span count.
		boolean showToast = currentText.length() > 0 && currentPosition > 0 && currentText.charAt(currentPosition - 1) == ' ' && EmoticonManager.getInstance()
				.countEmoticons(spansSize, currentText);
		SpannableString ss = EmoticonManager.getInstance()
				.toSpannableIfChanged(context, previousText, currentText, R.dimen.emoticon_chat_balloon, showToast, true);

		if (ss != null) {
			this.editText.clearComposingText();
			this.editText.setText(ss);
			// The spannable can differ in length from the text, so the cursor is clamped to it.
			int position = currentPosition > ss.length() ? ss.length() : currentPosition;
			this.editText.setSelection(position);
		}
	}
}
