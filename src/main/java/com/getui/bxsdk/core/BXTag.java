package com.getui.bxsdk.core;

import java.util.regex.Pattern;

public class BXTag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ',', '|', and whitespace are characters that cannot be part of a tag.
     */
    public boolean verifyTagLegal() {
        // Rejects null, blank names, and names containing whitespace, a comma or a pipe. For
        // example, "a b" and "a,b" fail. Length is not checked here.
        Pattern p = Pattern.compile("[\\s,|]");
        if (null == name || name.trim().isEmpty() || p.matcher(name).find()) {
            return false;
        } else {
            return true;
        }
    }
}
