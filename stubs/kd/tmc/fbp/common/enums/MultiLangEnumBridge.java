/*
 * Stand-in for the treasury common library's multi-language enum name, written from this
 * project's callers; it loads its text through the host's ResManager.
 */
package kd.tmc.fbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * The multi-language name of an enum constant.
 */
public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    /**
     * The name in the current language.
     */
    public String loadKDString() {
        return ResManager.loadKDString(text, key, project);
    }
}
