/*
 * Stand-in for the host ERP platform's attachment service, written from this project's callers.
 * Attachments are rows of the entity ATTACHMENT in the in-memory store, each holding the bill's
 * entity key (entitykey), the bill's id (billid) and a file name (name).
 */
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

/**
 * The attachments of bills.
 */
public class AttachmentServiceHelper {

    /** The entity key of the attachment rows. */
    public static final String ATTACHMENT = "bos_attachment";

    /**
     * Deletes the attachments stored for the bill.
     */
    public static void remove(String entity, Object pk) {
        MemoryStore.delete(ATTACHMENT, new QFilter[]{new QFilter("entitykey", "=", entity), new QFilter("billid", "=", pk)});
    }
}
