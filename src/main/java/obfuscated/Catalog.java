package obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to indicate a group of packages.
 */
public class Catalog {

    private String name;
    private LocalizedStringSet localizedName = new LocalizedStringSet();
    /**
     * Created once and returned directly by getPackages, so callers fill it in place.
     */
    private List<BasePackage> packages = new ArrayList<BasePackage>();

    /**
     * Sets the name of this catalog.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a list of localized names of this catalog.
     */
    public LocalizedStringSet getLocalizedName() {
        return localizedName;
    }

    /**
     * Returns a list of packages of this catalog.
     */
    public List<BasePackage> getPackages() {
        return packages;
    }

    @Override
    public String toString() {
        // Prints only the plain name, not the localized names or the packages.
        StringBuilder builder = new StringBuilder();
        builder.append("Catalog [mName=");
        builder.append(name);
        builder.append("]");
        return builder.toString();
    }

}
