package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Factory class that creates a new instance of a package based on the package type.
 */
public abstract class PackageFactory {

    /**
     * Creates an new instance of {@link BasePackage} based on the {@link BasePackage.PackageType}.
     */
    public static BasePackage create(BasePackage.PackageType type) {
        BasePackage basePackage;
        // A null type throws NullPointerException from the switch; UNKNOWN logs a warning and
        // yields null, so callers must check the result.
        switch (type) {
            case STICKERS:
                basePackage = new StickerPackage();
                break;
            case SELFIE_STICKERS:
                basePackage = new SelfiePackage();
                break;
            default:
                basePackage = null;
                ReportManagerAPI.warn("PackageFactory", "Unsupported package type: " + type);
                break;
        }

        return basePackage;
    }
}
