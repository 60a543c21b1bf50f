/*
 * Holds one code version string behind camel-case accessors over a snake-case field.
 */
package com.tordera.brandapp.data.models;

public class MobileCodeVersion {
    private String code_version;

    public String getCodeVersion() {
        return code_version;
    }

    public void setCodeVersion(String codeVersion) {
        this.code_version = codeVersion;
    }
}
