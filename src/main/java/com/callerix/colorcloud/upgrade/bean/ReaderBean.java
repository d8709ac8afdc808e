/*
 * Serializable reader account record holding identity, status, limits, counts, money and dates,
 * all as strings with plain getters and setters. The message field sits beside the data, so one
 * parsed object carries both the reply status and the reader details. No field is validated or
 * converted here; an absent value stays null, and numbers and dates must be parsed by the caller.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.io.Serializable;

public class ReaderBean implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The limit fields below are strings, so comparing, for example, lendnum against maxDay or
     * daynum needs integer parsing first.
     */
    private String lendnum;//借阅（当前在借）数量
    private String maxDay;//最长借阅天数
    private String yearnum; // 每年最多借阅册数
    private String monthnum; // 每月最多借阅册数
    private String daynum; // 每日最多借阅册数
    private String linterlibnum;

    /**
     * Status text returned with the reader data; it is held in the same object as the fields it
     * describes.
     */
    private String message;
    private String libcode;
    private String rdid;
    private String name;
    private String sex;
    private String deposit;//押金
    private String certify;
    private String cfstate;//证件状态
    private String type;
    private String address;//读者地址
    private String loannum;//可借总数
    private String resnum;//预约数量
    private String renewnum;//可续借册数
    private String peccancy;//违章次数
    private String childnum;
    private String credit;//读者信用分
    /**
     * A money value held as text, so any total or comparison must parse it and handle null.
     */
    private String lendTotalPrice;//借阅总价格
    /**
     * startDate and endDate are free text with no format enforced here.
     */
    private String startDate;//开始日期
    private String endDate;//结束日期
    /**
     * Getter and setter names follow these field spellings exactly (getMaxmBorrownum,
     * getBrrownum), so callers must use the same spellings.
     */
    private String maxmBorrownum;//最大借阅册数
    private String brrownum;//已借阅册数

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getCertify() {
        return certify;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public String getCfstate() {
        return cfstate;
    }

    public void setCfstate(String cfstate) {
        this.cfstate = cfstate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLoannum() {
        return loannum;
    }

    public void setLoannum(String loannum) {
        this.loannum = loannum;
    }

    public String getResnum() {
        return resnum;
    }

    public void setResnum(String resnum) {
        this.resnum = resnum;
    }

    public String getRenewnum() {
        return renewnum;
    }

    public void setRenewnum(String renewnum) {
        this.renewnum = renewnum;
    }

    public String getPeccancy() {
        return peccancy;
    }

    public void setPeccancy(String peccancy) {
        this.peccancy = peccancy;
    }

    public String getLinterlibnum() {
        return linterlibnum;
    }

    public void setLinterlibnum(String linterlibnum) {
        this.linterlibnum = linterlibnum;
    }

    public String getChildnum() {
        return childnum;
    }

    public void setChildnum(String childnum) {
        this.childnum = childnum;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getLendTotalPrice() {
        return lendTotalPrice;
    }

    public void setLendTotalPrice(String lendTotalPrice) {
        this.lendTotalPrice = lendTotalPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMaxmBorrownum() {
        return maxmBorrownum;
    }

    public void setMaxmBorrownum(String maxmBorrownum) {
        this.maxmBorrownum = maxmBorrownum;
    }

    public String getBrrownum() {
        return brrownum;
    }

    public void setBrrownum(String brrownum) {
        this.brrownum = brrownum;
    }

    /**
     * 借阅数量
     */
    public String getLendnum() {
        return lendnum;
    }

    public void setLendnum(String lendnum) {
        this.lendnum = lendnum;
    }

    /**
     * 最长借阅天数
     */
    public String getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(String maxDay) {
        this.maxDay = maxDay;
    }

    /**
     * 每年最多借阅册数
     */
    public String getYearnum() {
        return yearnum;
    }

    public void setYearnum(String yearnum) {
        this.yearnum = yearnum;
    }

    /**
     * 每月最多借阅册数
     */
    public String getMonthnum() {
        return monthnum;
    }

    public void setMonthnum(String monthnum) {
        this.monthnum = monthnum;
    }

    /**
     * 每日最多借阅册数
     */
    public String getDaynum() {
        return daynum;
    }

    public void setDaynum(String daynum) {
        this.daynum = daynum;
    }

}
