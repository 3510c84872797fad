/*
 * Maps each money-market supermarket card bank to its bank-category type code, its card entity key
 * and the fully qualified name of its card service class. Lookups go either from a type code to a
 * constant or card entity, by a linear scan of values(), or through the bd_bankcgsetting table
 * queried by id or by type_code. An unknown code yields null, except in getBankCateId, which
 * yields 0L.
 */
package kd.tmc.cim.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cim.common.constant.CimEntityConst;
import kd.tmc.fbp.common.enums.MultiLangEnumBridge;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 *  超市磁贴枚举
 */
public enum SupermarketCardEnum {

    /**
     * The second argument is matched against type_code in bd_bankcgsetting. The service class is
     * named only as a string, so moving or renaming that class needs this literal changed by hand.
     */
    CMB(new MultiLangEnumBridge("招商银行理财产品","SupermarketCardEnum_1","tmc-cim-common"),"308", CimEntityConst.CIM_MARKET_CMB, "kd.tmc.cim.bussiness.opservice.ebservice.service.supermarket.CmbPrdCardServiceImpl"),
    ABC(new MultiLangEnumBridge("农业银行理财产品","SupermarketCardEnum_2","tmc-cim-common"),"103", CimEntityConst.CIM_MARKET_ABC,"kd.tmc.cim.bussiness.opservice.ebservice.service.supermarket.AbcPrdCardServiceImpl");

    private MultiLangEnumBridge bridge;
    private String typeCode;
    private String cardEntity;

    private String className;

    SupermarketCardEnum(MultiLangEnumBridge bridge, String typeCode, String cardEntity, String className) {
        this.bridge = bridge;
        this.typeCode = typeCode;
        this.cardEntity = cardEntity;
        this.className = className;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    public String getTypeCode() {
        return this.typeCode;
    }

    public String getCardEntity() {
        return cardEntity;
    }

    public String getClassName() {
        return className;
    }


    /**
     * Returns the first match or null. A null typeCode gives null rather than an exception,
     * because equals is called on the stored code, not on the argument.
     */
    public static String getCardEntity(String typeCode) {
        return Arrays.stream(values()).filter(d -> d.getTypeCode().equals(typeCode))
                .map(SupermarketCardEnum::getCardEntity)
                .findFirst().orElse(null);
    }

    public static SupermarketCardEnum getEnumByTypeCode(String typeCode) {
        return Arrays.stream(values()).filter(d -> d.getTypeCode().equals(typeCode))
                .findFirst().orElse(null);
    }

    /**
     * 根据银行类别主键获取对应的超市磁贴枚举
     */
    public static SupermarketCardEnum getEnumByBankCateId(Long bankCateId) {
        // Selects only type_code; if no category row has this id, the method returns null before
        // any scan.
        DynamicObject bankCg = QueryServiceHelper.queryOne("bd_bankcgsetting", "type_code",
                new QFilter[]{new QFilter("id", QCP.equals, bankCateId)});
        if(EmptyUtil.isEmpty(bankCg)){
            return null;
        }
        return Arrays.stream(values()).filter(d -> d.getTypeCode().equals(bankCg.getString("type_code")))
                .findFirst().orElse(null);
    }

    /**
     *        根据银行编码获取银行主键
     *        @param typeCode 银行编码
     *        @return 银行id
     */
    public static Long getBankCateId(String typeCode) {
        // Reads through the cache helper. A missing category gives 0L, not null, so callers must
        // treat 0 as not found.
        DynamicObject bankCgBill = TmcDataServiceHelper.loadSingleFromCache("bd_bankcgsetting","id",
                new QFilter[]{new QFilter("type_code", QCP.equals, typeCode)});
        return Optional.ofNullable(bankCgBill).map(r -> r.getLong("id")).orElse(0L);
    }

    /**
     * 根据枚举查询银行类别主键
     */
    public static List<Long> getBankCateIdList(){
       // Builds an in-filter from the type codes of all constants, so adding a constant widens the
       // result automatically. The map keys are cast to Long, and a key of any other type fails
       // with ClassCastException.
       Map<Object, DynamicObject> bankCgMap = TmcDataServiceHelper.loadFromCache("bd_bankcgsetting","id",
               new QFilter[]{new QFilter("type_code", QCP.in, Arrays.stream(values()).map(SupermarketCardEnum::getTypeCode).collect(Collectors.toList()))});
        return bankCgMap.keySet().stream().map(r-> (Long) r).collect(Collectors.toList());
    }

}
