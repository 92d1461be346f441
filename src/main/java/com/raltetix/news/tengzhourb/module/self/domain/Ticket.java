/*
 * A single e-voucher entry from the list in TicketsResult. name, outdate, number, password and
 * money are all strings, kept exactly as received and exposed through getters only.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

/**
 * 电子券
 */
public class Ticket {

    private String name;
    private String outdate;
    private String number;
    private String password;
    private String money;

    public String getName() {
        return name;
    }

    public String getOutdate() {
        return outdate;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public String getMoney() {
        return money;
    }
}
