/*
 * Stand-in for the host ERP platform's resource manager, written from this project's callers: only
 * the text itself is held, no other language.
 */
package kd.bos.dataentity.resource;

/**
 * Multi-language texts.
 */
public class ResManager {

    /**
     * The text under the key of the resource project; here, the text as given.
     */
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
