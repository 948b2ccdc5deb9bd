package video.yixia.tv.lab.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List helpers. find and search compare items by the id that a Merger takes from each.
 */
public class CollectionUtil {

    public interface Merger<T> {
        Object getId(T item);
    }

    public static boolean empty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /**
     * Index of the first item whose id equals the key's id, or -1.
     */
    public static <T> int find(List<T> list, T key, Merger<T> merger) {
        if (empty(list) || key == null || merger == null) {
            return -1;
        }
        Object id = merger.getId(key);
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item != null && id.equals(merger.getId(item))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> T search(List<T> list, T key, Merger<T> merger) {
        int index = find(list, key, merger);
        return index < 0 ? null : list.get(index);
    }
}
