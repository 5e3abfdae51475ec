/*
 * Fade states and four alpha levels from 0, fully transparent, to 255, fully opaque, in equal
 * steps of 85.
 */
package obfuscated;

public class OpacityConstants {

    public enum FadeState {
        FADE_IN,
        FADE_OUT,
        STOPPED
    }

    public enum OpacityLevel {
        LOW(0),
        MEDIUM(85),
        HIGH(170),
        HIGHEST(255);

        private int alpha;

        private OpacityLevel(int value) {
            this.alpha = value;
        }

        public int getValue() {
            return this.alpha;
        }
    }

}
