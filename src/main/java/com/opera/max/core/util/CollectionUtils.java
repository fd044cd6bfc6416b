/*
 * Static helpers over collections: unboxing a collection of Integers into an int array, and
 * picking the largest N elements of an iterable under a comparator.
 */
package com.opera.max.core.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CollectionUtils {
    public static int[] toIntArray(Collection<Integer> collection) {
        int[] values = new int[collection.size()];
        Iterator it = collection.iterator();
        int i = 0;
        while (it.hasNext()) {
            // Elements land in the collection's iteration order, and a null element throws
            // NullPointerException when unboxed.
            values[i] = ((Integer) it.next()).intValue();
            i++;
        }
        return values;
    }

    /**
     * Keeps the result sorted in descending comparator order and at most count long, so a count of
     * zero or less gives an empty list. With count 2 and natural order over 3, 1, 5 the list goes
     * [3], then [3,1], then 1 is evicted and 5 is placed first, giving [5,3]. A new element equal
     * to an existing one is placed before it.
     */
    public static <E> List<E> topN(int count, Iterable<E> iterable, Comparator<E> comparator) {
        LinkedList<E> linkedList = new LinkedList<>();
        if (count > 0) {
            for (E element : iterable) {
                if (linkedList.size() >= count) {
                    if (comparator.compare(linkedList.getLast(), element) >= 0) {
                        continue;
                    }
                    linkedList.removeLast();
                }
                int size = linkedList.size();
                while (size > 0 && comparator.compare(linkedList.get(size - 1), element) <= 0) {
                    size--;
                }
                linkedList.add(size, element);
            }
        }
        return linkedList;
    }
}
