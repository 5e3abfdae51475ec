/*
 * Comparator that sorts DialogRow items by the index of their category in the given order list,
 * lowest first. A category missing from the list gets index -1 and sorts before every listed
 * category.
 */
package obfuscated;

import java.util.Comparator;
import java.util.List;

class TransferOrderComparator implements Comparator {

    final FileTransferController owner;
    final List order;

    TransferOrderComparator(FileTransferController owner, List order) {
        super();
        this.owner = owner;
        this.order = order;
    }

    public int compare(Object first, Object second) {
        return this.compareByOrder((DialogRow) first, (DialogRow) second);
    }

    public int compareByOrder(DialogRow first, DialogRow second) {
        // For example, with order [A, B], a B row compares after an A row (1 against 0), and two
        // rows of one category compare equal.
        return Integer.compare(this.order.indexOf(first.getCategory()), this.order.indexOf(second.getCategory()));
    }

}
