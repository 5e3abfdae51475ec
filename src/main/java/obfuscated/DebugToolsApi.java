package obfuscated;

import android.net.Uri;

import java.util.List;

/**
 * Interface for DebugToolsManager class. Implement this interface if you want
 * to implement your own debug tools manager.
 */
public interface DebugToolsApi {
    LogCollectionResult collectLogs();

    Uri zipLogs(List<String> files);

    /**
     * Collects file logs, databases, text files and the application info
     * to the external storage (sdcard).
     */
    void collectAllLogs();

    /**
     * Launches the capture of the network traffic to a PCAP file.
     */
    void startPcapCapture();

    /**
     * Stops the capture of the network traffic.
     */
    void stopPcapCapture();

    /**
     * Checks if there's a PCAP live capture running.
     *
     * @return true if there's capture running; false otherwise.
     */
    boolean isCapturing();

    /**
     * Returns the path where the PCAP files will be stored after capturing.
     *
     * @return The path where the PCAP files will be stored after capturing.
     */
    String getPcapFolder();

    /**
     * Checks whether PCAP files are available or not.
     *
     * @return true if there's at least one PCAP file; false otherwise.
     */
    boolean hasPcapFiles();

    /**
     * Produces a memory dump file of the application when an Error is thrown due
     * to an {@link OutOfMemoryError} error
     *
     * @param exception the exception thrown
     */
    void dumpHprof(Throwable exception);
}
