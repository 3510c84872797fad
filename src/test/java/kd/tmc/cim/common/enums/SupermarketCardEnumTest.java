/*
 * Checks the SupermarketCardEnum lookups. Those that go by bank category id, and the id list, read
 * categories saved in the store, so the first test saves them; the lookups by type code need no
 * store. Each test starts from an emptied MemoryStore, so categories and ids saved in one test
 * don't reach the next.
 */
package kd.tmc.cim.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.MemoryStore;
import kd.tmc.cim.common.constant.CimEntityConst;
import kd.tmc.cim.common.Bills;

class SupermarketCardEnumTest {

    @BeforeEach
    void emptyStore() {
        MemoryStore.clear();
    }

    @Test
    void bankCategoryLookupsReadTheSavedCategories() {
        // Three categories are saved. Type codes 308 and 103 belong to cards; 999 belongs to none,
        // so its id is the negative case.
        long cmb = Bills.saved("bd_bankcgsetting", "type_code", "308").getLong("id");
        long abc = Bills.saved("bd_bankcgsetting", "type_code", "103").getLong("id");
        long other = Bills.saved("bd_bankcgsetting", "type_code", "999").getLong("id");

        assertEquals(SupermarketCardEnum.CMB, SupermarketCardEnum.getEnumByBankCateId(cmb));
        assertEquals(SupermarketCardEnum.ABC, SupermarketCardEnum.getEnumByBankCateId(abc));
        assertNull(SupermarketCardEnum.getEnumByBankCateId(other));
        // other + 100 is an id with no saved category behind it, and it also gives null.
        assertNull(SupermarketCardEnum.getEnumByBankCateId(other + 100));

        assertEquals(abc, SupermarketCardEnum.getBankCateId("103"));
        // A type code with no card gives 0L here, not null, so callers compare the result with 0.
        assertEquals(0L, SupermarketCardEnum.getBankCateId("105"));

        // The id list is compared as sets, so its order doesn't matter. It holds only the
        // categories whose type code has a card, so 999's id is left out.
        assertEquals(new HashSet<>(Arrays.asList(cmb, abc)), new HashSet<>(SupermarketCardEnum.getBankCateIdList()));
    }

    @Test
    void typeCodeLookupsFindTheCardOrNull() {
        assertEquals(CimEntityConst.CIM_MARKET_ABC, SupermarketCardEnum.getCardEntity("103"));
        assertEquals(SupermarketCardEnum.CMB, SupermarketCardEnum.getEnumByTypeCode("308"));
        assertEquals("招商银行理财产品", SupermarketCardEnum.getEnumByTypeCode("308").getName());
        assertEquals("kd.tmc.cim.bussiness.opservice.ebservice.service.supermarket.AbcPrdCardServiceImpl",
                SupermarketCardEnum.getEnumByTypeCode("103").getClassName());
        // An unknown type code and a null one both give null rather than an exception.
        assertNull(SupermarketCardEnum.getCardEntity("105"));
        assertNull(SupermarketCardEnum.getEnumByTypeCode(null));
    }
}
