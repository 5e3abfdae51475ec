package obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the result of a call to {@link DebugToolsApi#collectLogs()}
 * which is used to collect the logs of the app.
 */
public class LogCollectionResult {

    public enum ResultCode {
        UNKNOWN, FAILED_NO_LOGS, FAILED_ERROR, SUCCESS
    }

    /**
     * The files present on the exit result
     */
    private List<String> files;

    /**
     * The result of the log collection
     */
    private ResultCode result;

    /**
     * Default contructor
     */
    public LogCollectionResult() {
        files = new ArrayList<>();
        result = ResultCode.UNKNOWN;
    }

    /**
     * Get the result of the collection operation
     *
     * @return {@link ResultCode}
     */
    public ResultCode getResult() {
        return result;
    }

    /**
     * Adds the elements to the list
     *
     * @param files a list of files
     */
    public void addFiles(List<String> files) {
        this.files.addAll(files);
    }

    /**
     * Get the list of files
     *
     * @return a list of files
     */
    public List<String> getFiles() {
        return files;
    }

    /**
     * Updates the result of the log collection
     *
     * @param newResult the new result of the log collection
     */
    public void updateResult(ResultCode newResult) {
        if (result == ResultCode.SUCCESS || newResult == ResultCode.UNKNOWN
                || result == ResultCode.FAILED_ERROR && newResult == ResultCode.FAILED_NO_LOGS) {
            return;
        }
        setResult(newResult);
    }

    /**
     * Sets the result of the collection operation
     *
     * @param result the result
     */
    public void setResult(ResultCode result) {
        this.result = result;
    }

}
