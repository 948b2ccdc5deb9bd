/*
 * Plain mutable record: a label, detail text, extra text, and a start and end time held as longs.
 */
package com.kg.v1.model;

public class MediaRecord {
    public String label;
    public String detailText;
    public String extra;
    public long startTime;
    public long endTime;
}
