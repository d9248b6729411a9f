// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A two-way circular list with one cursor. The cursor starts at the head; next() and prev() move
 * it and wrap from tail to head and from head to tail.
 */
public class BiCircularList<E> implements Iterable<E> {
    private final List<E> elements;

    private int cursor = 0;

    public BiCircularList() {
        elements = new ArrayList<E>();
    }

    public BiCircularList(List<E> elements) {
        this.elements = new ArrayList<E>(elements);
    }

    /**
     * Appends at the tail; the cursor stays where it is.
     */
    public void add(E element) {
        elements.add(element);
    }

    /**
     * The element at the cursor, null when the list is empty.
     */
    public E get() {
        return elements.isEmpty() ? null : elements.get(cursor);
    }

    /**
     * The element at the given position counted from the head.
     */
    public E get(int index) {
        return elements.get(index);
    }

    public void next() {
        if (!elements.isEmpty()) {
            cursor = (cursor + 1) % elements.size();
        }
    }

    public void prev() {
        if (!elements.isEmpty()) {
            cursor = (cursor + elements.size() - 1) % elements.size();
        }
    }

    public boolean isHead() {
        return cursor == 0;
    }

    /**
     * Takes the head element out of the list, or gives null when it is empty. The cursor keeps
     * pointing at the same element, or at the new head if it was on the removed one.
     */
    public E remove() {
        if (elements.isEmpty()) {
            return null;
        }
        if (cursor > 0) {
            cursor--;
        }
        return elements.remove(0);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * Visits the elements once from head to tail without moving the cursor.
     */
    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }
}
