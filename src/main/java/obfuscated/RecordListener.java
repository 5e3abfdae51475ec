/*
 * Receives recording start, stop and error events from the media manager.
 */
package obfuscated;

public interface RecordListener {

	void onRecordStarted();

	void onRecordStopped();

	void onRecordError();

}
