/*
 * Immutable pair of a category id and its display name, shown as rows by the category adapter.
 * equals and hashCode both cover id and name, so instances behave as values in sets and as map
 * keys.
 */
package app.live;

import java.util.Objects;

/**
 * Value type: two categories are equal when both id and name match.
 */
public final class Category {

    public final String id;
    public final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and name must be non-null here, although equals accepts nulls.
        int result = id.hashCode() * 31;
        // For example, id "a" (hash 97) and name "b" (hash 98) give 97*31+98 = 3105.
        return name.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "LiveCategory(id=" + id + ", name=" + name + ")";
    }
}
