package obfuscated;

/**
 * Reads an MMS PDU from its binary form; the reader used for MMSC responses.
 */
public class MmsPduParser extends PduParser {

    public MmsPduParser(byte[] data) {
        super(data);
    }
}
