package com.dortatra.wcl;

import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Capabilities of a peer
 */
public class Capabilities implements Serializable {

  private static final long serialVersionUID = 1L;

  protected URI m_uri;
  protected HashMap<CapabilitiesDefinitions.CapabilitiesTech, Date> m_lastUpdateList;
  protected UserAgentDefines.UAStatusCode m_status;
  protected Map<Feature, Boolean> m_features;

  public URI getUri() {
  	return m_uri;
  }

  public void setUri(final URI uri) {
  	m_uri = uri;
  }

  public UserAgentDefines.UAStatusCode getStatus() {
  	return m_status;
  }

  public void setStatus(final UserAgentDefines.UAStatusCode status) {
  	m_status = status;
  }

  /**
   * Returns last capabilities update timestamp
   */
  public Date getLastupdated(final CapabilitiesDefinitions.CapabilitiesTech tech) {
    // Null when no update was recorded for this tech.
    return m_lastUpdateList.get(tech);
  }
  /**
   * Returns last capabilities timestamp from all technos
   */
  public Date getLastupdated() {
    // Starts at the epoch, so an empty map yields Date(0) rather than null. Each stored Date must
    // be non-null.
    Date lastupdated = new Date(0);
    Iterator<Map.Entry<CapabilitiesDefinitions.CapabilitiesTech, Date>> it = m_lastUpdateList.entrySet().iterator();
    while (it.hasNext()) {
        Map.Entry<CapabilitiesDefinitions.CapabilitiesTech, Date> pairs = it.next();
        lastupdated = pairs.getValue().after(lastupdated) ? pairs.getValue() : lastupdated;
    }
    return lastupdated;
  }
  /**
   * Builds a last update timestamp for all techs; the list is not stored
   *
   * @param date Last updated date
   */
  public void setLastupdated(final Date date) {
    List<Pair<CapabilitiesDefinitions.CapabilitiesTech, Date>> globalLastupdated = new ArrayList<>();
    for (CapabilitiesDefinitions.CapabilitiesTech tech : CapabilitiesDefinitions.CapabilitiesTech.values()) {
      globalLastupdated.add(Pair.create(tech, date));
    }
  }

  /**
   * Sets last update timestamp
   *
   * @param tech The tech
   * @param date Last updated date for the tech
   */
  public void setLastupdated(final CapabilitiesDefinitions.CapabilitiesTech tech, final Date date) {
    m_lastUpdateList.put(tech, date);
  }

  public Feature getFeature(final String descriptor) {
    // containsKey works through Feature equality. The loop then returns the stored key instance,
    // with its tag, instead of this probe. The result is null when nothing matches.
    Feature fake = new Feature(descriptor);
    Feature ret = null;
    if (m_features.containsKey(fake)) {
      for(Feature f : m_features.keySet()) {
        if (f.getDescriptor().equals(descriptor)) {
          ret = f;
          break;
        }
      }
    }
    return ret;
  }

  /**
   * Returns the list of feature descriptors with availability status
   */
  @Deprecated
  public Map<String, Boolean> getFeatures() {
    // If two stored features share a descriptor, the one iterated last decides that entry.
    Set<Feature> features = m_features.keySet();
    Map<String, Boolean> strFeatures = new HashMap<String, Boolean>(features.size());
    for (Feature feature : features) {
      strFeatures.put(feature.getDescriptor(), m_features.get(feature));
    }
    return strFeatures;
  }

  public Map<Feature, Boolean> getFeaturesF() {
    return m_features;
  }

  /**
   * Sets the list features descriptors with availability status
   *
   * @param features List of features descriptors with availability status
   */
  @Deprecated
  public void setFeatures(final Map<String, Boolean> features) {
    // Replaces the whole feature map. Features set earlier are dropped, not merged.
    m_features = new HashMap<Feature, Boolean>();
    for (String feature : features.keySet()) {
      m_features.put(new Feature(feature), features.get(feature));
    }
  }

  public void setFeaturesF(final Map<Feature, Boolean> features) {
    // Stored by reference: getFeaturesF hands back this same map, so changes made through either
    // side are shared.
    m_features = features;
  }

  /**
   * Returns the last active date derived from the last active feature, or null
   */
  public Date getLastActiveDate() {
    // Null when the feature is absent, has no tag, or either tag part is empty.
    Feature feature = getFeature(CapabilitiesDefinitions.FeatureLastActiveDescriptor);
    if (feature == null || feature.getFeatureTag() == null ||
        TextUtils.isEmpty(feature.getFeatureTag().first) ||
        TextUtils.isEmpty(feature.getFeatureTag().second)) {
      return null;
    }
    Date lastActiveDate = null;
    try {
      // Takes the text after the last '.' and turns "%3A" into ':'. Fixed positions are then read:
      // year 0-4, month 5-7, day 8-10, hour 11-13, minutes 14-16.
      String value = feature.getFeatureTag().second.substring(feature.getFeatureTag().second.lastIndexOf('.') + 1).replace("%3A", ":");
      long year = Long.parseLong(TextUtils.substring(value, 0, 4));
      long month = Long.parseLong(TextUtils.substring(value, 5, 7));
      long day = Long.parseLong(TextUtils.substring(value, 8, 10));
      long hour = Long.parseLong(TextUtils.substring(value, 11, 13));
      long mins = Long.parseLong(TextUtils.substring(value, 14, 16));
      lastActiveDate = new Date();
      // The value is an age subtracted from now, with a 30-day month and a 360-day year. For
      // "0000-00-01T02:30" that is 86400 + 7200 + 1800 = 95400 s before now. Now is first cut to
      // whole seconds.
      lastActiveDate.setTime((lastActiveDate.getTime() / 1000 - mins*60 - hour*60*60 - day*86400 - month*86400*30 - year*86400*360) * 1000);
    } catch (Exception e) {
      // malformed value: no date
    }
    // Any parse failure, such as a short string or non-digits, throws before the Date is created,
    // so null is returned.
    return lastActiveDate;
  }

}
