package com.calmetra.wmc.filebrowser;

import android.os.Environment;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.ChoiceMode;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.FileType;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.NavigationMode;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.ViewMode;
import com.calmetra.wmc.utils.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * This class is used to perform file listing and file/directory operations
 * within itself. It can be used to set filters.
 */
public class FileManager {

    /**
     * File sort modes.
     */
    public enum SortMode {
        /**
         * Declared order has no effect on parsing; parse() checks the names in its own order.
         */
        SORT_NONE, SORT_ALPHA, SORT_TYPE, SORT_SIZE, SORT_NEWER_FIRST;

        /**
         * Matches by substring, so a string holding several mode names resolves to the first one
         * checked (SORT_TYPE before SORT_ALPHA, and so on). Null, empty or unrecognised input
         * gives SORT_TYPE, not the field default SORT_ALPHA.
         */
        public static SortMode parse(String mode) {
            if (!TextUtils.isEmpty(mode)) {
                if (mode.contains(SORT_TYPE.name())) {
                    return SORT_TYPE;
                }
                if (mode.contains(SORT_ALPHA.name())) {
                    return SORT_ALPHA;
                }
                if (mode.contains(SORT_NONE.name())) {
                    return SORT_NONE;
                }
                if (mode.contains(SORT_SIZE.name())) {
                    return SORT_SIZE;
                }
                if (mode.contains(SORT_NEWER_FIRST.name())) {
                    return SORT_NEWER_FIRST;
                }
            }
            return SORT_TYPE;
        }
    }

    // File path separator
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    private final String logTag = FileManager.class.getSimpleName();

    /**
     * Each flag starts false, so by default only non-hidden directories are listed.
     */
    private boolean showHidden = false;
    private boolean showFiles = false;
    private SortMode sortMode = SortMode.SORT_ALPHA;

    private ViewMode displayMode;
    private ChoiceMode selectionMode;
    private NavigationMode browseMode;

    private String homePath;

    private long timestamp = 0;

    // arraylist to store found files
    private ArrayList<String> foundFiles = new ArrayList<>();

    // Excluded paths
    private String[] excludedPaths = null;

    // Filters
    private FileType typeFilter;
    private boolean writableOnly = false;

    // Stack to keep track of traversed directories
    Stack<String> pathStack = new Stack<>();
    // Hashmap of storing all selected files/directories for each directory entered
    private HashMap<String, ArrayList<String>> selectedFiles = new HashMap<>();

    private static final Comparator<String> NAME_COMPARATOR = new CaseInsensitiveComparator();
    /**
     * These comparators resolve names against the stack top when they compare, so the stack must
     * not change during a sort.
     */
    private final Comparator<String> sizeComparator = new SizeComparator(this);
    private final Comparator<String> dateComparator = new DateComparator(this);
    private final Comparator<String> typeComparator = new ExtensionComparator(this);

    public ArrayList<String> getFoundFiles() {
        return foundFiles;
    }

    public void setExcludedPaths(String[] excludedPaths) {
        this.excludedPaths = excludedPaths;
    }

    /**
     * Default FileManager constructor. Put the root "/" dir on the stack.
     */
    public FileManager() {
        // The root is the bottom entry until setHomeDir replaces the whole stack.
        pathStack.push(FILE_SEPARATOR);
    }

    /**
     * Get the current working dir.
     */
    public String getCurrentPath() {
        return pathStack.peek();
    }

    /**
     * Get the current dir name (not full path)
     */
    public String getCurrentDirName() {
        // The root has no name of its own, so the separator stands in for it.
        if (FILE_SEPARATOR.equals(pathStack.peek())) {
            return FILE_SEPARATOR;
        }

        File currentDir = new File(pathStack.peek());
        if (currentDir.exists() && currentDir.isDirectory()) {
            return currentDir.getName();
        }

        // Null when the path on the stack no longer exists or is not a directory.
        return null;
    }

    public void setHomeDir(String startDir) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, logTag, "Home dir: " + startDir);

        pathStack.clear();

        // Splits on a literal "/" and drops the last segment as if it were a file name. Example:
        // "/a/b/c" pushes "/a/" then "/a/b/", so home is "/a/b/". The root "/" is no longer on the
        // stack afterwards.
        String[] directories = startDir.split("/");
        // Navigate until the desired path
        for (int i = 1; i < directories.length - 1; i++) {
            if (pathStack.isEmpty()) {
                pathStack.push(FILE_SEPARATOR + directories[i] + FILE_SEPARATOR);
            } else {
                pathStack.push(pathStack.peek() + directories[i] + FILE_SEPARATOR);
            }
        }
        // Start by root
        if (pathStack.isEmpty() && directories.length > 1) {
            pathStack.push(FILE_SEPARATOR + directories[1] + FILE_SEPARATOR);
        } else if (pathStack.isEmpty()) {
            pathStack.push(FILE_SEPARATOR);
        }

        homePath = getCurrentPath();
    }

    public String getHomePath() {
        return homePath;
    }

    /**
     * Set whether hidden files can be listed or not. (by default, it is false)
     *
     * @param value
     */
    public void setShowHidden(boolean value) {
        showHidden = value;
    }

    /**
     * Set whether files can be listed or not. (by default, it is false)
     *
     * @param value
     */
    public void setShowFiles(boolean value) {
        showFiles = value;
    }

    /**
     * Set whether only writable files can be listed. (by default, it is false)
     *
     * @param value
     */
    public void setWritableOnly(boolean value) {
        writableOnly = value;
    }

    /**
     * Set the file listing order.
     *
     * @param mode
     */
    public void setSortMode(SortMode mode) {
        sortMode = mode;
    }

    /**
     * Navigate back to the parent directory.
     */
    public void goUp() {
        // The bottom entry is never popped, so goUp at the root or home base does nothing.
        int count = pathStack.size();

        // Keep at least the root dir.
        if (count >= 2) {
            pathStack.pop();
        } else if (count == 0) {
            pathStack.push(FILE_SEPARATOR);
        }
    }

    /**
     * Enter the dir of the input path.
     *
     * @param input
     */
    public void enterDirectory(String input, boolean isShared) {
        // Non-shared input is one directory name appended to the current path, e.g. "/a/" plus "b"
        // gives "/a/b/". Entering the path already on top pushes nothing.
        if (!(input.equals(pathStack.peek())) && !isShared) {
            if (pathStack.isEmpty()) {
                pathStack.push(FILE_SEPARATOR + input + FILE_SEPARATOR);
            } else {
                pathStack.push(pathStack.peek() + input + FILE_SEPARATOR);
            }
        } else if (!(input.equals(pathStack.peek())) && isShared) {
            if (!pathStack.peek().equals(input + "/")) {
                pathStack.push(input + FILE_SEPARATOR);
            }
        }
    }

    /**
     * Rename a file.
     *
     * @param oldFilePath
     * @param newFileName
     * @return 0 for success, other values for error.
     */
    public int renameFile(String oldFilePath, String newFileName) {
        File oldFile = new File(oldFilePath);
        // Only files keep their extension, taken from the last dot in the full path. The new name
        // is expected without it. Directories are renamed to the bare new name.
        String extension = "";
        if (oldFile.isFile()) {
            if (oldFilePath.lastIndexOf(".") != -1) {
                extension = oldFilePath.substring(oldFilePath.lastIndexOf("."), oldFilePath.length());
            }
        }

        // An empty name fails before any rename is attempted.
        if (newFileName.length() < 1) {
            return -1;
        }

        String newFilePath =
                oldFilePath.substring(0, oldFilePath.lastIndexOf(FILE_SEPARATOR) + 1) + newFileName + extension;
        if (oldFile.renameTo(new File(newFilePath))) {
            // If the file is selected, replace the selection reference
            if (selectionMode == ChoiceMode.MULTIPLE_FILES) {
                updateSelectionAfterRename(oldFilePath, newFilePath);
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Create a directory.
     *
     * @param loc
     * @param name
     * @return 0 for success, other values for error.
     */
    public int createDirectory(String loc, String name) {
        // Returns -1 for an empty location, an existing directory or a failed mkdir. mkdir creates
        // one level only, so the parent must already exist.
        int locLen = loc.length();
        if (locLen < 1) {
            return -1;
        }

        if (locLen >= 1) {
            if (loc.charAt(locLen - 1) != '/') {
                loc += FILE_SEPARATOR;
            }
            File newDir = new File(loc + name);
            if (newDir.exists() && newDir.isDirectory()) {
                return -1;
            }

            if (newDir.mkdir()) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Delete a file or directory.
     *
     * @param filePath
     * @return 0 for success, other values for error
     */
    public int deleteFile(String filePath) {
        File deleteFile = new File(filePath);

        // If it is a file
        if (deleteFile.exists() && deleteFile.isFile() && deleteFile.canWrite()) {
            if (!deleteFile.delete()) {
                return -1;
            }
            removeSelection(filePath);
        }
        // If it is a dir
        else if (deleteFile.exists() && deleteFile.isDirectory() && deleteFile.canRead()) {
            String[] fileList = deleteFile.list();

            // Delete the folder if it is empty
            if (fileList != null && fileList.length == 0) {
                removeSelection(filePath);
                deleteFile.delete();
                return 0;
            }

            // Else, delete all files in the dir recursively
            if (fileList != null && fileList.length > 0) {
                // Children go first because File.delete fails on a non-empty directory. Failures
                // on children are not reported; only the final delete of this directory decides
                // the result.
                for (int i = 0; i < fileList.length; i++) {
                    File temp = new File(deleteFile.getAbsolutePath() + FILE_SEPARATOR + fileList[i]);
                    if (temp.isDirectory()) {
                        deleteFile(temp.getAbsolutePath());
                    } else if (temp.isFile()) {
                        removeSelection(temp.getAbsolutePath());
                        temp.delete();
                    }
                }
            }
            // Final step to delete the initial folder
            if (deleteFile.exists()) {
                if (deleteFile.delete()) {
                    removeSelection(filePath);
                    return 0;
                }
            }
            return -1;
        } else {
            return -1;
        }

        return 0;
    }

    /**
     * Check if current directory is home directory
     *
     * @return
     */
    public boolean isAtHomeDir() {
        // Without a home path, home means only the root is on the stack.
        if (homePath == null) {
            return pathStack.size() == 1;
        } else {
            return homePath.equals(pathStack.lastElement());
        }
    }

    /**
     * Get a list of files/directories contained in the current directory.
     *
     * @return
     */
    public final ArrayList<String> listCurrentDirectory() {
        ArrayList<String> contents = new ArrayList<String>(0);

        File baseDir = new File(pathStack.peek());

        if (baseDir == null) {
            return contents;
        }

        if (baseDir.exists() && baseDir.isDirectory() && baseDir.canRead()) {
            String[] filesAndFolders = baseDir.list();
            for (String filename : filesAndFolders) {
                File tempFile = new File(baseDir, filename);
                // Apply the "sand glass" filters
                if (tempFile.canRead() && (!writableOnly || (writableOnly && tempFile.canWrite()))
                        && (tempFile.isHidden() ? (showHidden && ((tempFile.isFile() && showFiles) || !tempFile
                        .isFile())) : ((tempFile.isFile() && showFiles) || !tempFile.isFile()))) {
                    addIfMatchesFilter(contents, tempFile, filename);
                }
            }
            // Apply sort mode
            switch (sortMode) {
            case SORT_ALPHA:
                Collections.sort(contents, NAME_COMPARATOR);
                break;

            // SORT_SIZE, SORT_TYPE and SORT_NEWER_FIRST move directories to the front. Each group
            // keeps the comparator's order because j marks the end of the directory block.
            // SORT_ALPHA mixes files and directories, and SORT_NONE keeps listing order.
            case SORT_SIZE: {
                // Temporary array for sorting
                String[] temp = new String[contents.size()];
                // Temporary string to save current dir
                String curDir = pathStack.peek();
                // Dump the listing into a array
                temp = contents.toArray(temp);
                // Sort the array using size comparator
                Arrays.sort(temp, sizeComparator);
                // Empty the contents list
                contents.clear();
                // Dump the sorted array back to contents, directories first
                int j = 0;
                for (String name : temp) {
                    File tempFile = new File(curDir + FILE_SEPARATOR + name);
                    if (tempFile.isDirectory()) {
                        contents.add(j++, name);
                    } else {
                        contents.add(name);
                    }
                }
                break;
            }

            case SORT_TYPE: {
                // Temporary array for sorting
                String[] temp = new String[contents.size()];
                // Temporary string to save current dir
                String curDir = pathStack.peek();
                // Dump the listing into a array
                temp = contents.toArray(temp);
                // Sort the array using type comparator
                Arrays.sort(temp, typeComparator);
                // Empty the contents list
                contents.clear();
                // Dump the sorted array back to contents, directories first
                int j = 0;
                for (String name : temp) {
                    File tempFile = new File(curDir + FILE_SEPARATOR + name);
                    if (tempFile.isDirectory()) {
                        contents.add(j++, name);
                    } else {
                        contents.add(name);
                    }
                }
                break;
            }
            case SORT_NEWER_FIRST: {
                // Temporary array for sorting
                String[] temp = new String[contents.size()];
                // Temporary string to save current dir
                String curDir = pathStack.peek();
                // Dump the listing into a array
                temp = contents.toArray(temp);
                // Sort the array using date comparator
                Arrays.sort(temp, dateComparator);
                // Empty the contents list
                contents.clear();
                // Dump the sorted array back to contents, directories first
                int j = 0;
                for (String name : temp) {
                    File tempFile = new File(curDir + FILE_SEPARATOR + name);
                    if (tempFile.isDirectory()) {
                        contents.add(j++, name);
                    } else {
                        contents.add(name);
                    }
                }
                break;
            }
            default:
                break;
            }
        }

        return contents;
    }

    /**
     * Find files recursively from current directory.
     *
     * @param folderPath
     */
    public final ArrayList<String> scanFilesRecursively(String folderPath) {
        // Returns the folders under folderPath that directly hold files matching the type filter.
        // Each folder is given relative to the current path, and folders are not repeated.
        ArrayList<String> listedFiles = new ArrayList<String>();
        File directory = new File(folderPath);

        if (directory == null) {
            return listedFiles;
        }

        if (directory.exists() && directory.isDirectory() && directory.canRead()) {
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    // Hidden directories are entered only when showHidden is set. Excluded
                    // directories are not entered but still reach addParentIfMatches, which
                    // ignores directories.
                    if (file.isDirectory() && (showHidden || !file.isHidden()) && !isExcluded(file.getPath())) {
                        listedFiles.addAll(scanFilesRecursively(file.getPath()));
                    } else {
                        // check that the file is readable and matches the hidden filter
                        if (file.canRead() && (!writableOnly || (writableOnly && file.canWrite()))) {
                            if (showHidden || !file.isHidden()) {
                                addParentIfMatches(listedFiles, file);
                            }
                        }
                    }
                }
            }
        }
        // update global variable foundFiles for the found files
        foundFiles = listedFiles;
        return listedFiles;
    }

    /**
     * Add file name to list if it match filter criteria.
     *
     * @param fileList  file names list
     * @param file      file
     * @param extension file name
     */
    private void addIfMatchesFilter(ArrayList<String> fileList, File file, String extension) {

        // Directories are always kept, except in GALLERY mode, where they go through the type
        // filter by name. Filter values other than the three handled here add nothing.
        if (file.isDirectory() && browseMode != NavigationMode.GALLERY) {
            fileList.add(extension);
        } else if (typeFilter == null) {
            // add all if filter is empty
            fileList.add(extension);
        } else {
            switch (typeFilter) {
            case TYPE_IMAGE:
                if (FileTypes.isImageFileName(extension)) {
                    fileList.add(extension);
                }
                break;
            case TYPE_AUDIO:
                if (FileTypes.isAudioFileName(extension)) {
                    fileList.add(extension);
                }
                break;
            case TYPE_VIDEO:
                if (FileTypes.isVideoFileName(extension)) {
                    fileList.add(extension);
                }
                break;
            }
        }
    }

    /**
     * Add parent folder name to list if it match filter criteria.
     *
     * @param fileList parent folder list
     * @param file     file
     */
    private void addParentIfMatches(ArrayList<String> fileList, File file) {
        Boolean matchesFilter = false;
        // With no type filter, nothing is added, so an unfiltered scan returns an empty list.
        if (typeFilter != null && !file.isDirectory()) {
            switch (typeFilter) {
            case TYPE_IMAGE:
                if (FileTypes.isImageFileName(file.getPath())) {
                    matchesFilter = true;
                }
                break;
            case TYPE_AUDIO:
                if (FileTypes.isAudioFileName(file.getPath())) {
                    matchesFilter = true;
                }
                break;
            case TYPE_VIDEO:
                if (FileTypes.isVideoFileName(file.getPath())) {
                    matchesFilter = true;
                }
                break;
            }
            if (matchesFilter) {
                // The current path, taken literally, is stripped from the parent path.
                // Example: current path "/storage/" and file "/storage/DCIM/a.jpg"
                // give "DCIM".
                String parentName = file.getParent().replaceFirst(Pattern.quote(getCurrentPath()), "");
                if (!fileList.contains(parentName)) {
                    fileList.add(parentName);
                }
            }
        }
    }

    /**
     * Check if path is excluded.
     *
     * @param path path
     * @return true if path is excluded
     */
    private Boolean isExcluded(String path) {
        // An empty path counts as excluded.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        if (excludedPaths != null) {
            for (String item : excludedPaths) {
                // Substring match, so an exclusion of "/a" also matches "/ab/c".
                if (path.contains(item)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Check if file is an image file
     *
     * @param file source file
     * @return true if file is an image file
     */
    public static boolean isImageFile(File file) {
        boolean isImageFile = false;
        String extension;

        // Non-existent paths and directories are never image files, whatever their name.
        if (file != null && file.exists() && file.isFile()) {
            extension = getFileExtension(file);
            if (extension != null) {
                extension = extension.toLowerCase();
            }

            // Compared in lower case, so "PHOTO.JPG" counts.
            if ("png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension)
                    || "gif".equals(extension) || "tiff".equals(extension) || "tif".equals(extension)) {
                isImageFile = true;
            }
        }

        return isImageFile;
    }

    /**
     * Check if file is a text file
     *
     * @param file source file
     * @return true if file is a text file
     */
    public static boolean isTextFile(File file) {
        boolean isTextFile = false;
        String extension;

        if (file != null && file.exists() && file.isFile()) {
            extension = getFileExtension(file);
            if (extension != null) {
                extension = extension.toLowerCase();
            }

            if ("txt".equals(extension)) {
                isTextFile = true;
            }
        }

        return isTextFile;
    }

    /**
     * Check if file is a pdf file
     *
     * @param file source file
     * @return true if file is a pdf file
     */
    public static boolean isPdfFile(File file) {
        boolean isPdfFile = false;
        String extension;

        if (file != null && file.exists() && file.isFile()) {
            extension = getFileExtension(file);
            if (extension != null) {
                extension = extension.toLowerCase();
            }

            if ("pdf".equals(extension)) {
                isPdfFile = true;
            }
        }

        return isPdfFile;
    }

    /**
     * Check if file is an apk file
     *
     * @param file source file
     * @return true if file is an apk file
     */
    public static boolean isApkFile(File file) {
        boolean isApkFile = false;
        String extension;

        if (file != null && file.exists() && file.isFile()) {
            extension = getFileExtension(file);
            if (extension != null) {
                extension = extension.toLowerCase();
            }

            if ("apk".equals(extension)) {
                isApkFile = true;
            }
        }

        return isApkFile;
    }

    /**
     * Get the extension of a file
     *
     * @param file source
     * @return the text after the last dot, or null if it is not an existing file
     */
    public static String getFileExtension(File file) {
        String fileExtension;

        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        String fileName = file.toString();
        // With no dot anywhere, lastIndexOf gives -1 and the whole path is returned. Example:
        // "/x/photo.JPG" gives "JPG", with case preserved.
        fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);

        return fileExtension;
    }

    public void setSelectionMode(ChoiceMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public ChoiceMode getSelectionMode() {
        return selectionMode;
    }

    public void setDisplayMode(ViewMode displayMode) {
        this.displayMode = displayMode;
    }

    public ViewMode getDisplayMode() {
        return displayMode;
    }

    public void setTypeFilter(FileType typeFilter) {
        this.typeFilter = typeFilter;
    }

    public FileType getTypeFilter() {
        return typeFilter;
    }

    public void setBrowseMode(NavigationMode browseMode) {
        this.browseMode = browseMode;
    }

    public NavigationMode getBrowseMode() {
        return browseMode;
    }

    /**
     * Toggle the selection of the file or directory.
     */
    public void toggleSelection(String workingDir, String filePath) {
        // The first toggle for a directory creates its list holding the one path.
        ArrayList<String> curDirFiles = selectedFiles.get(workingDir);

        if (curDirFiles != null) {
            if (curDirFiles.contains(filePath)) {
                curDirFiles.remove(filePath);
            } else {
                curDirFiles.add(filePath);
            }
        } else {
            curDirFiles = new ArrayList<String>();
            curDirFiles.add(filePath);
        }
        selectedFiles.put(workingDir, curDirFiles);
    }

    /**
     * Check if the dir or file is selected.
     */
    public boolean isSelected(String path) {
        // Searches every directory's list, so a path selected anywhere counts.
        for (ArrayList<String> value : selectedFiles.values()) {
            if (value.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update the selection list when the selected file is renamed.
     */
    public void updateSelectionAfterRename(String oldpath, String newpath) {
        String curDir = getCurrentPath();
        ArrayList<String> curDirFiles = selectedFiles.get(curDir);

        if (curDirFiles != null) {
            if (curDirFiles.contains(oldpath)) {
                curDirFiles.remove(oldpath);
                curDirFiles.add(newpath);
            }
        } else {
            curDirFiles = new ArrayList<String>();
        }
        selectedFiles.put(curDir, curDirFiles);
    }

    /**
     * Remove the file from the selection after deletion.
     */
    public void removeSelection(String path) {
        // Looks only under the current directory's key. Paths stored under other keys stay
        // selected.
        String curDir = getCurrentPath();
        ArrayList<String> curDirFiles = selectedFiles.get(curDir);

        if (curDirFiles != null) {
            if (curDirFiles.contains(path)) {
                curDirFiles.remove(path);
            }
            selectedFiles.put(curDir, curDirFiles);
        }
    }

    /**
     * Return all the selected file paths.
     */
    public ArrayList<String> getAllSelected() {
        ArrayList<String> selected = new ArrayList<String>();

        for (ArrayList<String> value : selectedFiles.values()) {
            selected.addAll(value);
        }
        return selected;
    }

    /**
     * Return the selected file paths in the current dir.
     *
     * @return ArrayList selected files in the current dir.
     */
    public ArrayList<String> getCurrentSelection() {
        // Null when nothing has been selected in the current directory.
        return selectedFiles.get(getCurrentPath());
    }

    /**
     * Remove any stored files from external storage
     */
    public void removeExternalSelections() {
        if (selectedFiles != null) {
            // Removal goes through the iterator, because removing from the map while iterating its
            // entries would throw ConcurrentModificationException.
            Iterator it = selectedFiles.entrySet().iterator();
            Map.Entry pairs;
            while (it.hasNext()) {
                pairs = (Map.Entry) it.next();
                // Whole directory groups are dropped by their key, not by the selected paths
                // inside them.
                if (isExternalStorage((String) pairs.getKey())) {
                    it.remove();
                }
            }
        }
    }

    public boolean isExternalStorage(String path) {
        if (path == null) {
            return false;
        }
        // A path counts as external if it contains the external storage root anywhere, not only as
        // a prefix.
        return (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }
}
