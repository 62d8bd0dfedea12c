package com.garnolia.guijj.bean.personal;

/**
 * A recharge choice: money paid (yuan), ghostMoney coins credited, presentedVotes the votes given
 * with it ("0" = none), tag 1 to highlight it. The server sends each as the array
 * [money, ghostMoney, presentedVotes, tag].
 */
public class PayItemBean {

    private int money;
    private int ghostMoney;
    /**
     * Compare presentedVotes with "0" as text to tell whether votes come with this choice.
     */
    private String presentedVotes;
    private int tag;

    public PayItemBean() {
    }

    /**
     * Argument order matches the server array [money, ghostMoney, presentedVotes, tag], so each
     * element can be passed by its index.
     */
    public PayItemBean(int money, int ghostMoney, String presentedVotes, int tag) {
        this.money = money;
        this.ghostMoney = ghostMoney;
        this.presentedVotes = presentedVotes;
        this.tag = tag;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGhostMoney() {
        return ghostMoney;
    }

    public void setGhostMoney(int ghostMoney) {
        this.ghostMoney = ghostMoney;
    }

    public String getPresentedVotes() {
        return presentedVotes;
    }

    public void setPresentedVotes(String presentedVotes) {
        this.presentedVotes = presentedVotes;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
