package com.dortatra.wcl.sdk.platform;

/**
 * Identity of the serving cell. Numeric fields stay -1 and the technology stays UNKNOWN until set.
 */
public class CellIdInfo {

    /** Identity of the cell. */
    private int mCellId = -1;

    /** Defines which network the cell is using. */
    private CellTech mCellTech = CellTech.CELLTECH_UNKNOWN;

    /** Location area code for GSM/WCDMA network. */
    private int mLac = -1;

    /** Mobile Country Code for GSM/WCDMA network. */
    private int mMcc = -1;

    /** Mobile Network Code for GSM/WCDMA network. */
    private int mMnc = -1;

    /** Tracking area code for LTE network. */
    private int mTac = -1;

    /**
     * fromInt codes follow declaration order (0 = LTE through 3 = UNKNOWN), so keep them in step
     * when adding a constant.
     */
    public enum CellTech {
        CELLTECH_LTE, CELLTECH_GSM, CELLTECH_WCDMA, CELLTECH_UNKNOWN;

        /**
         * Values outside 0..3 return null, not CELLTECH_UNKNOWN.
         */
        private static CellTech fromInt(int i) {
            switch (i) {
                case 0:
                    return CELLTECH_LTE;
                case 1:
                    return CELLTECH_GSM;
                case 2:
                    return CELLTECH_WCDMA;
                case 3:
                    return CELLTECH_UNKNOWN;

            }
            return null;
        }
    }

    /**
     * @return the cellId
     */
    public int getCellId() {
        return mCellId;
    }

    /**
     * @param cellId the cellId to set
     */
    public void setCellId(int cellId) {
        mCellId = cellId;
    }

    /**
     * @return the mCellTech
     */
    public CellTech getCellTech() {
        return mCellTech;
    }

    /**
     * @param cellTech the mCellTech to set
     */
    public void setCellTech(CellTech cellTech) {
        mCellTech = cellTech;
    }

    /**
     * @return the lac
     */
    public int getLac() {
        return mLac;
    }

    /**
     * @param lac the mLac to set
     */
    public void setLac(int lac) {
        mLac = lac;
    }

    /**
     * @return the mcc
     */
    public int getMcc() {
        return mMcc;
    }

    /**
     * @param mcc the mcc to set
     */
    public void setMcc(int mcc) {
        mMcc = mcc;
    }

    /**
     * @return the mMnc
     */
    public int getMnc() {
        return mMnc;
    }

    /**
     * @param mnc the mnc to set
     */
    public void setMnc(int mnc) {
        mMnc = mnc;
    }

    /**
     * @return the mTac
     */
    public int getTac() {
        return mTac;
    }

    /**
     * @param tac the tac to set
     */
    public void setTac(int tac) {
        mTac = tac;
    }
}
