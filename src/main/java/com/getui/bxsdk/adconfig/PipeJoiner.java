package com.getui.bxsdk.adconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a '|'-joined log line, one positional field per append. A null value keeps its slot
 * empty. build may be called any number of times.
 */
public final class PipeJoiner {
    private final List<Object> fields = new ArrayList<>();

    public PipeJoiner() {
    }

    public PipeJoiner append(Object value) {
        fields.add(value);
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            Object value = fields.get(i);
            if (value != null) {
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
