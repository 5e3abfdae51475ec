package obfuscated;

import java.text.Normalizer;

/**
 * Default matching rules: case is ignored, letters with accents match their plain letter
 * ("é" matches "e"), and only letters and digits take part in a match.
 */
public class DefaultCharRules implements CharRules {

    @Override
    public char toBase(char ch) {
        // The canonical decomposition puts the plain letter first, followed by its accent marks
        String decomposed = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
        return decomposed.isEmpty() ? ch : decomposed.charAt(0);
    }

    @Override
    public char normalize(char ch) {
        return Character.toLowerCase(ch);
    }

    @Override
    public boolean isSearchable(char ch) {
        return Character.isLetterOrDigit(ch);
    }

    @Override
    public boolean hasAlternate(char ch) {
        return toBase(ch) != ch;
    }
}
