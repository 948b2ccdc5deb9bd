/*
 * Keeps an ordered list of config entries and walks it once with an internal cursor; put skips
 * null entries.
 */
package com.yixia.upload.entities;

import java.util.ArrayList;
import java.util.List;

public class VSConfigImageTextEntity extends VSConfigBaseEntity {
    private static final long serialVersionUID = -2695029062939606480L;

    private List<VSConfigDataEntity> array;
    /**
     * The cursor is never reset, so once next has used up every entry, hasNext stays false until
     * more are put.
     */
    private int index = 0;

    public void put(VSConfigDataEntity data) {
        if (data != null) {
            array.add(data);
        }
    }

    public List<VSConfigDataEntity> get() {
        return array;
    }

    public VSConfigImageTextEntity() {
        array = new ArrayList<>();
    }

    public boolean hasNext() {
        return array.size() > index;
    }

    public VSConfigDataEntity next() {
        if (hasNext()) {
            return array.get(index++);
        } else {
            return null;
        }
    }

}
