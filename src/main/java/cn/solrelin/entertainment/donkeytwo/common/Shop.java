/*
 * Plain data holder used by all four shop lists: one class carries fields for characters, skills,
 * items and recharge rows, and each constructor fills only the fields of one of these. The other
 * fields keep their defaults, 0 for images and null for strings and arrays. An adapter must
 * therefore call only the getters of the kind its entries were built as.
 */
package cn.solrelin.entertainment.donkeytwo.common;

public class Shop {

    //人物
    private int imgRenwu;
    private String strPrice;
    private int imgRenwuState;
    private String strDescribe;
    private String strRenwuName;
    private String strRenwuTedian;

    //技能
    private int imgJineng;
    /**
     * starNums is set only by the skill constructor and setStarNums.
     */
    private int starNums;
    private String strJinengDes;
    private String strJinengName;
    /**
     * Both skill arrays are indexed by level in JinengAdapter; the price array needs entries for
     * levels 0 to 4, and the upgrade array index is clamped to its last entry.
     */
    private String[] sJinengPrice;
    private String[] sJinengShengji;


    //道具
    private int imgDaoju;
    private String strDaojuDes;
    private String strDaojuPrice;
    private String strDaojuSum;

    //充值
    private int imgCz;
    private String strCzDes;
    private String strCzPrize;
    private String strCzBuy;


    /**
     * Character constructor; the parameter order differs from the field order, so callers pass
     * image, name, trait, description, price, then state image.
     */
    public Shop(int imgRenwu, String strRenwuName, String strRenwuTedian, String strDescribe, String strPrice, int imgRenwuState) {
        this.imgRenwu = imgRenwu;
        this.strRenwuName = strRenwuName;
        this.strRenwuTedian = strRenwuTedian;
        this.strDescribe = strDescribe;
        this.imgRenwuState = imgRenwuState;
        this.strPrice = strPrice;
    }

    /**
     * Skill constructor; the arrays are stored as given, so later writes to the caller's arrays
     * show up in the rows.
     */
    public Shop(int imgJineng, String strJinengDes,String strJinengName, int num, String[] sJinengPrice, String[] shengji) {
        this.imgJineng = imgJineng;
        this.strJinengDes = strJinengDes;
        this.strJinengName = strJinengName;
        this.sJinengPrice = sJinengPrice;
        this.sJinengShengji = shengji;
        setStarNums(num);
    }

    /**
     * Item constructor. It and the recharge constructor both take one int and three Strings, and
     * only the position of the int, first or second, decides which one runs, so swapping arguments
     * builds the wrong kind of entry without error.
     */
    public Shop(String strDaojuDes, int imgDaoju, String strDaojuPrice, String strDaojuSum) {
        this.imgDaoju = imgDaoju;
        this.strDaojuDes = strDaojuDes;
        this.strDaojuPrice = strDaojuPrice;
        this.strDaojuSum = strDaojuSum;
    }

    public String getStrDaojuSum() {
        return strDaojuSum;
    }

    /**
     * Lets the item count change after construction; the adapter shows the new value the next time
     * it binds the row.
     */
    public void setStrDaojuSum(String strDaojuSum) {
        this.strDaojuSum = strDaojuSum;
    }

    /**
     * Recharge constructor: image, description, price text and buy-button label, read by
     * ChongzhiAdapter.
     */
    public Shop(int imgCz, String strCzDes, String strCzPrize, String strCzBuy) {
        this.imgCz = imgCz;
        this.strCzDes = strCzDes;
        this.strCzPrize = strCzPrize;
        this.strCzBuy = strCzBuy;
    }

    public String getStrJinengName() {
        return strJinengName;
    }

    public void setStrJinengName(String strJinengName) {
        this.strJinengName = strJinengName;
    }

    public int getImgJineng() {
        return imgJineng;
    }

    public void setImgJineng(int imgJineng) {
        this.imgJineng = imgJineng;
    }

    public String getStrJinengDes() {
        return strJinengDes;
    }

    public void setStrJinengDes(String strJinengDes) {
        this.strJinengDes = strJinengDes;
    }

    public int getImgRenwu() {
        return imgRenwu;
    }

    public void setImgRenwu(int imgRenwu) {
        this.imgRenwu = imgRenwu;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public int getImgRenwuState() {
        return imgRenwuState;
    }

    public void setImgRenwuState(int imgRenwuState) {
        this.imgRenwuState = imgRenwuState;
    }

    public String getStrDescribe() {
        return strDescribe;
    }

    public void setStrDescribe(String strDescribe) {
        this.strDescribe = strDescribe;
    }

    public int getImgDaoju() {
        return imgDaoju;
    }

    public void setImgDaoju(int imgDaoju) {
        this.imgDaoju = imgDaoju;
    }

    public String getStrDaojuDes() {
        return strDaojuDes;
    }

    public void setStrDaojuDes(String strDaojuDes) {
        this.strDaojuDes = strDaojuDes;
    }

    public String getStrDaojuPrice() {
        return strDaojuPrice;
    }

    public void setStrDaojuPrice(String strDaojuPrice) {
        this.strDaojuPrice = strDaojuPrice;
    }

    public void setStarNums(int starNums) {
        this.starNums = starNums;
    }

    public int getStarNums() {
        return starNums;
    }

    public String getStrRenwuName() {
        return strRenwuName;
    }

    public void setStrRenwuName(String strRenwuName) {
        this.strRenwuName = strRenwuName;
    }

    public String getStrRenwuTedian() {
        return strRenwuTedian;
    }

    public void setStrRenwuTedian(String strRenwuTedian) {
        this.strRenwuTedian = strRenwuTedian;
    }

    public int getImgCz() {
        return imgCz;
    }

    public void setImgCz(int imgCz) {
        this.imgCz = imgCz;
    }

    public String getStrCzDes() {
        return strCzDes;
    }

    public void setStrCzDes(String strCzDes) {
        this.strCzDes = strCzDes;
    }

    public String getStrCzPrize() {
        return strCzPrize;
    }

    public void setStrCzPrize(String strCzPrize) {
        this.strCzPrize = strCzPrize;
    }

    public String getStrCzBuy() {
        return strCzBuy;
    }

    public void setStrCzBuy(String strCzBuy) {
        this.strCzBuy = strCzBuy;
    }

    /**
     * Returns the stored array itself, so writes through it change this entry.
     */
    public String[] getsJinengPrice() {
        return sJinengPrice;
    }

    public void setsJinengPrice(String[] sJinengPrice) {
        this.sJinengPrice = sJinengPrice;
    }

    /**
     * Like the price getter, this hands out the stored array itself.
     */
    public String[] getsJinengShengji() {
        return sJinengShengji;
    }

    public void setsJinengShengji(String[] sJinengShengji) {
        this.sJinengShengji = sJinengShengji;
    }
}
