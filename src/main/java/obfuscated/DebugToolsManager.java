package obfuscated;

import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class DebugToolsManager implements DebugToolsApi {

    private static final String TAG = "DebugToolsManager";

    private String mLogsFolder;

    private String mPcapFolder;

    private String mAnrFolder;

    private boolean mIsCapturing = false;

    @Override
    public LogCollectionResult collectLogs() {
        String filePrefix = AppUtils.buildLogFilePrefix();
        LogCollectionResult result = new LogCollectionResult();

        // Copy latest logs to the /sdcard/
        LogCollectionResult logsResult = copyLogFiles(filePrefix);
        result.setResult(logsResult.getResult());
        if (logsResult.getResult() == LogCollectionResult.ResultCode.SUCCESS) {
            result.addFiles(logsResult.getFiles());
        }

        LogCollectionResult dbResult = collectPcapFiles();
        result.updateResult(dbResult.getResult());
        if (dbResult.getResult() == LogCollectionResult.ResultCode.SUCCESS) {
            result.addFiles(dbResult.getFiles());
        }

        LogCollectionResult txtResult = copyTextFiles();
        result.updateResult(txtResult.getResult());
        if (txtResult.getResult() == LogCollectionResult.ResultCode.SUCCESS) {
            result.addFiles(txtResult.getFiles());
        }

        LogCollectionResult appInfoResult = writeAppInfo(filePrefix);
        result.updateResult(appInfoResult.getResult());
        if (appInfoResult.getResult() == LogCollectionResult.ResultCode.SUCCESS) {
            result.addFiles(appInfoResult.getFiles());
        }

        return result;
    }

    @Override
    public Uri zipLogs(List<String> files) {
        try {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Compressing " + files.size() + " files");
            String compressedPath = DebugToolsManagerProvider.getInstance().getPcapFolder() + File.separator
                    + AppUtils.buildLogFilePrefix() + "logs.zip";
            boolean filesZipped = AppUtils.zipFiles(compressedPath, files.toArray(new String[1]));
            if (filesZipped) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                        "Zip file successfully created: " + compressedPath);
                return Uri.fromFile(new File(compressedPath));
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                    "Failed collecting files to send via email: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void collectAllLogs() {
        String filePrefix = AppUtils.buildLogFilePrefix();

        copyLogFiles(filePrefix);
        copyDatabases(filePrefix);
        copyTextFiles();
        writeAppInfo(filePrefix);

        renamePcapFilesForUser();
    }

    @Override
    public void startPcapCapture() {
        File dir = new File(mPcapFolder);
        dir.mkdirs(); // Create the directory if it doesn't exist already.

        String pcapFullPath = dir.getAbsolutePath() + File.separator
                + AppUtils.buildLogFilePrefix() + ".pcap";

        ServiceManagerAPI.startPCAPCapture(pcapFullPath);
        mIsCapturing = true;
    }

    @Override
    public void stopPcapCapture() {
        ServiceManagerAPI.stopPCAPCapture();
        mIsCapturing = false;
    }

    @Override
    public boolean isCapturing() {
        return mIsCapturing;
    }

    @Override
    public String getPcapFolder() {
        return mPcapFolder;
    }

    @Override
    public boolean hasPcapFiles() {
        List<String> pcapFiles = collectPcapFiles().getFiles();
        return !pcapFiles.isEmpty();
    }

    /**
     * Gets all the pcap files from a specific folder.
     *
     * @return {@link obfuscated.LogCollectionResult} object
     */
    private LogCollectionResult collectPcapFiles() {
        LogCollectionResult result = new LogCollectionResult();

        List<String> pcapFiles = new ArrayList<>();

        String[] pcapNames = AppUtils.listFilesWithSuffix(mPcapFolder, ".pcap");
        if (pcapNames == null || pcapNames.length == 0) {
            result.setResult(LogCollectionResult.ResultCode.FAILED_NO_LOGS);
            return result;
        }

        for (String fileName : pcapNames) {
            pcapFiles.add(mPcapFolder + File.separator + fileName);
        }
        result.addFiles(pcapFiles);
        result.updateResult(LogCollectionResult.ResultCode.SUCCESS);

        return result;
    }

    /**
     * Renames all pcap files on the sdcard with "username_" prefixed. This helps identifying
     * which pcap file belongs to which user account on the device.
     */
    private void renamePcapFilesForUser() {
        final URI account = AppUtils.getAccountUri();
        if (account == null) {
            return;
        }

        File dir = new File(mPcapFolder);
        String[] pcapNames = AppUtils.listFilesWithSuffix(dir.getAbsolutePath(), "pcap");
        if (pcapNames == null || pcapNames.length <= 0) {
            return;
        }

        for (String pcapName : pcapNames) {
            if (!TextUtils.isEmpty(pcapName)) {
                // Check if the file name already starts with "+", in which case nothing needs to be done
                if (pcapName.startsWith("+")) {
                    continue;
                }

                final String inputFile = dir + "/" + pcapName;
                final String outputFile = dir + "/" + account.getUsername() + "_" + pcapName;
                boolean result = AppUtils.copyFile(inputFile, outputFile);
                if (result) {
                    // Delete the original file
                    File tmpFile = new File(dir, pcapName);
                    tmpFile.delete();
                }
            }
        }
    }

    /**
     * Copy the databases of the application to the {@link DebugToolsManager#mPcapFolder}
     * directory. The original files are not removed.
     *
     * @param filePrefix The prefix of the files
     */
    private void copyDatabases(String filePrefix) {
        try {
            // Create a new sub-folder inside the sdcard
            File dir = new File(mPcapFolder);
            dir.mkdirs(); // Create the directory if it doesn't exist already.

            // Get databases that can be found in "android.database"
            String dbFiles[] = WmcApplication.getContext().databaseList();

            for (String dbFile : dbFiles) {
                String databasePath = WmcApplication.getContext().getDatabasePath(dbFile)
                        .getAbsolutePath();
                // Copy any databases
                boolean copySuccess = AppUtils.copyFileToDirectory(databasePath, mPcapFolder, filePrefix + dbFile);
                if (!copySuccess) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                            "Failed copying database to sdcard: " + databasePath);
                }
            }

            // Get databases that can be found in "files/databases"
            File databasesFolder = new File(WmcApplication.getContext().getFilesDir().getAbsolutePath()
                    + File.separator + "databases");
            if (databasesFolder.exists()) {
                String[] databasesFiles = AppUtils.listFilesWithSuffix(databasesFolder.getAbsolutePath(), "db");
                if (databasesFiles != null && databasesFiles.length > 0) {
                    // Copy any databases
                    for (String fileName : databasesFiles) {
                        String fullFileName = databasesFolder.getAbsolutePath() + File.separator + fileName;
                        boolean copySuccess = AppUtils.copyFileToDirectory(fullFileName, mPcapFolder, filePrefix
                                + fileName);
                        if (!copySuccess) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                                    "Failed copying database to sdcard: " + fullFileName);
                        }
                    }
                }

                // Get shared memory files in order to get latest database data
                String[] databasesShmFiles = AppUtils.listFilesWithSuffix(databasesFolder.getAbsolutePath(),
                        "db-shm");
                if (databasesShmFiles != null && databasesShmFiles.length > 0) {
                    // Copy shared memory files
                    for (String fileName : databasesShmFiles) {
                        String fullFileName = databasesFolder.getAbsolutePath() + File.separator + fileName;
                        boolean copySuccess = AppUtils.copyFileToDirectory(fullFileName, mPcapFolder, filePrefix
                                + fileName);
                        if (!copySuccess) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                                    "Failed copying database to sdcard: " + fullFileName);
                        }
                    }
                }

                // Get write-ahead log files in order to get latest database data
                String[] databasesWalFiles = AppUtils.listFilesWithSuffix(databasesFolder.getAbsolutePath(),
                        "db-wal");
                if (databasesWalFiles != null && databasesWalFiles.length > 0) {
                    // Copy write-ahead log files
                    for (String fileName : databasesWalFiles) {
                        String fullFileName = databasesFolder.getAbsolutePath() + File.separator + fileName;
                        boolean copySuccess = AppUtils.copyFileToDirectory(fullFileName, mPcapFolder, filePrefix
                                + fileName);
                        if (!copySuccess) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                                    "Failed copying database to sdcard: " + fullFileName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed copying databases to sdcard", e);
        }
    }

    /**
     * Copy the latest log files to the {@link DebugToolsManager#mPcapFolder} directory. The
     * original files are not removed.
     *
     * @param filePrefix The prefix of the files
     * @return {@link obfuscated.LogCollectionResult} object
     */
    private LogCollectionResult copyLogFiles(String filePrefix) {
        LogCollectionResult result = new LogCollectionResult();

        List<String> logFiles = new ArrayList<>();

        try {
            // Create a new sub-folder inside the sdcard
            File dir = new File(mPcapFolder);
            dir.mkdirs(); // Create the directory if it doesn't exist already.

            // Copy the latest log files to the sub-folder
            File sourceDirectory = new File(mLogsFolder);
            String logFileFullPath;
            boolean copySuccess;
            for (String fileName : sourceDirectory.list()) {
                logFileFullPath = mPcapFolder + File.separator + filePrefix + fileName;
                copySuccess = AppUtils.copyFile(mLogsFolder + fileName, logFileFullPath);
                if (!copySuccess) {
                    result.setResult(LogCollectionResult.ResultCode.FAILED_ERROR);
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                            "Failed copying file to sdcard: " + logFileFullPath);
                } else {
                    logFiles.add(logFileFullPath);
                }
            }
            result.addFiles(logFiles);
            result.setResult(logFiles.size() == 0 ? LogCollectionResult.ResultCode.FAILED_NO_LOGS : LogCollectionResult.ResultCode.SUCCESS);
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed copying files to sdcard", e);
            result.setResult(LogCollectionResult.ResultCode.FAILED_ERROR);
        }

        return result;
    }

    /**
     * Copy the ANR text files to the {@link DebugToolsManager#mPcapFolder} directory. The
     * original files are not removed.
     *
     * @return {@link obfuscated.LogCollectionResult} object
     */
    private LogCollectionResult copyTextFiles() {
        LogCollectionResult result = new LogCollectionResult();

        List<String> files = new ArrayList<>();

        try {
            // Create a new sub-folder inside the sdcard
            File dir = new File(mPcapFolder);
            dir.mkdirs(); // Create the directory if it doesn't exist already.

            // Copy the text files to the sub-folder
            String filePath;
            String destinationPath;
            boolean copySuccess;
            String[] txts = AppUtils.listFilesWithSuffix(mAnrFolder, "txt");

            if (txts != null && txts.length > 0) {
                for (String fileName : txts) {
                    filePath = mAnrFolder + File.separator + fileName;
                    destinationPath = mPcapFolder + File.separator + fileName;
                    copySuccess = AppUtils.copyFile(filePath, destinationPath);
                    if (!copySuccess) {
                        result.setResult(LogCollectionResult.ResultCode.FAILED_ERROR);
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                                "Failed copying file to sdcard: " + destinationPath);
                        break;
                    } else {
                        files.add(destinationPath);
                    }
                }
            }

            result.addFiles(files);
            result.setResult(files.size() == 0 ? LogCollectionResult.ResultCode.FAILED_NO_LOGS : LogCollectionResult.ResultCode.SUCCESS);
        } catch (Exception e) {
            result.setResult(LogCollectionResult.ResultCode.FAILED_ERROR);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed copying files to sdcard", e);
        }

        return result;
    }

    /**
     * Write information about the device and the application to the
     * {@link DebugToolsManager#mPcapFolder} directory.
     *
     * @param filePrefix The prefix of the files
     * @return {@link obfuscated.LogCollectionResult} object
     */
    private LogCollectionResult writeAppInfo(String filePrefix) {
        LogCollectionResult result = new LogCollectionResult();

        List<String> files = new ArrayList<>();

        try {
            // Create a new sub-folder inside the sdcard
            File dir = new File(mPcapFolder);
            dir.mkdirs(); // Create the directory if it doesn't exist already.

            String appInfoFilePath = mPcapFolder + File.separator + filePrefix + "app_info.txt";
            FileWriter fstream = new FileWriter(new File(mPcapFolder, filePrefix + "app_info.txt"));
            try {
                fstream.write(AppUtils.buildDeviceInfo(false));
            } finally {
                fstream.close();
            }
            files.add(appInfoFilePath);

            result.addFiles(files);
            result.updateResult(LogCollectionResult.ResultCode.SUCCESS);
        } catch (Exception e) {
            result.setResult(LogCollectionResult.ResultCode.FAILED_ERROR);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,
                    "Failed writing application info to sdcard", e);
        }

        return result;
    }

    @Override
    public void dumpHprof(Throwable exception) {
        if (exception instanceof OutOfMemoryError) {
            final String path = resolvePcapFolder() + File.separator + "HprofDump.hprof";
            try {
                ReportManagerAPI.debug(TAG, "Creating HPROF dump with the path/name: " + path);
                // Create the directories and then the file
                File f = new File(path);
                f.getParentFile().mkdirs();
                f.createNewFile();
                //Garbage Collector may free some memory. The call of it does not guarantee anything
                System.gc();
                Debug.dumpHprofData(path);
            } catch (Throwable e) {
                ReportManagerAPI.debug(TAG, "Error dumping HPROF file");
            }
        }
    }

    /**
     * Helper to resolve, through the configuration, where in the external storage the
     * PCAP folder should be.
     */
    private String resolvePcapFolder() {
        return Environment.getExternalStorageDirectory().getPath() + AppModuleManager.getInstance().getArgument(
                "Configurations", "pcaps_folder");
    }

    /**
     * Constructs DebugToolsManager instance.
     */
    public DebugToolsManager() {
        mPcapFolder = resolvePcapFolder();
        mLogsFolder = WmcApplication.getContext().getFilesDir().getAbsolutePath() + "/logs/";
        mAnrFolder = "/data/anr/";
    }
}
