package kd.tmc.cim.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;

/**
 * Makes the bills the tests and the example set up in the host's store.
 */
public final class Bills {

    private Bills() {
    }

    /**
     * A bill of the entity with the given property, value pairs.
     */
    public static DynamicObject of(String entity, Object... pairs) {
        DynamicObject bill = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < pairs.length; i += 2) {
            bill.set((String) pairs[i], pairs[i + 1]);
        }
        return bill;
    }

    /**
     * Such a bill, saved; it then has its id.
     */
    public static DynamicObject saved(String entity, Object... pairs) {
        DynamicObject bill = of(entity, pairs);
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /**
     * Saves a link from the source bill to the target bill, as a push between them would.
     */
    public static void link(DynamicObject source, DynamicObject target) {
        TmcBotpHelper.saveRelation(source.getDynamicObjectType().getName(), (Long) source.getPkValue(),
                target.getDynamicObjectType().getName(), (Long) target.getPkValue());
    }
}
