/*
 * Turns the value of a peer's EXTENSIONCONTENTTYPES feature tag into an array of content types.
 */
package com.dortatra.wcl;

/**
 * Utility class for Capabilities extensions
 */
public class CapabilityExtensionsUtils {

  /**
   * Returns the extension content types list
   */
  public static String[] getContentTypes(Capabilities capas) {
    Feature extFeature = capas.getFeature("EXTENSIONCONTENTTYPES");
    String[] contentTypes;
    // An absent feature or an empty tag value yields an empty array rather than null.
    if (extFeature != null && !extFeature.getFeatureTag().second.isEmpty()) {
      contentTypes = extFeature.getFeatureTag().second.split(",");
      // Unescaping runs after the split, so an encoded comma stays inside its entry.
      for (int i = 0; i < contentTypes.length; i++) {
        contentTypes[i] = URIUtils.UnescapeUri(contentTypes[i]);
      }
    } else {
      contentTypes = new String[0];
    }
    return contentTypes;
  }


}
