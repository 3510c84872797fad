/*
 * Stand-in for the treasury common library's attachment helper, written from this project's
 * callers; it works over the host stand-in's attachment rows.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Copies attachments between bills.
 */
public class TmcAttachmentHelper {

    /**
     * Copies the attachments stored under the entity and id onto the bill, stored under the
     * bill's own entity key and id.
     */
    public static void setAttachments(DynamicObject bill, String entity, Object pk) {
        QFilter[] source = {new QFilter("entitykey", "=", entity), new QFilter("billid", "=", pk)};
        for (DynamicObject attachment : MemoryStore.find(AttachmentServiceHelper.ATTACHMENT, source)) {
            attachment.set("id", null);
            attachment.set("entitykey", bill.getDynamicObjectType().getName());
            attachment.set("billid", bill.getPkValue());
            SaveServiceHelper.save(new DynamicObject[]{attachment});
        }
    }
}
