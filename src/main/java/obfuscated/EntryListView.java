package obfuscated;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.URI;

import java.util.List;

/**
 * A screen that shows history entries loaded by a {@link RecentController}.
 */
public interface EntryListView {

    /**
     * A further page is added to what is shown.
     */
    void setEntries(List<Entry> entries);

    /**
     * A fresh first page replaces what is shown.
     */
    void updateEntries(List<Entry> entries);

    void updateUnreadCount(URI uri, long count);
}
