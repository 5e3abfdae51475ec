/*
 * Reduces a matched phone number to its digits and plus signs using Patterns.digitsAndPlusOnly.
 */
package obfuscated;

import android.util.Patterns;

import java.util.regex.Matcher;

final class PhoneTransform implements Linkify.MatchTransform {

    @Override
    public final String transform(Matcher match) {
        return Patterns.digitsAndPlusOnly(match);
    }
}
