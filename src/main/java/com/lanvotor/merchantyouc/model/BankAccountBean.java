/*
 * Holds one bank card's four text fields and formats them into a single display line in toString.
 */
package com.lanvotor.merchantyouc.model;

public class BankAccountBean {
    /**
     * Text, so leading zeros survive and can appear in the tail.
     */
    private String bank_account;
    private String bank_account_mobile;
    private String bank_account_name;
    private String bank_name;

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_account_mobile() {
        return bank_account_mobile;
    }

    public void setBank_account_mobile(String bank_account_mobile) {
        this.bank_account_mobile = bank_account_mobile;
    }

    public String getBank_account_name() {
        return bank_account_name;
    }

    public void setBank_account_name(String bank_account_name) {
        this.bank_account_name = bank_account_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    /**
     * The card as the withdraw page shows it: bank, holder and the card's last four digits.
     */
    @Override
    public String toString() {
        // Keeps the last four characters: "1234567890" gives "7890", while a number of four or
        // fewer characters, or null, is used as is.
        String tail = bank_account == null || bank_account.length() <= 4 ? bank_account
                : bank_account.substring(bank_account.length() - 4);
        // A null field prints as "null"; for example, bank X, holder Y and tail 7890 give "X
        // Y（尾号7890）".
        return bank_name + " " + bank_account_name + "（尾号" + tail + "）";
    }
}
