/*
 * Plain mutable holder for two offsets, a length and a label, with no behavior.
 */
package obfuscated;

class MediaInfo {
    int startOffset;
    int endOffset;
    int length;
    String label;
}
