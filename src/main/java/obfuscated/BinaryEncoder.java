package obfuscated;

import android.util.Base64;

/**
 * Turns bytes into text that can be stored in preferences (Base64) and back.
 */
public class BinaryEncoder
{
    public static String encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws DecodeException
    {
        try
        {
            return Base64.decode(text, Base64.NO_WRAP);
        }
        catch (IllegalArgumentException e)
        {
            throw new DecodeException("Invalid encoding", e);
        }
    }
}
