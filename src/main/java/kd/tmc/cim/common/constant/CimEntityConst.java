/*
 * Holds the string keys of the forms and entities used by the deposit and wealth-management code.
 * They are grouped into bills raised and approved in this system, their agreement-side ifm_
 * counterparts, bank mock tables, balance reports, money-market supermarket cards and income
 * accrual entities. The class has only public static final String fields and no behaviour. Callers
 * compare these values or pass them to query, BOTP and attachment services, as BusinessHelper does
 * with the deposit, notice-deposit and transaction-handling keys. IFM_NOTICE_DEPOSIT and
 * IFM_NOTICEDEPOSIT hold the same value, so a check against either one matches the same entity.
 * MOCK_TABLE and MOCK_TABLE_NEW carry t_ table names rather than entity keys.
 */
package kd.tmc.cim.common.constant;

/**
 * @Description: 标识实体常量
 */
public class CimEntityConst {

    /**
     * 本系统申请＋审批标识实体
     */
    //产品定义
    public final static String CIM_PROFITSCHEME = "cim_profitscheme";
    //利率调整
    public final static String CIM_RATEADJUST = "cim_rateadjust";
    //登记计量-收益确认
    public final static String CIM_REVCALDETAILCARD = "cim_revcaldetailcard";
    //摊余成本收益确认
    public final static String CIM_REVESTCALDETAILCARD = "cim_revestcaldetailcard";
    //收益查询
    public final static String CIM_REVENUE = "cim_revenue";
    //投资签约管理
    public final static String CIM_FINSUBSCRIBE = "cim_finsubscribe";
    //理财申请管理
    public final static String CIM_FINAPPLY = "cim_finapply";
    //产品间转换方案
    public final static String CIM_FINSCHEME = "cim_finscheme";
    //赎回
    public final static String CIM_REDEEM = "cim_redeem";
    //银行账户
    public final static String BD_ACCOUNTBANKS = "bd_accountbanks";

    /**
     * Has no description in this class, so the value is its only definition; search its callers
     * before changing it.
     */
    public final static String CIM_NAVIGATE_ADDNEW = "cim_navigate_addnew";

    //利息计提
    public final static String CIM_INTBILL_BATCH = "cim_intbill_batch";

    //利息调整
    public final static String CIM_INTBILL_REVENUE = "cim_intbill_revenue";

    //存款-定期定活管理
    public final static String CIM_DEPOSIT = "cim_deposit";

    //存款-通知管理
    public final static String CIM_NOTICEDEPOSIT = "cim_noticedeposit";

    // 存款-协定管理
    public final static String CIM_AGREEMENT_DEPOSIT = "cim_agreement_deposit";

    //存款-定期定活发布
    public final static String CIM_RELEASE = "cim_release";

    //存款-通知发布
    public final static String CIM_NOTICERELEASE = "cim_noticerelease";

    //理财-投资申请
    public final static String CIM_DEPOSIT_APPLY = "cim_deposit_apply";
    //理财方案
    public final static String CIM_DEPOSITSCHEME = "cim_depositscheme";
    //存款预提批处理
    public final static String CIM_DEPOSITPREBATCH = "cim_depositprebatch";

    //存款预提工作台
    public final static String CIM_DEPOSITPREINT = "cim_depositpreint";

    //协议单据批量修改状态(外部)
    public final static String CIM_MODIFYSTATUS = "cim_modifystatus";

    //理财状态更新
    public static final String CIM_FIN_UPDATESTATUS = "cim_finupdatestat";

    /**
     * Shares the cim_finsubscribe prefix but is a separate key, so equality checks against
     * CIM_FINSUBSCRIBE do not match it.
     */
    public static final String CIM_FINSUBSCRIBE_ONLINE = "cim_finsubscribe_online";

    /**
     * A separate key from CIM_REDEEM; code that compares against CIM_REDEEM does not treat this
     * entity the same way.
     */
    public static final String CIM_REDEEM_ONLINE = "cim_redeem_online";


    //本系统申请单
    /**
     * 1.活期转定期
     * 2.定期转活期
     * 3.活期转通知
     * 4.通知转活期
     * 5.通知转活期预约
     */
    public final static String CIM_CURRENT_TO_FIXED = "cim_current_to_fixed";
    /**
     * Item 2 of the list above (fixed to current); like the other conversion keys, its value is
     * the constant name in lower case.
     */
    public final static String CIM_FIXED_TO_CURRENT = "cim_fixed_to_current";
    /**
     * Item 3 of the list above (current to notice).
     */
    public final static String CIM_CURRENT_TO_NOTICE = "cim_current_to_notice";
    /**
     * Item 4 of the list above (notice to current).
     */
    public final static String CIM_NOTICE_TO_CURRENT = "cim_notice_to_current";
    /**
     * Item 5 of the list above, the booking variant of notice to current; unlike its neighbours,
     * its value is shortened to noticetocur.
     */
    public final static String CIM_NOTICETOCUR_BOOKING = "cim_noticetocur_booking";

    //对接协议的标识实体
    //协议-存款-定期定活发布
    public final static String IFM_RELEASE = "ifm_release";
    //协议-存款-通知发布
    public final static String IFM_NOTICE_RELEASE = "ifm_notice_release";
    //协议-理财-产品
    public final static String IFM_LDPRODUCT = "ifm_ldproduct";
    //协议-投资品种
    public final static String CIM_INVESTVARIETIES = "cim_investvarieties";
    //协议-存款-定期定活
    public final static String IFM_DEPOSIT = "ifm_deposit";
    //协议-存款-通知
    public final static String IFM_NOTICE_DEPOSIT = "ifm_notice_deposit";
    //协议-存款-定期预提批处理
    public final static String IFM_DEPOSITPREBATCH = "ifm_depositprebatch";
    //协议-存款-通知预提批处理
    public final static String IFM_DEPOSITPREINT = "ifm_depositpreint";
    //协议-存款-通知
    public final static String IFM_NOTICEDEPOSIT = "ifm_notice_deposit";
    //协议-交易查询
    public final static String IFM_BIZDEALBILL_DEPOSIT = "ifm_bizdealbill_deposit";


    /**
     * 银行接口模拟单-接口数据表
     */
    public final static String MOCK_TABLE = "t_bei_interfaceinfomock";

    /**
     * 银企联-银行接口模拟数据表
     */
    public final static String MOCK_TABLE_NEW = "t_cdm_bank_mock";

    /**
     * Carries no description here, so its meaning has to be taken from the code that uses it.
     */
    public final static String CIM_MODIFYPLANRATE = "cim_modifyplanrate";

    //存款余额表
    public final static String CIM_DEPOSITBAL = "cim_depositbal";
    //批量理财签约余额表
    public final static String CIM_FINSUBSCRIBEBAL = "cim_finsubscribebal";
    //货币基金超市
    public final static String CIM_SUPERMARKET = "cim_supermarket";
    //货币基金产品拉取
    public final static String CIM_PULLPRODUCT = "cim_pullproduct";
    //页面请求设置
    public final static String CIM_PAGEINQUIRYSET = "cim_pageinquiryset";
    //接口设置
    public final static String CIM_INTERFACESET = "cim_interfaceset";
    //超市货币基金产品(工行)
    public final static String CIM_MARKET_ICBC = "cim_market_icbc";

    //超市货币基金产品（招行）
    public final static String CIM_MARKET_CMB = "cim_market_cmb";
    //超市货币基金产品（农行）
    public final static String CIM_MARKET_ABC = "cim_market_abc";

    //存款计提产品（手工配置）
    public final static String CIM_DPTREVENUE_NAVIGATE = "cim_dptrevenue_navigate";

    //存款-收益计提-批量收益计提
    public final static String CIM_DPTREVENUEBATCH = "cim_dptrevenuebatch";
    //存款-收益计提-收益计提
    public final static String CIM_DPTREVENUE = "cim_dptrevenue";
    //金融机构
    public final static String BD_FINORGINFO = "bd_finorginfo";
    //协议-存款-收益计提
    public final static String IFM_DPTREVENUE = "ifm_dptrevenue";
    //协议-存款-收益计提批量
    public final static String IFM_DPTREVENUEBATCH = "ifm_dptrevenuebatch";

    //收益导入件
    public final static String CIM_ENTRYIMPORT = "cim_entryimport";

    //收益计提计划
    public final static String CIM_FINSUBSCRIBE_REVPLAN = "cim_finsubscribe_revplan";
    //收益计提产品（手工配置）
    public final static String IFM_DPTREVENUE_NAVIGA = "ifm_dptrevenue_naviga";
    //存款-收益计提计划
    public final static String CIM_DPTREVENUE_PLAN = "cim_dptrevenue_plan";
    //协议-存款-收益计提计划
    public final static String IFM_DPTREVENUE_PLAN = "ifm_dptrevenue_plan";

    //协议-收款交易
    public final static String IFM_RECTRANSBILL = "ifm_rectransbill";

    //流水登记
    public final static String IFM_TRANSDETAIL = "ifm_transdetail";
    //收款单据
    public final static String CAS_RECBILL = "cas_recbill";

    /**
     * BusinessHelper's default downstream-bill check excludes this entity, together with
     * IFM_RECTRANSBILL, so bills of this type are not looked for there.
     */
    public final static String IFM_TRANSHANDLEBILL = "ifm_transhandlebill";

    //存款-定期定活（年初年末）
    public final static String CIM_DEPOSIT_INIT = "cim_deposit_init";
    //存款-通知（年初年末）
    public final static String CIM_NOTICEDEPOSIT_INIT = "cim_noticedeposit_init";
    //协议-存款-定期定活（年初年末）
    public final static String IFM_DEPOSIT_INIT = "ifm_deposit_init";
    //协议-存款-通知（年初年末）
    public final static String IFM_NOTICEDEPOSIT_INIT = "ifm_noticedeposit_init";
    //投资签约出入账
    public final static String CIM_FINSUBSCRIBE_INIT = "cim_finsubscribe_init";
    //证券行情价
    public final static String CIM_VALUATION_UPDATE = "cim_valuation_update";
    //付款单据
    public final static String CAS_PAYBILL = "cas_paybill";

    //押品登记单
    public final static String GM_PLEDGEBILL = "gm_pledgebill";
}
