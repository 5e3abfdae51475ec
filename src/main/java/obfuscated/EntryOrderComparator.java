package obfuscated;

import com.calmetra.wmc.chats.ChatEnums.AttachmentType;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator that orders dialog rows by the position of their category in a given list
 */
class EntryOrderComparator implements Comparator<DialogRow> {

    final List<AttachmentType> order;
    final DialogOptions.Builder builder;

    EntryOrderComparator(final DialogOptions.Builder builder, List<AttachmentType> order) {
        this.builder = builder;
        this.order = order;
    }

    @Override
    public int compare(DialogRow left, DialogRow right) {
        return compareEntries(left, right);
    }

    /**
     * Compares two DialogRows by order of the category
     *
     * @param left  left entry.
     * @param right right entry.
     * @return a negative, zero or positive integer according to the result of
     *         the comparison
     */
    public int compareEntries(DialogRow left, DialogRow right) {
        // indexOf gives -1 for a category absent from the order list, so such rows sort first.
        // Example: positions 3 and 1 give a positive result.
        return Integer.compare(order.indexOf(left.getCategory()), order.indexOf(right.getCategory()));
    }
}
