package com.dortatra.wcl;

import java.util.Date;
import java.util.List;

/**
 * A call entry
 *
 */
public class CallListEntry extends TemplatedEntry<Call> {

  /**
   * List of conf participants
   */
  private List<URI> m_participants;

  /**
   * Constructor
   *
   * @param call         The call object
   * @param participants The conf participants list
   * @param isSpam       Selects the entry type passed to the base entry
   */
  public CallListEntry(final Call call, final List<URI> participants, final boolean isSpam) {
    // The entry type follows the isSpam argument, while the last base argument is read from the
    // call itself.
    super(isSpam ? 2097152 : 1048576, call.getId(), call, call.isSpam());
    // The list is kept by reference, so getParticipants returns the caller's own list.
    m_participants = participants;
  }

  @Override
  public URI getPeer() {
    return m_data.getPeer();
  }

  @Override
  public long getHistoryOrder() {
    return m_data.getHistoryOrder();
  }

  @Override
  public Date getHistoryTimestamp() {
    return m_data.getHistoryTimestamp();
  }

  public List<URI> getParticipants() {
    return m_participants;
  }

  @Override
  public String getTextPreview() {
    return ""; // there is no text preview for a call
  }

  @Override
  public Date getTimestamp() {
    return m_data.getTimestamp();
  }

  @Override
  public boolean isIncoming() {
    return m_data.getIncoming();
  }

  @Override
  public boolean isDisplayed() {
    return m_data.getDisplayed();
  }

  @Override
  public boolean isTimedOut() {
    // A call entry never reports a timeout.
    return false;
  }

  public boolean isMissed() {
    return m_data.getMissed();
  }
}
