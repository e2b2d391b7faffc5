/*
 * Groups string constants by ZMT code in nested interfaces, all implicitly public static final.
 * Every group carries its code; the ZMT004, ZMT005, ZMT007 and ZMT002 groups also carry identifier
 * strings, seven for ZMT004 and three for each of the others. Code that needs a group's values
 * reads them through the nested interface name.
 */
package com.jalnoren.app;

/**
 * 各ZMT编号及其对应的标识
 */
public interface ChannelKeys
{

    /**
     * One declaration defines all eight constants of this group, separated by commas.
     */
    interface Zmt004Keys {
        String  code  = "ZMT004",
                 primaryId  = "ZMT004_PRIMARY_ID_PLACEHOLDER",
                 secondaryId  = "ZMT004_SECONDARY_ID_PLACEHOLDER",
                 tertiaryId  = "ZMT004_TERTIARY_ID_PLACEHOLDER",
                 quaternaryId  = "ZMT004_QUATERNARY_ID_PLACEHOLDER",
                 quinaryId  = "ZMT004_QUINARY_ID_PLACEHOLDER",
                 senaryId  = "ZMT004_SENARY_ID_PLACEHOLDER",
                 septenaryId  = "ZMT004_SEPTENARY_ID_PLACEHOLDER";
    }

    interface Zmt005Keys {
        String code = "ZMT005";
        String primaryId = "ZMT005_PRIMARY_ID_PLACEHOLDER";
        String secondaryId = "ZMT005_SECONDARY_ID_PLACEHOLDER";
        String tertiaryId = "ZMT005_TERTIARY_ID_PLACEHOLDER";
    }

    /**
     * The ZMT006, ZMT001 and ZMT003 groups hold only their code.
     */
    interface Zmt006Keys {
        String code = "ZMT006";
    }

    interface Zmt007Keys {
        String code = "ZMT007";
        String primaryId = "ZMT007_PRIMARY_ID_PLACEHOLDER";
        String secondaryId = "ZMT007_SECONDARY_ID_PLACEHOLDER";
        String tertiaryId = "ZMT007_TERTIARY_ID_PLACEHOLDER";
    }

    interface Zmt002Keys {
        String code = "ZMT002";
        String primaryId = "ZMT002_PRIMARY_ID_PLACEHOLDER";
        String secondaryId = "ZMT002_SECONDARY_ID_PLACEHOLDER";
        String tertiaryId = "ZMT002_TERTIARY_ID_PLACEHOLDER";

    }

    interface Zmt001Keys {
        String code = "ZMT001";
    }

    interface Zmt003Keys {
        String code = "ZMT003";
    }
}
