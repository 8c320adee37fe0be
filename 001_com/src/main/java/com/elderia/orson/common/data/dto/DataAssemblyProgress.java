/*
 * Holds three counters describing a data assembly run: progress, generated and total. The one
 * constructor sets all three, and the class itself does not relate them to each other.
 */
package com.elderia.orson.common.data.dto;

public class DataAssemblyProgress {

    private long progress;

    private long generated;

    private long total;

    public DataAssemblyProgress(long progress, long generated, long total) {
        this.progress = progress;
        this.generated = generated;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getGenerated() {
        return generated;
    }

    public void setGenerated(long generated) {
        this.generated = generated;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
