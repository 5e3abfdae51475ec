package obfuscated;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Main class to represent a package type
 */
public class BasePackage {

    /**
     * Defines the set of possible state of a package.
     */
    public static enum PackageState {
        IDLE,
        BUYING,
        PENDING_INSTALL,
        INSTALLING,
        INSTALLED,
        UPDATING,
        PENDING_UNINSTALL,
        UNINSTALLING
    }

    public static enum PackageType {
        STICKERS,
        SELFIE_STICKERS,
        UNKNOWN;

        /**
         * Matches case-insensitively: "stickers" gives STICKERS, while null or any other name
         * gives UNKNOWN.
         */
        public static PackageType fromName(final String name) {
            return "Stickers".equalsIgnoreCase(name) ? STICKERS : "Selfie Stickers".equalsIgnoreCase(name) ? SELFIE_STICKERS : UNKNOWN;
        }
    }

    /**
     * The {@link DateFormat} used to format the dates on this package.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    /**
     * The id of this package
     */
    private String id;

    /**
     * The url of this package
     */
    private String url;

    /**
     * The type of this package
     */
    private PackageType type;

    /**
     * The path to where the package is located within the file store.
     */
    private FileStorePath packagePath;

    /**
     * The resources used on this package.
     */
    private FileStorePath resourcePath;

    /**
     * The thumbnail for this package.
     */
    private FileStorePath thumbnailPath;

    /**
     * The path to the package top level manifest.
     */
    private FileStorePath manifestPath;

    /**
     * The current version.
     */
    private int version;

    /**
     * The version name
     */
    private String versionName;

    /**
     * When the package was last modified.
     */
    private long lastModified;

    /**
     * The name of this package
     */
    private String title;

    /**
     * Flag that tells if the package is available.
     */
    private boolean available;

    /**
     * Flag that tells if the package is preloaded.
     */
    private boolean preloaded;

    /**
     * The detailed name of this package
     */
    private LocalizedStringSet names = new LocalizedStringSet();

    /**
     * The detailed description of this package
     */
    private LocalizedStringSet descriptions = new LocalizedStringSet();

    private String copyright;
    private String author;
    private String previewUrl;
    private boolean premium;
    private boolean sponsored;
    private String licenseUrl;
    private boolean enabled;
    private boolean featured;

    /**
     * Tells whether the package is installed or not.
     */
    private boolean installed;

    /**
     * Leaves the type null until setType is called.
     */
    public BasePackage() {
    }

    /**
     * Instantiates a new package
     */
    protected BasePackage(PackageType type) {
        this.type = type;
    }

    /**
     * Returns the id of this package
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id of this package
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the URL of this package
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the URL of this package
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns the type of this package.
     */
    public PackageType getType() {
        return type;
    }

    /**
     * Sets the type of this package.
     */
    public void setType(PackageType type) {
        this.type = type;
    }

    /**
     * Returns the path where the package is installed.
     */
    public FileStorePath getPackagePath() {
        return packagePath;
    }

    /**
     * Sets the path where the package is installed.
     */
    public void setPackagePath(FileStorePath packagePath) {
        this.packagePath = packagePath;
    }

    public FileStorePath getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(final FileStorePath resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * Returns the package's thumbnail.
     */
    public FileStorePath getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Sets the package's thumbnail.
     */
    public void setThumbnailPath(FileStorePath thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Tells whether the package is installed or not.
     */
    public boolean isInstalled() {
        return installed;
    }

    /**
     * Sets is installed.
     * 
     * @param installed the installed to set
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * @return the manifestPath
     */
    public FileStorePath getManifestPath() {
        return manifestPath;
    }

    /**
     * @param manifestPath the manifestPath to set
     */
    public void setManifestPath(FileStorePath manifestPath) {
        this.manifestPath = manifestPath;
    }

    /**
     * Returns the package version.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the package version.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns when this package was last modified.
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * Sets when this package was last modified.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(final boolean featured) {
        this.featured = featured;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(final boolean premium) {
        this.premium = premium;
    }

    /**
     * Returns whether the package is available or not.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * Sets whether the package is available or not.
     */
    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     * Returns the detailed name of this package.
     */
    public LocalizedStringSet getNames() {
        // Returns the live set, so changes made through it alter this package.
        return names;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the detailed description of this package.
     */
    public LocalizedStringSet getDescriptions() {
        return descriptions;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @return the copyright
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * @param copyright the copyright to set
     */
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * @param previewUrl the previewUrl to set
     */
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * @return the sponsored flag
     */
    public boolean isSponsored() {
        return sponsored;
    }

    /**
     * @param sponsored the sponsored flag to set
     */
    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    /**
     * @return the licenseUrl
     */
    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * @param licenseUrl the licenseUrl to set
     */
    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    /**
     * @return the enabled flag
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled flag to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // Only the id takes part, matching equals; a null id hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Equal when the ids match and the runtime class is the same, so a StickerPackage never equals
     * a SelfiePackage with the same id; all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BasePackage other = (BasePackage) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Lists only id, url, type, version, availability and preloaded state.
        final StringBuilder builder = new StringBuilder();
        builder.append("BasePackage [mId=");
        builder.append(id);
        builder.append(", mUrl=");
        builder.append(url);
        builder.append(", mType=");
        builder.append(type);
        builder.append(", mVersion=");
        builder.append(version);
        builder.append(", mAvailability=");
        builder.append(available);
        builder.append(", mPreloaded=");
        builder.append(preloaded);
        builder.append("]");

        return builder.toString();
    }

}
