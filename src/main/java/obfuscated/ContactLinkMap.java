package obfuscated;

import com.calmetra.wmc.components.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact ID map storing linked contact IDs.</br>
 * <b>NOTE:</b> Defining a link (k, v) will automatically add the
 * relation (v, k).
 */
public class ContactLinkMap extends MultiValueMap<Long, Long> {

    @Override
    public Long add(Long key, Long val) {
        // Storing both directions keeps the links symmetric, so get works from either id.
        super.add(key, val);
        super.add(val, key);
        return val;
    }

    @Override
    public List<Long> get(Long key) {
        List<Long> linkList = super.get(key);
        // Never returns null. A missing key yields a fresh empty list that is not stored in the
        // map.
        return linkList == null ? new ArrayList<Long>() : linkList;
    }
}
