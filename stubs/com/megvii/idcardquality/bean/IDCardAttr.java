// Stand-in for Megvii's IDCardAttr (not served by any registry): only the card side enum.
package com.megvii.idcardquality.bean;

/** Attributes of a detected ID card. */
public class IDCardAttr {

    /** Which side of the ID card. */
    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
