/*
 * Wraps a conference call participant so lists of participants can be sorted by the username in
 * each participant's URI.
 */
package obfuscated;

import com.dortatra.wcl.ConferenceCallParticipant;

public class ConferenceParticipant implements Comparable {
  private ConferenceCallParticipant participant;

  public ConferenceParticipant(ConferenceCallParticipant participant) {
    this.participant = participant;
  }

  public ConferenceCallParticipant getParticipant() {
    return participant;
  }

  /**
   * Clamps String.compareTo on the two usernames to -1, 0 or 1; for example, "alice" against "bob"
   * compares negative and so gives -1.
   */
  public int compareByUsername(ConferenceParticipant b) {
    return (this.participant.getUri().getUsername().compareTo(
        b.getParticipant().getUri().getUsername()) < 0) ? -1 :
        (this.participant.getUri().getUsername().compareTo(
            b.getParticipant().getUri().getUsername()) == 0) ? 0 : 1;
  }

  @Override
  public int compareTo(Object another) {
    return compareByUsername((ConferenceParticipant) another);
  }
}
